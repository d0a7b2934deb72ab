package javax.microedition.lcdui;

import com.ibm.ive.midp.Device;

class ChoiceElement {

	// Platform peer
	ChoiceComponent fChoiceComponent;

	// Private state
	String[] fLines = new String[4];
	int fLineCount = 0;
	int fLineHeight;
	int fX;
	int fY;
	int fWidth;
	int fHeight;

	Image fImage;
	Font fFont;
	boolean fPaint;

	final static int POPUP_INDICATOR_WIDTH = 9;

	static final int INDENT = 15;

	// The width and height of the Selection Rect painted for the
	// Multiple choice groups and the Exclusive choice groups.
	static final int SELECTION_INDICATOR_WIDTH = 10;

	static final int SELECTION_INDICATOR_HEIGHT = 10;

	final static int SELECTION_RIGHT = 18; // hard-coded button area + INDENT;

	final static int IMAGE_WIDTH = Device.getIconWidth();
	final static int IMAGE_HEIGHT = Device.getIconHeight();

	static Font gMultipleFont;
	static String gChecked;
	static String gUnChecked;

	static int gSelectionIndicatorWidth;
	static int gSelectionIndicatorHeight;

	ChoiceElement(ChoiceComponent choiceComponent, String str, Image img,
			Font fnt, int x, int y, int w, int fitPolicy) {

		fChoiceComponent = choiceComponent;
		fImage = img;
		fFont = fnt;
		fPaint = false;
		if (fFont == Component.gFont) {
			fLineHeight = Component.FONT_HEIGHT;
		} else {
			fLineHeight = fFont.getHeightImpl();
		}
		fLineHeight += 3;
		fX = x;
		fY = y;
		fWidth = w;
		setText(str, w, fitPolicy);
	}

	void setText(String message, int width, int fitPolicy) {

		fLineCount = 0;

		if (message.length() < 30 && message.indexOf('\n') == -1) {
			fLines[0] = message;
			fLineCount = 1;
			fHeight = fLineHeight;
		} else {
			int index;
			int nextLength;
			String nextLine;
			int breakIndex;

			// subtract sellection button area width
			width -= SELECTION_RIGHT;

			// for the Exclusive type, force a single line
			if (fChoiceComponent.fChoice.fType == Choice.EXCLUSIVE) {
				fLines[0] = Component.format(Component.formatLine(message),
						width, fFont);
				fLineCount = 1;
				fHeight = fLineHeight;
			} else {
				index = 0;
				while ((nextLine = fFont.getNextLine(message, index, width)) != null) {
					// Grow the lines as the text needs them
					if (fLineCount == fLines.length) {
						String[] lines = new String[fLines.length * 2];
						System.arraycopy(fLines, 0, lines, 0, fLines.length);
						fLines = lines;
					}
					breakIndex = nextLine.indexOf('\n');
					if (breakIndex == -1) {
						fLines[fLineCount++] = nextLine;
					} else {
						// We do not want to truncate the whole
						// line, just the part after the
						// newline
						fLines[fLineCount++] = nextLine
								.substring(0, breakIndex);
					}
					index += nextLine.length();
				}

				fHeight = fLineCount * fLineHeight;
			}
		}

		// Support for images
		if (fImage != null) {
			// Setup the height of the element: the text's, or the image's up to the icon height.
			fHeight = Math.max(fHeight, Math.min(IMAGE_HEIGHT, fImage
					.getLayoutHeight()));
		}
	}

	/**
	 * Draws the selection Indicator for a Choice Element .
	 * 
	 * @param g
	 *            The Current Graphics object used for drawing.
	 * @param x
	 *            The current <code>x</code> position.
	 * @param y
	 *            The current <code>y</code> position.
	 * @param isButtonPressed
	 *            If the element is being pressed. (Drawn as checked for
	 *            check boxes)
	 * @param selected
	 *            If this element selected . (Could be used for foreground /
	 *            background)
	 * @param isHighlighted
	 *            If this element Highlighted . (Could be used for foreground /
	 *            background)
	 * @param choiceType
	 *            The type of choice group (<code>Choice.EXCLUSIVE</code>,
	 *            <code>Choice.MULTIPLE</code>, <code>Choice.POPUP</code>).
	 *            <note> No Selection Indicator will be drawn for
	 *            <code>Choice.IMPLICIT</code> .</note>.
	 * @return int Returns the <code>x</code> position for starting the next
	 *         element to be drawn. (after the selection Indicator).
	 */
	int drawSelection(Graphics g, int x, int y, boolean isButtonPressed,
			boolean selected, boolean isHighlighted, int choiceType) {

		int indicatorY;
		Font oldFont;

		switch (choiceType) {
		case Choice.EXCLUSIVE:
			indicatorY = y
					+ (fLineHeight - SELECTION_INDICATOR_HEIGHT) / 2;
			// This code is used to draw a circle/rectangle for the selection
			// Indicator.
			// It draws two circles / rectangles. (one filled - background, the
			// other a frame - foreground).
			//
			// 
			// The 'fillPlatformRoundRect' will draw the
			// background rectangle of the size of the selection indicator - 1 .
			g.setColor(DisplayPeer.COLOR_BACKGROUND_RGB);
			if (isHighlighted) {
				g.setColor(DisplayPeer.COLOR_HIGHLIGHTED_BACKGROUND_RGB);
			}
			g.fillPlatformRoundRect(x + 1, indicatorY + 1,
					SELECTION_INDICATOR_WIDTH - 2,
					SELECTION_INDICATOR_HEIGHT - 2,
					SELECTION_INDICATOR_WIDTH, SELECTION_INDICATOR_HEIGHT);

			// Now draw the foreground.
			g.setColor(DisplayPeer.COLOR_FOREGROUND_RGB);
			if (isHighlighted) {
				g.setColor(DisplayPeer.COLOR_HIGHLIGHTED_FOREGROUND_RGB);
			}
			g.drawPlatformRoundRect(x, indicatorY,
					SELECTION_INDICATOR_WIDTH - 1,
					SELECTION_INDICATOR_HEIGHT - 1,
					SELECTION_INDICATOR_WIDTH, SELECTION_INDICATOR_HEIGHT);

			// Are we selected . fill the inner circle.
			if (selected) {
				int w = SELECTION_INDICATOR_WIDTH / 2;
				int h = SELECTION_INDICATOR_HEIGHT / 2;
				int dotX = x + SELECTION_INDICATOR_WIDTH / 2 - w / 2;
				int dotY = indicatorY + SELECTION_INDICATOR_HEIGHT / 2
						- h / 2;
				g.fillPlatformRoundRect(dotX, dotY, w - 1, h - 1, w, h);
			}

			// the next position will be the x-position + the width of the
			// selection indicator (+4 for margin).
			return x + SELECTION_INDICATOR_WIDTH + 4;
		case Choice.IMPLICIT:
			// IMPLICIT type does not draw a Selection Indicator .
			return x;
		default:
			// Currently, manual foreground / background should work.

			if (gMultipleFont == null) {
				gMultipleFont = new Font(4);
				gChecked = String.valueOf('\u0001');
				gUnChecked = String.valueOf('\0');
				gSelectionIndicatorWidth = Math.max(SELECTION_INDICATOR_WIDTH,
						gMultipleFont.getStringWidth(gChecked));
				gSelectionIndicatorHeight = Math.max(
						SELECTION_INDICATOR_HEIGHT, gMultipleFont
								.getHeightImpl());
			}
			indicatorY = y
					+ (fLineHeight - gSelectionIndicatorHeight) / 2;
			oldFont = g.getFont();
			g.setFont(gMultipleFont);
			if (isHighlighted) {
				g.setColor(DisplayPeer.COLOR_HIGHLIGHTED_FOREGROUND_RGB);
			} else {
				g.setColor(DisplayPeer.COLOR_FOREGROUND_RGB);
			}
			if (isButtonPressed || selected) {
				g.drawString(gChecked, x, indicatorY, 0);
			} else {
				g.drawString(gUnChecked, x, indicatorY, 0);
			}
			g.setFont(oldFont);
			return x + gSelectionIndicatorWidth + 4;
		}
	}

	/**
	 * Draw the image if any.
	 * 
	 * @param g
	 *            The Graphics object to draw on.
	 * @param x
	 *            The current X position.
	 * @param y
	 *            The current Y position.
	 * @return The <code>x</code> position following the image.
	 */
	int drawImage(Graphics g, int x, int y) {

		if (fImage == null) {
			// no image was set, do nothing
			return x;
		}
		// save the current clip.
		int oldClipX = g.getClipX();
		int oldClipY = g.getClipY();
		int oldClipWidth = g.getClipWidth();
		int oldClipHeight = g.getClipHeight();

		int h = Math.min(fImage.getLayoutHeight(), IMAGE_HEIGHT);
		y += (fHeight - h) / 2;

		// adjust the clip to have proper image layout.
		// h .align top, w .align left.
		g.setClip(x, y, IMAGE_WIDTH, IMAGE_HEIGHT);
		g.drawImage(fImage, x, y, 0);

		// restore the clip position.
		g.setClip(oldClipX, oldClipY, oldClipWidth, oldClipHeight);

		// the next position will be the x-position
		// + the width of the image (+4 for margin).
		return x + Math.min(fImage.getLayoutWidth(), IMAGE_WIDTH) + 4;
	}

	void paintPopup(Graphics g, boolean selected, boolean isHighlighted,
			boolean isBackgroundPainted) {

		int y;

		fHeight = Math.max(fHeight, getMinPopupHeight());

		// Should paint the background
		if (isHighlighted) {
			g.setColor(DisplayPeer.COLOR_HIGHLIGHTED_BACKGROUND_RGB);
		} else {
			// we should set the foreground.
			// Dark colors are not very nice.
			g.setColor(DisplayPeer.COLOR_HIGHLIGHTED_FOREGROUND_RGB);
		}
		g.fillRect(fX, fY, fWidth, fHeight);

		// Move the X position before painting
		int x = fX + 3;

		if (isHighlighted) {
			g.setColor(DisplayPeer.COLOR_HIGHLIGHTED_FOREGROUND_RGB);
		} else {
			g.setColor(DisplayPeer.COLOR_FOREGROUND_RGB);
		}

		// paint the popup indicator arrow
		y = fY + fHeight / 2 - 1;
		g.fillTriangle(x, y, x + 6, y, x + 3, y + 3);

		// move the x position after painting
		x += POPUP_INDICATOR_WIDTH;
		y = fY + (fHeight - fFont.getHeightImpl()) / 2;

		x = drawImage(g, x + 3, fY);
		g.drawStringWithTabExpansion(fLines[0], x, y, 0);
	}

	void paint(Graphics g, Font aFont, boolean insideComponent,
			boolean isHighlighted, boolean selected, int choiceType) {

		int i;
		int y = fY;
		int x = fX;

		x += 4;

		// Decide whether to draw the background in selected color.
		if (isHighlighted) {
			g.setColor(DisplayPeer.COLOR_HIGHLIGHTED_BACKGROUND_RGB);
		} else {
			g.setColor(DisplayPeer.COLOR_BACKGROUND_RGB);
		}
		// fill the element background
		g.fillRect(x - 2 - 1, y, fWidth - (x - 4) + 1, fHeight);

		// ok, draw the selection indicator for the Choice Element.
		x = drawSelection(g, x, y, insideComponent, selected, isHighlighted,
				choiceType);

		if (isHighlighted) {
			g.setColor(DisplayPeer.COLOR_HIGHLIGHTED_FOREGROUND_RGB);
		} else {
			g.setColor(DisplayPeer.COLOR_FOREGROUND_RGB);
		}

		// now draw the image if any.
		x = drawImage(g, x, y);
		if (aFont != g.getFont()) {
			g.setFont(aFont);
		}

		y++;
		for (i = 0; i < fLineCount; i++) {
			// internally, the word-wrap logic turns tabs (multiple-space) into
			// single spaces so the actual and
			// expected length of the strings will be different by the number of
			// tabs.
			g.drawStringWithTabExpansion(fLines[i], x, y, 0);
			y += fLineHeight;
		}

		// restore fg color
		if (isHighlighted) {
			g.setColor(DisplayPeer.COLOR_FOREGROUND_RGB);
		}
	}

	/*
	 * Gives the width that the choice element wants - which could be more than
	 * the allocated width. The width returned should be large enough to
	 * accomodate the image also.
	 */

	int getPrefPopupWidth() {
		// assuming that the image gets show in the select button.
		if (fImage != null) {
			return POPUP_INDICATOR_WIDTH + IMAGE_WIDTH + 4
					+ fFont.getStringWidth(fLines[0]) + 8;
		}
		return POPUP_INDICATOR_WIDTH + fFont.getStringWidth(fLines[0]) + 8;
	}

	int getMinPopupWidth() {
		// assuming that the image gets show in the select button.
		if (fImage != null) {
			return POPUP_INDICATOR_WIDTH + IMAGE_WIDTH + 4
					+ fFont.getStringWidth("W...") + 8;
		}
		return POPUP_INDICATOR_WIDTH + fFont.getStringWidth("W...") + 8;
	}

	int getMinPopupHeight() {
		// assuming that the image gets show in the select button.
		if (fImage != null) {
			return IMAGE_HEIGHT + 6;
		}
		return fFont.getHeightImpl() + 3;
	}

	/*
	 * Returns true of x, y is within the bounds of this element else returns
	 * false.
	 */
	boolean contains(int x, int y) {

		if (x < 0 || x >= fWidth) {
			return false;
		} else if (y < 0 || y >= fHeight) {
			return false;
		}
		return true;
	}
}
