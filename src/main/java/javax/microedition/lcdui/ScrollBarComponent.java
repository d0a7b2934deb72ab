package javax.microedition.lcdui;

/**
 * The scroll bar at the right of a screen's contents; it shows only when they do not fit. The
 * device's shift indicator sits below it.
 */
class ScrollBarComponent extends DisplayableComponent {
	static final int WIDTH = 7;

	/**
	 * The state of the device's shift indicator, which DisplayPeer hands to the device.
	 */
	static boolean gGsiEnabledState;
	static int gGsiXPosition;
	static int gGsiYPosition;

	int fTotal;
	int fVisible;
	int fPosition;

	ScrollBarComponent(DisplayablePeer peer) {
		super(peer);
	}

	void sizeChanged(int width, int height) {
		gGsiXPosition = getScreenX();
		gGsiYPosition = getScreenY() + height;
	}

	void setValues(int total, int visible, int position) {
		fTotal = total;
		fVisible = visible;
		fPosition = position;
	}

	void paint(Graphics g) {
		g.setColor(DisplayPeer.COLOR_DISPLAYABLE_BACKGROUND_RGB);
		g.fillRect(0, 0, fWidth, fHeight);
		if (fTotal <= fVisible)
			return;
		g.setColor(DisplayPeer.COLOR_BORDER_RGB);
		g.drawRect(1, 0, WIDTH - 3, fHeight - 1);
		g.fillRect(2, fPosition * fHeight / fTotal, WIDTH - 4, Math.max(2, fVisible * fHeight / fTotal));
	}
}
