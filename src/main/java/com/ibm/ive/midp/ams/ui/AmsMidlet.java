package com.ibm.ive.midp.ams.ui;

import com.ibm.ive.midp.ams.Autotester;
import com.ibm.ive.midp.ams.LaunchConfiguration;
import com.ibm.ive.midp.ams.MidletCatalog;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The application manager: a MIDlet that shows the installed MIDlet suites, or that runs the
 * Autotester when its launch names a test URL.
 */
public class AmsMidlet extends MIDlet {
	static MidletList gMidletList;

	public static MidletList getMidletList(Display display) {
		if (gMidletList == null)
			gMidletList = new MidletList(display);
		return gMidletList;
	}

	protected void startApp() {
		LaunchConfiguration configuration = new LaunchConfiguration(this);
		if (configuration.getTestURL() != null) {
			new Autotester(MidletCatalog.getDefault(), configuration, null).runTests(configuration.getTestURL());
			notifyDestroyed();
			return;
		}
		Display display = Display.getDisplay(this);
		display.setCurrent(getMidletList(display));
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
	}
}
