package com.ibm.ive.midp.ams;

/**
 * The device's internal storage: the folder that holds the installed suites' databases, their
 * files and the catalog.
 */
public class InternalStorage {

	static native String getStorageFolder();

	/**
	 * True when the device holds the database.
	 */
	static native boolean databaseExists(String name);

	static native void deleteDatabase(String name);

	/**
	 * The path of a file in the storage folder.
	 */
	static String getPath(String fileName) {
		return getStorageFolder() + "/" + fileName;
	}

	/**
	 * Keeps the suite's descriptor and JAR in the storage folder. The install downloads them
	 * there, so they are in place already.
	 */
	public void copyFiles(String midletInfo, String applicationInfo) throws AmsException {
	}
}
