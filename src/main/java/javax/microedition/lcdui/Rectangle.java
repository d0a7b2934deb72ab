package javax.microedition.lcdui;

/**
 * A rectangle: the content bounds of a peer, the clip of a Graphics.
 */
class Rectangle {
	int x, y, width, height;

	Rectangle(int px, int py, int pWidth, int pHeight) {
		x = px;
		y = py;
		width = pWidth;
		height = pHeight;
	}

	boolean contains(int px, int py) {
		return px >= x && px < x + width && py >= y && py < y + height;
	}
}
