package javax.microedition.midlet;

/**
 * Signals that a MIDlet refused a change of its state.
 */
public class MIDletStateChangeException extends Exception {

	public MIDletStateChangeException() {
		super();
	}
}
