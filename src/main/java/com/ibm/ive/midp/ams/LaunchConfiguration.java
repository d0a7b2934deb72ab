package com.ibm.ive.midp.ams;

import javax.microedition.midlet.MIDlet;

/**
 * How the application manager was launched: its JAD may name a URL ("Autotest-URL") from which
 * the Autotester installs suites again and again.
 */
public class LaunchConfiguration {
	protected String fTestURL;

	public LaunchConfiguration(MIDlet manager) {
		fTestURL = manager.getAppProperty("Autotest-URL");
	}

	public String getTestURL() {
		return fTestURL;
	}
}
