package javax.microedition.lcdui;

import com.ibm.ive.midp.Event;

/**
 * Shows a Displayable: its title, ticker, commands and content area.
 */
abstract class DisplayablePeer {
	Display fDisplay;
	Displayable fDisplayable;
	int fX;
	int fY;
	int fWidth;
	int fHeight;
	Rectangle fContentBounds;
	Layout fLayout = new Layout();
	Graphics fGraphics;
	TitleComponent fTitleComponent;
	TickerComponent fTickerComponent;
	CommandComponent fCommandComponent;
	MenuBarComponent fMenuBarComponent;
	ScrollBarComponent fScrollBarComponent;
	boolean fInvalidated;
	boolean fDisposed;

	DisplayablePeer(Display display, Displayable displayable, int x, int y, int width, int height) {
		fDisplay = display;
		fDisplayable = displayable;
		fX = x;
		fY = y;
		fWidth = width;
		fHeight = height;
		fContentBounds = new Rectangle(x, y, width, height);
	}

	void create() {
	}

	void dispose() {
		fDisposed = true;
	}

	Display getDisplay() {
		return fDisplay;
	}

	boolean isShown() {
		return !fDisposed && !fInvalidated;
	}

	void createGraphics() {
	}

	void createContents() {
	}

	void createScrollBar() {
	}

	void layoutContents() {
	}

	void paintContents(boolean clearBackground, boolean flush) {
	}

	Runnable getRepaintRunnable() {
		return null;
	}

	void showNotify() {
	}

	void hideNotify() {
	}

	void updateCommands() {
	}

	void updateTitle() {
	}

	int getWidth() {
		return fWidth;
	}

	int getHeight() {
		return fHeight;
	}

	void dispatchEvent(Event e) {
	}

	void dispatchKeyEvent(Event e) {
	}

	void dispatchPointerEvent(Event e) {
	}

	int getComponentX(Component c, int x) {
		return x - c.fX;
	}

	int getComponentY(Component c, int y) {
		return y - c.fY;
	}

	DisplayableComponent getPeer(int x, int y) {
		return null;
	}
}
