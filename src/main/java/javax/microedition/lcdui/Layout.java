package javax.microedition.lcdui;

import com.ibm.ive.midp.FastVector;

/**
 * Places the items of a peer's content area one below the other, with a margin at both sides.
 */
class Layout {
	static final int ITEM_GAP = 2;

	/**
	 * The margin at both sides of the content.
	 */
	int fHorizontalContentOffset = 2;

	/**
	 * Lays the item components out in the width and answers the height they take.
	 */
	int layout(FastVector components, int width) {
		int y = ITEM_GAP;
		for (int i = 0; i < components.size(); i++) {
			ItemComponent c = (ItemComponent) components.elementAt(i);
			c.layoutItem(width - 2 * fHorizontalContentOffset);
			c.setBounds(fHorizontalContentOffset, y, c.fWidth, c.fHeight);
			y += c.fHeight + ITEM_GAP;
		}
		return y;
	}
}
