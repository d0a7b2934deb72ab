package javax.microedition.lcdui;

/**
 * Shows a List: one choice component over the list's ChoiceImpl, which has the focus.
 */
class ListPeer extends FormPeer {

	ListPeer(Display display, List list, int x, int y, int width, int height) {
		super(display, list, x, y, width, height);
	}

	void createContents() {
		fComponents.removeAllElements();
		fComponents.addElement(new ItemComponent(this, null, new ChoiceComponent(null, ((List) fDisplayable).fChoice)));
	}

	void setInitialFocus() {
		focus((ItemComponent) fComponents.elementAt(0), 0);
	}
}
