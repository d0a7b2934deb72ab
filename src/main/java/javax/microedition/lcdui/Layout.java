package javax.microedition.lcdui;

/**
 * Places the components of a peer's content area in rows.
 */
class Layout {
	/**
	 * The margin at both sides of the content.
	 */
	int fHorizontalContentOffset = 2;
}
