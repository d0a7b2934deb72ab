package com.ibm.ive.midp.ams;

/**
 * The device's internal storage of installed suites.
 */
public class InternalStorage {

	public void copyFiles(String midletInfo, String applicationInfo) throws AmsException {
	}
}
