package javax.microedition.lcdui;

import java.util.Hashtable;

/**
 * A font of the device. Its metrics come from the device's font, chosen from face, style and
 * size.
 */
public final class Font {
	public static final int FACE_SYSTEM = 0;
	public static final int FACE_MONOSPACE = 32;
	public static final int FACE_PROPORTIONAL = 64;
	public static final int STYLE_PLAIN = 0;
	public static final int STYLE_BOLD = 1;
	public static final int STYLE_ITALIC = 2;
	public static final int STYLE_UNDERLINED = 4;
	public static final int SIZE_SMALL = 8;
	public static final int SIZE_MEDIUM = 0;
	public static final int SIZE_LARGE = 16;
	public static final int FONT_STATIC_TEXT = 0;
	public static final int FONT_INPUT_TEXT = 1;

	// The device's fonts
	static final int STD_FONT = 0;
	static final int BOLD_FONT = 1;
	static final int LARGE_FONT = 2;
	static final int LARGE_BOLD_FONT = 7;

	static Hashtable gFonts = new Hashtable();

	int fFontId;
	int fHeight;

	/**
	 * A font of the device given by its id, such as the symbol font that draws check boxes.
	 */
	Font(int fontId) {
		fFontId = fontId;
		fHeight = getFontHeight(fontId);
	}

	static int deviceFont(int style, int size) {
		boolean bold = (style & STYLE_BOLD) != 0;
		if (size == SIZE_LARGE)
			return bold ? LARGE_BOLD_FONT : LARGE_FONT;
		return bold ? BOLD_FONT : STD_FONT;
	}

	static native int getFontHeight(int fontId);
	static native int getCharsWidth(int fontId, String chars);

	public static Font getDefaultFont() {
		return getFont(FACE_SYSTEM, STYLE_PLAIN, SIZE_MEDIUM);
	}

	/**
	 * Static and input text both use the default font.
	 */
	public static Font getFont(int fontSpecifier) {
		if (fontSpecifier != FONT_STATIC_TEXT && fontSpecifier != FONT_INPUT_TEXT)
			throw new IllegalArgumentException();
		return getDefaultFont();
	}

	public static Font getFont(int face, int style, int size) {
		if ((face != FACE_SYSTEM && face != FACE_MONOSPACE && face != FACE_PROPORTIONAL)
				|| (style & ~(STYLE_BOLD | STYLE_ITALIC | STYLE_UNDERLINED)) != 0
				|| (size != SIZE_SMALL && size != SIZE_MEDIUM && size != SIZE_LARGE))
			throw new IllegalArgumentException();
		Integer key = new Integer(face | style | size);
		Font font = (Font) gFonts.get(key);
		if (font == null) {
			font = new Font(deviceFont(style, size));
			gFonts.put(key, font);
		}
		return font;
	}

	static void disposeAll() {
		gFonts.clear();
	}

	int getHeightImpl() {
		return fHeight;
	}

	public int getBaselinePosition() {
		return fHeight - 2;
	}

	int getStringWidth(String str) {
		return getCharsWidth(fFontId, str);
	}

	/**
	 * Answers the next line of text from index that fits in width: up to and with a newline, else
	 * up to and with the last space that fits, else as many characters as fit (at least one).
	 * Answers null at the end of the text.
	 */
	String getNextLine(String text, int index, int width) {
		int length = text.length();
		if (index >= length)
			return null;
		int end = index, lastSpace = -1;
		while (end < length) {
			char c = text.charAt(end);
			if (c == '\n')
				return text.substring(index, end + 1);
			if (end > index && getStringWidth(text.substring(index, end + 1)) > width)
				break;
			if (c == ' ')
				lastSpace = end;
			end++;
		}
		if (end < length && lastSpace != -1)
			end = lastSpace + 1;
		return text.substring(index, end);
	}
}
