/*
 * Paints a screen's title bar: it fills the title background, then draws the title in bold medium
 * system font, cut by format to the width less 4, at 2,2.
 */
package javax.microedition.lcdui;

/**
 * The title bar of a screen.
 */
class TitleComponent extends DisplayableComponent {
	static Font gTitleFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);

	TitleComponent(DisplayablePeer peer) {
		super(peer);
	}

	void paint(Graphics g) {
		g.setColor(DisplayPeer.COLOR_TITLE_BACKGROUND_RGB);
		g.fillRect(0, 0, fWidth, fHeight);
		g.setColor(DisplayPeer.COLOR_TITLE_FOREGROUND_RGB);
		g.setFont(gTitleFont);
		g.drawString(format(formatLine(fDisplayablePeer.fDisplayable.fTitle), fWidth - 4, gTitleFont), 2, 2, 0);
	}
}
