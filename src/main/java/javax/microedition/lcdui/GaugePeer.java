/*
 * Draws the bar, filled in proportion to the value, with the value and maximum as text beside it,
 * and changes the value from keys and the pen. The constructor links the gauge to this peer so
 * setValue repaints it; dispose unlinks it.
 */
package javax.microedition.lcdui;

/**
 * Shows a Gauge as a bar with its value; an interactive gauge takes left and right and the pen.
 */
class GaugePeer extends ItemPeer {
	/**
	 * Width kept right of the bar for the value text.
	 */
	static final int TEXT_WIDTH = 40;

	Gauge fGauge;

	GaugePeer(Gauge item) {
		super(item);
		fGauge = item;
		item.fPeer = this;
	}

	int getPrefContentWidth() {
		return Integer.MAX_VALUE;
	}

	int getMinContentHeight() {
		return FONT_HEIGHT + 4;
	}

	int getBarWidth() {
		// At least 1 so pointerPressed never divides by zero.
		return Math.max(1, fWidth - TEXT_WIDTH);
	}

	void paint(Graphics g) {
		int barWidth = getBarWidth();
		g.setColor(DisplayPeer.COLOR_BACKGROUND_RGB);
		g.fillRect(0, 0, fWidth, fHeight);
		g.setColor(hasFocus() ? DisplayPeer.COLOR_HIGHLIGHTED_BORDER_RGB : DisplayPeer.COLOR_BORDER_RGB);
		g.drawRect(0, 1, barWidth - 1, fHeight - 3);
		g.setColor(DisplayPeer.COLOR_HIGHLIGHTED_BACKGROUND_RGB);
		// With a bar width of 100 and a value of 3 of 10, the fill is 98 * 3 / 10 = 29 pixels.
		g.fillRect(1, 2, (barWidth - 2) * fGauge.fValue / fGauge.fMaxValue, fHeight - 4);
		g.setColor(DisplayPeer.COLOR_FOREGROUND_RGB);
		g.drawString(fGauge.fValue + "/" + fGauge.fMaxValue, barWidth + 3, 1, 0);
	}

	/**
	 * An interactive gauge takes the focus; left and right then change its value.
	 */
	boolean traverse(int direction, int viewWidth, int viewHeight, int[] visRect, int x, int y) {
		if (!fGauge.fInteractive)
			return false;
		// The first traversal only takes the focus, leaving the value as it is.
		if (!hasFocus()) {
			repaint();
			return true;
		}
		if (direction == Canvas.LEFT)
			change(fGauge.fValue - 1);
		else if (direction == Canvas.RIGHT)
			change(fGauge.fValue + 1);
		else
			return direction == 0;
		return true;
	}

	void traverseOut() {
		repaint();
	}

	void pointerPressed(int x, int y) {
		if (fGauge.fInteractive)
			change((x * fGauge.fMaxValue + getBarWidth() / 2) / getBarWidth());
	}

	void change(int value) {
		int old = fGauge.fValue;
		fGauge.setValue(value);
		// setValue clamps, so at either end the value may stay the same and no state change is
		// sent.
		if (fGauge.fValue != old)
			fItem.notifyStateChanged();
	}

	void dispose() {
		fGauge.fPeer = null;
	}
}
