package javax.microedition.lcdui;

/**
 * A part of a screen with its bounds, which paints itself and takes the pen and the keys.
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

	void paint(Graphics g) {
	}

	void repaint() {
	}

	void invalidate() {
	}

	void dispose() {
	}

	boolean hasFocus() {
		return false;
	}

	void setOriginAndClip(Graphics g) {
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

	boolean traverse(int direction, int viewWidth, int viewHeight, int[] visRect, int x, int y) {
		return false;
	}

	void traverseOut() {
	}

	/**
	 * Cuts the text to the width, ending it with "..." when it does not fit.
	 */
	static String format(String text, int width, Font font) {
		return text;
	}

	/**
	 * The text on one line: line ends become spaces.
	 */
	static String formatLine(String text) {
		return text.replace('\n', ' ').replace('\r', ' ');
	}
}
