package javax.microedition.lcdui;

/**
 * Shows a List: a choice component over the list's ChoiceImpl.
 */
class ListPeer extends DisplayablePeer {

	ListPeer(Display display, List list, int x, int y, int width, int height) {
		super(display, list, x, y, width, height);
	}
}
