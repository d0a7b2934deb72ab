/*
 * Wraps a StringItem's text into lines at the peer's width and paints them one font height apart.
 * getPrefContentHeight does the wrapping and stores the lines that paint draws.
 * ItemComponent.layoutItem sets fWidth before it asks for the height, so the lines match the final
 * width.
 */
package javax.microedition.lcdui;

import com.ibm.ive.midp.FastVector;

/**
 * Shows a StringItem's text, wrapped at the item's width.
 */
class StringItemPeer extends ItemPeer {
	StringItem fStringItem;
	FastVector fLines = new FastVector();

	StringItemPeer(StringItem item) {
		super(item);
		fStringItem = item;
		// setText and setFont reach this peer through this link, and dispose clears it again.
		item.fPeer = this;
	}

	String getText() {
		return fStringItem.fText == null ? "" : fStringItem.fText;
	}

	/**
	 * Wraps the text at the width; a line's own line end is dropped.
	 */
	void wrap(int width) {
		fLines.removeAllElements();
		String text = getText();
		String line;
		// index moves on by the whole line, line end included, so each character is read once; the
		// loop stops when getNextLine answers null.
		for (int index = 0; (line = fStringItem.fFont.getNextLine(text, index, width)) != null; index += line.length()) {
			int end = line.length();
			// Trailing line ends are cut, so "ab\r\n" is stored as "ab".
			while (end > 0 && (line.charAt(end - 1) == '\n' || line.charAt(end - 1) == '\r'))
				end--;
			fLines.addElement(line.substring(0, end));
		}
	}

	int getPrefContentWidth() {
		// This is the width of the unwrapped text; layoutItem caps it at the width it has.
		return fStringItem.fFont.getStringWidth(getText());
	}

	int getPrefContentHeight() {
		// Wraps at a width of at least 1 even while fWidth is still 0.
		wrap(Math.max(fWidth, 1));
		return fLines.size() * fStringItem.fFont.getHeightImpl();
	}

	void paint(Graphics g) {
		g.setColor(DisplayPeer.COLOR_BACKGROUND_RGB);
		g.fillRect(0, 0, fWidth, fHeight);
		g.setColor(DisplayPeer.COLOR_FOREGROUND_RGB);
		g.setFont(fStringItem.fFont);
		for (int i = 0; i < fLines.size(); i++)
			g.drawString((String) fLines.elementAt(i), 0, i * fStringItem.fFont.getHeightImpl(), 0);
	}

	void dispose() {
		fStringItem.fPeer = null;
	}
}
