package com.ibm.ive.midp.ams;

import com.ibm.oti.connection.file.FileInputStream;
import com.ibm.oti.connection.file.FileOutputStream;

import java.io.IOException;
import java.util.Properties;

/**
 * The metadata of installed suites, kept in the file "MidletMetadata" of the device's storage: the
 * user's permission modes, by suite and permission, and entries by suite name, vendor and key.
 */
public class MidletLoader {
	static final String FILE_NAME = "MidletMetadata";

	static Properties load() {
		Properties metadata = new Properties();
		try {
			FileInputStream in = new FileInputStream(InternalStorage.getPath(FILE_NAME));
			metadata.load(in);
			in.close();
		} catch (IOException e) {
		}
		return metadata;
	}

	static void store(Properties metadata) {
		try {
			FileOutputStream out = new FileOutputStream(InternalStorage.getPath(FILE_NAME), false);
			metadata.store(out, null);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	static synchronized void put(String key, String value) {
		Properties metadata = load();
		metadata.put(key, value);
		store(metadata);
	}

	/**
	 * The mode the user chose for the suite's permission; -1 while none is chosen.
	 */
	public static int getPermissionMode(String suite, String permission) {
		String mode = load().getProperty("mode|" + suite + "|" + permission);
		return mode == null ? -1 : Integer.parseInt(mode);
	}

	public static void setPermissionMode(String suite, String permission, int mode) {
		put("mode|" + suite + "|" + permission, String.valueOf(mode));
	}

	public static String getMetadataEntry(String name, String vendor, String key) {
		return load().getProperty("entry|" + name + "|" + vendor + "|" + key);
	}

	public static void setMetadataEntry(String name, String vendor, String key, String value) {
		put("entry|" + name + "|" + vendor + "|" + key, value);
	}
}
