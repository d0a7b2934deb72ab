package com.ibm.ive.midp.ams;

import java.io.IOException;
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
	 * The image that the suite's MIDlet-Icon names in its JAR; null without one, or when it cannot
	 * be read.
	 */
	public Image getIcon() {
		String icon = (String) fProperties.get("MIDlet-Icon");
		if (icon == null || fApplicationInfo == null)
			return null;
		try {
			byte[] data = Zip.read(fApplicationInfo, icon.startsWith("/") ? icon.substring(1) : icon);
			return Image.createImage(data, 0, data.length);
		} catch (IOException e) {
		} catch (IllegalArgumentException e) {
		}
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
