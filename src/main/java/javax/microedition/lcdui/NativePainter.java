package javax.microedition.lcdui;

/**
 * Draws the parts that look as the device's own controls.
 */
class NativePainter {

	static void paintDateField(Graphics g, String date, String time, boolean dateHighlighted, boolean timeHighlighted, int height, int inputMode) {
	}
}
