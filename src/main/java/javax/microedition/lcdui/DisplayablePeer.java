package javax.microedition.lcdui;

import com.ibm.ive.midp.Event;
import com.ibm.ive.midp.FastVector;

/**
 * Shows a Displayable: its title and ticker at the top, its commands in a bar at the bottom and in
 * the device's menu, and its content area between them.
 */
abstract class DisplayablePeer {
	static final int TITLE_HEIGHT = Component.FONT_HEIGHT + 4;
	static final int TICKER_HEIGHT = Component.FONT_HEIGHT + 2;
	static final int COMMAND_HEIGHT = Component.FONT_HEIGHT + 5;

	Display fDisplay;
	Displayable fDisplayable;
	int fX;
	int fY;
	int fWidth;
	int fHeight;
	/**
	 * The content area, relative to the peer.
	 */
	Rectangle fContentBounds;
	Layout fLayout = new Layout();
	Graphics fGraphics;
	TitleComponent fTitleComponent;
	TickerComponent fTickerComponent;
	CommandComponent fCommandComponent;
	MenuBarComponent fMenuBarComponent;
	ScrollBarComponent fScrollBarComponent;
	DisplayableComponent fFocusComponent;
	/**
	 * The component that the pen went down on; it gets the drags and the release.
	 */
	DisplayableComponent fPointerComponent;
	boolean fInvalidated;
	boolean fDisposed;
	boolean fCreated;
	boolean fRepaintPending;

	DisplayablePeer(Display display, Displayable displayable, int x, int y, int width, int height) {
		fDisplay = display;
		fDisplayable = displayable;
		fX = x;
		fY = y;
		fWidth = width;
		fHeight = height;
		fContentBounds = new Rectangle(0, 0, width, height);
	}

	void create() {
		createGraphics();
		fMenuBarComponent = new MenuBarComponent(this);
		createChrome();
		createContents();
		createScrollBar();
		fCreated = true;
		layout();
		fMenuBarComponent.update();
		showNotify();
		repaint();
	}

	/**
	 * Builds the title, ticker and command bar that the displayable has now.
	 */
	void createChrome() {
		if (fTickerComponent != null)
			fTickerComponent.dispose();
		fTitleComponent = fDisplayable.fTitle == null ? null : new TitleComponent(this);
		fTickerComponent = fDisplayable.fTicker == null ? null : new TickerComponent(this, fDisplayable.fTicker);
		fCommandComponent = fDisplayable.fCommands.isEmpty() ? null : new CommandComponent(this);
	}

	void createGraphics() {
		fGraphics = fDisplay.fPeer.getDisplayGraphics();
	}

	void createContents() {
	}

	void createScrollBar() {
		fScrollBarComponent = new ScrollBarComponent(this);
	}

	/**
	 * Places the title, ticker, command bar and scroll bar, and then the contents in the area
	 * that is left.
	 */
	void layout() {
		int top = 0, bottom = fHeight, width = fWidth;
		if (fTitleComponent != null) {
			fTitleComponent.setBounds(0, top, fWidth, TITLE_HEIGHT);
			top += TITLE_HEIGHT;
		}
		if (fTickerComponent != null) {
			fTickerComponent.setBounds(0, top, fWidth, TICKER_HEIGHT);
			top += TICKER_HEIGHT;
		}
		if (fCommandComponent != null) {
			bottom -= COMMAND_HEIGHT;
			fCommandComponent.setBounds(0, bottom, fWidth, COMMAND_HEIGHT);
		}
		if (fScrollBarComponent != null) {
			width -= ScrollBarComponent.WIDTH;
			fScrollBarComponent.setBounds(width, top, ScrollBarComponent.WIDTH, bottom - top);
		}
		fContentBounds.x = 0;
		fContentBounds.y = top;
		fContentBounds.width = width;
		fContentBounds.height = bottom - top;
		layoutContents();
	}

	void layoutContents() {
	}

	/**
	 * The displayable's size or parts changed: it is laid out and painted again.
	 */
	void invalidate() {
		if (fCreated && !fDisposed) {
			layout();
			repaint();
		}
	}

	void updateCommands() {
		if (fCreated && !fDisposed) {
			createChrome();
			fMenuBarComponent.update();
			invalidate();
		}
	}

	void updateTitle() {
		if (fCreated && !fDisposed) {
			createChrome();
			invalidate();
		}
	}

	void dispose() {
		fDisposed = true;
		if (fTickerComponent != null)
			fTickerComponent.dispose();
		if (fGraphics != null)
			fGraphics.dispose();
	}

	Display getDisplay() {
		return fDisplay;
	}

	boolean isShown() {
		return fCreated && !fDisposed && !fInvalidated && fDisplay.fPeer.fDisplayable == fDisplayable;
	}

	void showNotify() {
	}

	int getWidth() {
		return fWidth;
	}

	int getHeight() {
		return fHeight;
	}

	/**
	 * The displayable's commands in the order the menu and the command bar offer them: screen
	 * commands first, then help, then the navigation commands; each group by priority.
	 */
	Command[] getSortedCommands() {
		FastVector commands = fDisplayable.fCommands;
		Command[] sorted = new Command[commands.size()];
		commands.copyInto(sorted);
		for (int i = 1; i < sorted.length; i++) {
			Command c = sorted[i];
			int j = i;
			for (; j > 0 && compare(sorted[j - 1], c) > 0; j--)
				sorted[j] = sorted[j - 1];
			sorted[j] = c;
		}
		return sorted;
	}

	int compare(Command a, Command b) {
		int group = MenuBarComponent.getMenuBase(a) - MenuBarComponent.getMenuBase(b);
		return group != 0 ? group : a.fPriority - b.fPriority;
	}

	/**
	 * Paints the whole displayable later, on the event thread; repaints asked for meanwhile are
	 * joined.
	 */
	void repaint() {
		if (fRepaintPending || !fCreated)
			return;
		fRepaintPending = true;
		fDisplay.callSerially(new Runnable() {
			public void run() {
				fRepaintPending = false;
				if (fDisposed)
					return;
				getRepaintRunnable().run();
				paintContents(true, true);
			}
		});
	}

	/**
	 * Paints the component later, on the event thread, unless the whole displayable is painted
	 * before.
	 */
	void repaintComponent(final Component c) {
		if (fRepaintPending || !fCreated)
			return;
		fDisplay.callSerially(new Runnable() {
			public void run() {
				if (!fRepaintPending)
					paintComponent(c);
			}
		});
	}

	/**
	 * Paints the background, title, ticker, command bar and scroll bar.
	 */
	Runnable getRepaintRunnable() {
		return new Runnable() {
			public void run() {
				if (fDisposed)
					return;
				fGraphics.activate();
				fGraphics.fTranslateX = fX;
				fGraphics.fTranslateY = fY;
				fGraphics.setClip(0, 0, fWidth, fHeight);
				fGraphics.setColor(DisplayPeer.COLOR_DISPLAYABLE_BACKGROUND_RGB);
				fGraphics.fillRect(0, 0, fWidth, fHeight);
				paintComponent(fTitleComponent);
				paintComponent(fTickerComponent);
				paintComponent(fCommandComponent);
				paintComponent(fScrollBarComponent);
			}
		};
	}

	void paintComponent(Component c) {
		if (c == null || fDisposed)
			return;
		c.setOriginAndClip(fGraphics);
		fGraphics.setColor(DisplayPeer.COLOR_FOREGROUND_RGB);
		fGraphics.setFont(Component.gFont);
		c.paint(fGraphics);
	}

	void paintContents(boolean clearBackground, boolean flush) {
	}

	void dispatchEvent(Event e) {
		switch (e.fType) {
		case Event.KEY_PRESSED:
		case Event.KEY_RELEASED:
		case Event.KEY_REPEATED:
			dispatchKeyEvent(e);
			break;
		case Event.MENU_SELECTED:
			Command command = fMenuBarComponent.getCommand(e.fSelectionIndex);
			if (command != null)
				fDisplayable.sendCommand(command);
			break;
		}
	}

	/**
	 * Keys go to the component that has the focus.
	 */
	void dispatchKeyEvent(Event e) {
		Component c = fFocusComponent;
		if (c == null)
			return;
		switch (e.fType) {
		case Event.KEY_PRESSED:
			c.keyPressed(e.fKeyCode);
			break;
		case Event.KEY_RELEASED:
			c.keyReleased(e.fKeyCode);
			break;
		case Event.KEY_REPEATED:
			c.keyRepeated(e.fKeyCode);
			break;
		}
	}

	/**
	 * The pen goes to the component it went down on, in that component's coordinates.
	 */
	void dispatchPointerEvent(Event e) {
		DisplayableComponent c = fPointerComponent;
		if (e.fType == Event.POINTER_PRESSED)
			c = fPointerComponent = getPeer(e.fX - fX, e.fY - fY);
		if (c == null)
			return;
		int x = getComponentX(c, e.fX - fX), y = getComponentY(c, e.fY - fY);
		switch (e.fType) {
		case Event.POINTER_PRESSED:
			c.pointerPressed(x, y);
			break;
		case Event.POINTER_DRAGGED:
			c.pointerDragged(x, y);
			break;
		case Event.POINTER_RELEASED:
			fPointerComponent = null;
			c.pointerReleased(x, y);
			break;
		}
	}

	int getComponentX(Component c, int x) {
		return x - c.fX;
	}

	int getComponentY(Component c, int y) {
		return y - c.fY;
	}

	/**
	 * The component at the point, relative to the peer.
	 */
	DisplayableComponent getPeer(int x, int y) {
		DisplayableComponent[] chrome = {fCommandComponent, fTitleComponent, fTickerComponent, fScrollBarComponent};
		for (int i = 0; i < chrome.length; i++) {
			if (chrome[i] != null && chrome[i].contains(x, y))
				return chrome[i];
		}
		return null;
	}
}
