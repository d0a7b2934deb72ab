package com.ibm.ive.midp.ams;

/**
 * The installed MIDlet suites.
 */
public class MidletCatalog {

	public static MidletCatalog getDefault() {
		return new MidletCatalog();
	}

	public int getCount() {
		return 0;
	}

	public MidletEntry getMidlet(int index) {
		return null;
	}

	public MidletEntry findMidletByUrl(String url) {
		return null;
	}

	public MidletEntry createMidletEntry() throws AmsException {
		return null;
	}

	public boolean lacksRuntimeImpl(MidletEntry entry) throws AmsException {
		return false;
	}

	public void uninstallMidlet(MidletEntry entry) throws AmsException {
	}

	public void close() {
	}
}
