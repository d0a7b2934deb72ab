package javax.microedition.lcdui;

/**
 * A Displayable whose contents the runtime lays out and draws.
 */
public abstract class Screen extends Displayable {
	/**
	 * A form peer that shows this screen's contents beside its own peer, disposed with it.
	 */
	FormPeer fFormPeer;

	Screen(String title) {
		super(title);
	}
}
