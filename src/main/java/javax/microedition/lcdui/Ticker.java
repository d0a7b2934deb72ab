package javax.microedition.lcdui;

import com.ibm.ive.midp.Device;

/**
 * Text that scrolls across the top of a screen.
 */
public class Ticker {
	String fText;

	public Ticker(String str) {
		if (str == null)
			throw new NullPointerException();
		fText = str;
	}

	public String getString() {
		return fText;
	}

	public void setString(String str) {
		if (str == null)
			throw new NullPointerException();
		synchronized (Device.gLibraryLock) {
			fText = str;
		}
	}
}
