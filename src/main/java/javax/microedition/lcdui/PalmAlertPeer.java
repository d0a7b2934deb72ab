package javax.microedition.lcdui;

/**
 * The alert peer of this platform: it plays the alert's sound when shown.
 */
class PalmAlertPeer extends AlertPeer {

	PalmAlertPeer(Display display, Alert alert, int x, int y, int width, int height) {
		super(display, alert, x, y, width, height);
	}

	void changeType() {
	}
}
