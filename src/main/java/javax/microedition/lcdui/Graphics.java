package javax.microedition.lcdui;

/**
 * Draws on a window of the device: the screen, the off-screen window or a mutable image. Each
 * drawing call is a call into the device with absolute coordinates; the clip is kept by the
 * device for each window.
 */
public class Graphics {
	public static final int HCENTER = 1;
	public static final int VCENTER = 2;
	public static final int LEFT = 4;
	public static final int RIGHT = 8;
	public static final int TOP = 16;
	public static final int BOTTOM = 32;
	public static final int BASELINE = 64;
	public static final int SOLID = 0;
	public static final int DOTTED = 1;

	// Shapes the device draws
	static final int LINE = 0;
	static final int RECT = 1;
	static final int FILL_RECT = 2;
	static final int ROUND_RECT = 3;
	static final int FILL_ROUND_RECT = 4;
	static final int FILL_TRIANGLE = 5;

	/**
	 * True while a Canvas paints through its Graphics.
	 */
	static boolean gDisplayableIsPainting;
	/**
	 * The window the device draws on now.
	 */
	static int gActiveGraphicsHandle;

	int fHandle;
	int fWidth;
	int fHeight;
	int fTranslateX;
	int fTranslateY;
	/**
	 * The clip in translated coordinates.
	 */
	Rectangle fClipRect;
	/**
	 * Absolute bounds that the clip cannot leave.
	 */
	int fRestrictedClipX, fRestrictedClipY, fRestrictedClipWidth, fRestrictedClipHeight;
	Font fFont = Font.getDefaultFont();
	int fColor;
	int fStrokeStyle = SOLID;

	Graphics(int handle, int width, int height) {
		fHandle = handle;
		fWidth = width;
		fHeight = height;
		fClipRect = new Rectangle(0, 0, width, height);
		resetClipRestriction();
		applyClip();
	}

	/**
	 * A Graphics on the window that the displayable's display paints: the off-screen window when
	 * double buffered, else the form's window.
	 */
	static Graphics createGraphics(Displayable displayable, boolean doubleBuffer) {
		DisplayPeer display = displayable.fPeer.fDisplay.fPeer;
		int handle = doubleBuffer ? display.fOffScreenWindow : DisplayPeer.getFormWindow(display.fOnScreenForm);
		return new GraphicsThreadsafe(handle);
	}

	static native void setClipImpl(int handle, int x, int y, int width, int height);
	static native void drawTextImpl(int handle, String text, int x, int y, int fontId, int color);
	static native void drawShapeImpl(int handle, int shape, int[] points, int color, int strokeStyle);
	static native void drawImageImpl(int handle, int bitmapHandle, int x, int y, int width, int height);
	static native void flushImpl(int handle, int x, int y, int width, int height);

	/**
	 * Makes this window the one the device draws on.
	 */
	void activate() {
		if (gActiveGraphicsHandle != fHandle) {
			DisplayPeer.setDrawWindow(fHandle);
			gActiveGraphicsHandle = fHandle;
		}
	}

	/**
	 * Sets the window and its absolute clip.
	 */
	void initGraphics(int handle, int x, int y, int width, int height) {
		fHandle = handle;
		activate();
		setClipImpl(fHandle, x, y, width, height);
	}

	void restrictClip(int x, int y, int width, int height) {
		fRestrictedClipX = x;
		fRestrictedClipY = y;
		fRestrictedClipWidth = width;
		fRestrictedClipHeight = height;
	}

	void resetClipRestriction() {
		restrictClip(0, 0, fWidth, fHeight);
	}

	/**
	 * Hands the clip, moved by the translation and kept inside the restriction, to the device.
	 */
	void applyClip() {
		int x = Math.max(fClipRect.x + fTranslateX, fRestrictedClipX);
		int y = Math.max(fClipRect.y + fTranslateY, fRestrictedClipY);
		int right = Math.min(fClipRect.x + fTranslateX + fClipRect.width, fRestrictedClipX + fRestrictedClipWidth);
		int bottom = Math.min(fClipRect.y + fTranslateY + fClipRect.height, fRestrictedClipY + fRestrictedClipHeight);
		setClipImpl(fHandle, x, y, Math.max(0, right - x), Math.max(0, bottom - y));
	}

	/**
	 * Copies the area of the off-screen window to the screen.
	 */
	void flush(int x, int y, int width, int height) {
		flushImpl(fHandle, x, y, width, height);
	}

	void dispose() {
		if (gActiveGraphicsHandle == fHandle)
			gActiveGraphicsHandle = 0;
	}

	public void translate(int x, int y) {
		fTranslateX += x;
		fTranslateY += y;
		fClipRect.x -= x;
		fClipRect.y -= y;
	}

	public void setColor(int rgb) {
		fColor = rgb & 0x00FFFFFF;
	}

	public void setFont(Font font) {
		fFont = font == null ? Font.getDefaultFont() : font;
	}

	public Font getFont() {
		return fFont;
	}

	public void setStrokeStyle(int style) {
		if (style != SOLID && style != DOTTED)
			throw new IllegalArgumentException();
		fStrokeStyle = style;
	}

	public void setClip(int x, int y, int width, int height) {
		fClipRect.x = x;
		fClipRect.y = y;
		fClipRect.width = width;
		fClipRect.height = height;
		applyClip();
	}

	public void clipRect(int x, int y, int width, int height) {
		int right = Math.min(x + width, fClipRect.x + fClipRect.width);
		int bottom = Math.min(y + height, fClipRect.y + fClipRect.height);
		x = Math.max(x, fClipRect.x);
		y = Math.max(y, fClipRect.y);
		setClip(x, y, Math.max(0, right - x), Math.max(0, bottom - y));
	}

	public int getClipX() {
		return fClipRect.x;
	}

	public int getClipY() {
		return fClipRect.y;
	}

	public int getClipWidth() {
		return fClipRect.width;
	}

	public int getClipHeight() {
		return fClipRect.height;
	}

	/**
	 * The first two points (three for a triangle) are moved by the translation; the rest are
	 * sizes or angles.
	 */
	void drawShape(int shape, int[] points) {
		for (int i = 0; i < (shape == FILL_TRIANGLE ? 6 : 4); i += 2) {
			points[i] += fTranslateX;
			points[i + 1] += fTranslateY;
		}
		activate();
		drawShapeImpl(fHandle, shape, points, fColor, fStrokeStyle);
	}

	public void drawLine(int x1, int y1, int x2, int y2) {
		drawShape(LINE, new int[] {x1, y1, x2, y2});
	}

	public void drawRect(int x, int y, int width, int height) {
		drawShape(RECT, new int[] {x, y, x + width, y + height});
	}

	public void fillRect(int x, int y, int width, int height) {
		drawShape(FILL_RECT, new int[] {x, y, x + width, y + height});
	}

	public void drawRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
		drawShape(ROUND_RECT, new int[] {x, y, x + width, y + height, arcWidth, arcHeight});
	}

	public void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
		drawShape(FILL_ROUND_RECT, new int[] {x, y, x + width, y + height, arcWidth, arcHeight});
	}

	/**
	 * The device's own rounded frame, as its buttons have.
	 */
	void drawPlatformRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
		drawRoundRect(x, y, width, height, arcWidth, arcHeight);
	}

	void fillPlatformRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
		fillRoundRect(x, y, width, height, arcWidth, arcHeight);
	}

	public void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3) {
		drawShape(FILL_TRIANGLE, new int[] {x1, y1, x2, y2, x3, y3});
	}

	/**
	 * Anchor 0 is TOP | LEFT.
	 */
	public void drawString(String str, int x, int y, int anchor) {
		if (str == null)
			throw new NullPointerException();
		int width = fFont.getStringWidth(str);
		if ((anchor & HCENTER) != 0)
			x -= width / 2;
		else if ((anchor & RIGHT) != 0)
			x -= width;
		if ((anchor & BOTTOM) != 0)
			y -= fFont.getHeightImpl();
		else if ((anchor & BASELINE) != 0)
			y -= fFont.getBaselinePosition();
		activate();
		drawTextImpl(fHandle, str, x + fTranslateX, y + fTranslateY, fFont.fFontId, fColor);
	}

	/**
	 * Draws the string with each tab widened to four spaces.
	 */
	void drawStringWithTabExpansion(String str, int x, int y, int anchor) {
		StringBuffer expanded = new StringBuffer();
		for (int i = 0; i < str.length(); i++) {
			if (str.charAt(i) == '\t')
				expanded.append("    ");
			else
				expanded.append(str.charAt(i));
		}
		drawString(expanded.toString(), x, y, anchor);
	}

	/**
	 * An image cannot be drawn on its own Graphics.
	 */
	public void drawImage(Image img, int x, int y, int anchor) {
		if (img == null)
			throw new NullPointerException();
		if (img.hasSameDestination(this))
			throw new IllegalArgumentException();
		int width = img.getWidth(), height = img.getHeight();
		if ((anchor & HCENTER) != 0)
			x -= width / 2;
		else if ((anchor & RIGHT) != 0)
			x -= width;
		if ((anchor & VCENTER) != 0)
			y -= height / 2;
		else if ((anchor & BOTTOM) != 0)
			y -= height;
		activate();
		drawImageImpl(fHandle, img.fHandle, x + fTranslateX, y + fTranslateY, width, height);
	}
}
