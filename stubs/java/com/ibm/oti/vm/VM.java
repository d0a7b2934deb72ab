package com.ibm.oti.vm;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for the device VM's own class, so that the runtime runs on a desktop JVM. The JAD of
 * a launch is the file that the system property "midp.jad" names.
 */
public class VM {

	/**
	 * Answers the launch's JAD file, or null when none is named or it cannot be read.
	 */
	public static InputStream getJadAsStream() {
		String jad = System.getProperty("midp.jad");
		if (jad == null)
			return null;
		try {
			return new FileInputStream(jad);
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * The device VM keeps the MIDlet from ending the VM until allowMidpExit; this JVM has no such
	 * guard.
	 */
	public static void stopExit() {
	}

	public static void allowMidpExit() {
	}
}
