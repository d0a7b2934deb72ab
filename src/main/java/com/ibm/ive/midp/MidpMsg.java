package com.ibm.ive.midp;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Messages of the runtime and the application manager, read from MidpMsg.properties. A missing
 * key answers the key itself.
 */
public class MidpMsg {

	static Properties gMessages = load("/com/ibm/ive/midp/MidpMsg.properties");

	/**
	 * Reads a properties file from the class path; a missing file gives an empty table.
	 */
	public static Properties load(String resource) {
		Properties messages = new Properties();
		InputStream in = MidpMsg.class.getResourceAsStream(resource);
		if (in != null) {
			try {
				messages.load(in);
				in.close();
			} catch (IOException e) {
			}
		}
		return messages;
	}

	/**
	 * Replaces each {n} in the message by the nth argument.
	 */
	public static String format(String message, Object[] args) {
		StringBuffer result = new StringBuffer(message);
		for (int i = 0; i < args.length; i++) {
			String key = "{" + i + "}";
			int index;
			while ((index = result.toString().indexOf(key)) != -1)
				result.replace(index, index + key.length(), String.valueOf(args[i]));
		}
		return result.toString();
	}

	public static String getString(String key) {
		return gMessages.getProperty(key, key);
	}

	public static String getString(String key, Object arg) {
		return format(getString(key), new Object[] {arg});
	}

	public static String getString(String key, Object arg1, Object arg2) {
		return format(getString(key), new Object[] {arg1, arg2});
	}
}
