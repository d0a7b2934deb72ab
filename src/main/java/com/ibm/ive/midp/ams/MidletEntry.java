package com.ibm.ive.midp.ams;

import java.util.Hashtable;

import javax.microedition.lcdui.Image;

/**
 * An installed MIDlet suite.
 */
public class MidletEntry {
	protected Hashtable fProperties = new Hashtable();

	public String getName() {
		return (String) fProperties.get("MIDlet-Name");
	}

	public String getVersion() {
		return (String) fProperties.get("MIDlet-Version");
	}

	public String getVendor() {
		return (String) fProperties.get("MIDlet-Vendor");
	}

	public Hashtable getProperties() {
		return fProperties;
	}

	public Image getIcon() {
		return null;
	}

	public String getSecurityDomain() {
		return null;
	}

	public String getJadURL() {
		return null;
	}

	public String getJarURL() {
		return null;
	}

	public String getMidletInfo() {
		return null;
	}

	public String getApplicationInfo() {
		return null;
	}
}
