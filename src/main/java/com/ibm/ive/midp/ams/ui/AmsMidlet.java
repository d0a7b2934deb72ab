package com.ibm.ive.midp.ams.ui;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The application manager: a MIDlet that shows the installed MIDlet suites.
 */
public class AmsMidlet extends MIDlet {
	static MidletList gMidletList;

	public static MidletList getMidletList(Display display) {
		if (gMidletList == null)
			gMidletList = new MidletList(display);
		return gMidletList;
	}

	protected void startApp() {
		Display display = Display.getDisplay(this);
		display.setCurrent(getMidletList(display));
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
	}
}
