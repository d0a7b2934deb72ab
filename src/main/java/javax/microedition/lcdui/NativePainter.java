package javax.microedition.lcdui;

/**
 * Draws the parts that look as the device's own controls: a date field's selector triggers.
 */
class NativePainter {

	static void paintDateField(Graphics g, String date, String time, boolean dateHighlighted, boolean timeHighlighted, int height, int inputMode) {
		if (inputMode != DateField.TIME)
			paintTrigger(g, date, 0, DateFieldPeer.DATE_WIDTH, height, dateHighlighted);
		if (inputMode != DateField.DATE)
			paintTrigger(g, time, inputMode == DateField.TIME ? 0 : DateFieldPeer.TIME_BOX_OFFSET, DateFieldPeer.TIME_WIDTH, height, timeHighlighted);
	}

	/**
	 * A dotted frame round the text, filled when highlighted.
	 */
	static void paintTrigger(Graphics g, String text, int x, int width, int height, boolean highlighted) {
		g.setColor(highlighted ? DisplayPeer.COLOR_HIGHLIGHTED_BACKGROUND_RGB : DisplayPeer.COLOR_BACKGROUND_RGB);
		g.fillRect(x, 0, width, height);
		g.setColor(DisplayPeer.COLOR_BORDER_RGB);
		g.setStrokeStyle(Graphics.DOTTED);
		g.drawRect(x, 0, width - 1, height - 1);
		g.setStrokeStyle(Graphics.SOLID);
		g.setColor(highlighted ? DisplayPeer.COLOR_HIGHLIGHTED_FOREGROUND_RGB : DisplayPeer.COLOR_FOREGROUND_RGB);
		g.drawString(text, x + DateFieldPeer.H_PADDING, DateFieldPeer.V_PADDING, 0);
	}
}
