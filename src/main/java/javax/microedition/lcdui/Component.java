package javax.microedition.lcdui;

/**
 * A part of a screen with its bounds, which paints itself and takes the pen and the keys. Its
 * position is relative to what holds it.
 */
abstract class Component {
	static Font gFont = Font.getDefaultFont();
	static final int FONT_HEIGHT = gFont.getHeightImpl();

	int fX;
	int fY;
	int fWidth;
	int fHeight;

	void setBounds(int x, int y, int width, int height) {
		fX = x;
		fY = y;
		fWidth = width;
		fHeight = height;
		sizeChanged(width, height);
	}

	void sizeChanged(int width, int height) {
	}

	boolean contains(int x, int y) {
		return x >= fX && x < fX + fWidth && y >= fY && y < fY + fHeight;
	}

	/**
	 * Paints in the component's own coordinates.
	 */
	void paint(Graphics g) {
	}

	/**
	 * The peer of the screen that shows this component, null while none does.
	 */
	abstract DisplayablePeer getDisplayablePeer();

	/**
	 * The position of the component on its screen.
	 */
	abstract int getScreenX();

	abstract int getScreenY();

	/**
	 * Paints the component again, later, on the event thread.
	 */
	abstract void repaint();

	/**
	 * The component's size may have changed: its screen is laid out again.
	 */
	void invalidate() {
		DisplayablePeer peer = getDisplayablePeer();
		if (peer != null)
			peer.invalidate();
	}

	void dispose() {
	}

	boolean hasFocus() {
		return false;
	}

	/**
	 * Moves the origin of the Graphics to this component and clips it to its bounds.
	 */
	void setOriginAndClip(Graphics g) {
		g.fTranslateX = getScreenX();
		g.fTranslateY = getScreenY();
		g.setClip(0, 0, fWidth, fHeight);
	}

	void pointerPressed(int x, int y) {
	}

	void pointerReleased(int x, int y) {
	}

	void pointerDragged(int x, int y) {
	}

	void keyPressed(int keyCode) {
	}

	void keyReleased(int keyCode) {
	}

	void keyRepeated(int keyCode) {
	}

	/**
	 * Moves the focus inside the component; false lets it leave.
	 */
	boolean traverse(int direction, int viewWidth, int viewHeight, int[] visRect, int x, int y) {
		return false;
	}

	void traverseOut() {
	}

	/**
	 * Cuts the text to the width, ending it with "..." when it does not fit.
	 */
	static String format(String text, int width, Font font) {
		if (font.getStringWidth(text) <= width)
			return text;
		int length = text.length();
		while (length > 0 && font.getStringWidth(text.substring(0, length) + "...") > width)
			length--;
		return text.substring(0, length) + "...";
	}

	/**
	 * The text on one line: line ends and tabs become spaces.
	 */
	static String formatLine(String text) {
		return text.replace('\n', ' ').replace('\r', ' ').replace('\t', ' ');
	}
}
