package com.ibm.ive.midp.ams;

import com.ibm.ive.midp.MidpMsg;
import com.ibm.oti.connection.file.FileInputStream;
import com.ibm.oti.connection.file.FileOutputStream;

import java.io.IOException;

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
	 * Copies the downloaded descriptor and JAR of a suite (either may be null) into the storage
	 * folder, under the same names.
	 */
	public void copyFiles(String midletInfo, String applicationInfo) throws AmsException {
		copy(midletInfo);
		copy(applicationInfo);
	}

	void copy(String fileName) throws AmsException {
		if (fileName == null || fileName.startsWith(getStorageFolder() + "/"))
			return;
		String target = getPath(fileName.substring(fileName.lastIndexOf('/') + 1));
		try {
			FileInputStream in = new FileInputStream(fileName);
			FileOutputStream out = new FileOutputStream(target, false);
			byte[] buffer = new byte[1024];
			int count;
			while ((count = in.read(buffer, 0, buffer.length)) != -1)
				out.write(buffer, 0, count);
			in.close();
			out.close();
		} catch (IOException e) {
			throw new AmsException(12, MidpMsg.getString("FileDownloader.saveFile.error.IOException", e.getMessage()));
		}
	}
}
