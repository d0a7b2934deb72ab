package com.ibm.ive.midp.ams;

import java.util.Hashtable;

import javax.microedition.lcdui.Image;

/**
 * An installed MIDlet suite: its attributes (the JAD's over the manifest's), where it came from,
 * its protection domain and its downloaded files.
 */
public class MidletEntry {
	protected int fId;
	protected Hashtable fProperties = new Hashtable();
	protected String fJadURL;
	protected String fJarURL;
	protected String fSecurityDomain = "untrusted";
	protected String fMidletInfo;
	protected String fApplicationInfo;

	MidletEntry(int id) {
		fId = id;
	}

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

	/**
	 * Suites are listed without an icon.
	 */
	public Image getIcon() {
		return null;
	}

	public String getSecurityDomain() {
		return fSecurityDomain;
	}

	public String getJadURL() {
		return fJadURL;
	}

	public String getJarURL() {
		return fJarURL;
	}

	/**
	 * The downloaded descriptor (JAD), null without one.
	 */
	public String getMidletInfo() {
		return fMidletInfo;
	}

	/**
	 * The downloaded JAR.
	 */
	public String getApplicationInfo() {
		return fApplicationInfo;
	}
}
