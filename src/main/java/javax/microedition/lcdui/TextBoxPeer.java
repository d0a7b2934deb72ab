package javax.microedition.lcdui;

import com.ibm.ive.midp.FastVector;

/**
 * Shows a TextBox as a form of its one text field, which has the focus.
 */
class TextBoxPeer extends FormPeer {

	TextBoxPeer(Display display, TextBox textBox, int x, int y, int width, int height) {
		super(display, textBox, x, y, width, height);
	}

	FastVector getItems() {
		FastVector items = new FastVector(1);
		items.addElement(((TextBox) fDisplayable).fTextField);
		return items;
	}

	void setInitialFocus() {
		focus((ItemComponent) fComponents.elementAt(0), 0);
	}
}
