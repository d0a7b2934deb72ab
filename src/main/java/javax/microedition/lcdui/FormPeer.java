package javax.microedition.lcdui;

import com.ibm.ive.midp.FastVector;

/**
 * Shows a Form: its items laid out in the content area, scrolled when they do not fit.
 */
class FormPeer extends DisplayablePeer {
	int fLayoutHeight;

	FormPeer(Display display, Screen screen, int x, int y, int width, int height) {
		super(display, screen, x, y, width, height);
	}

	FastVector getItems() {
		return ((Form) fDisplayable).fItems;
	}

	void setInitialFocus() {
	}

	void itemsChanged() {
	}

	public void scrollSelectedItemIntoView() {
	}
}
