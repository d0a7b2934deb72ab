package javax.microedition.lcdui;

/**
 * The alert peer of this platform: when the alert shows, it plays the sound of its type and
 * starts its timeout; a new type shows and plays at once.
 */
class PalmAlertPeer extends AlertPeer {

	PalmAlertPeer(Display display, Alert alert, int x, int y, int width, int height) {
		super(display, alert, x, y, width, height);
	}

	void showNotify() {
		((Alert) fDisplayable).isOpening(fDisplay);
	}

	void changeType() {
		Alert alert = (Alert) fDisplayable;
		if (alert.fType != null && isShown())
			alert.fType.playSound(fDisplay);
		repaint();
	}
}
