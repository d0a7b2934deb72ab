package com.ibm.ive.midp.ams;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Reads the entries of a JAR file.
 */
public class Zip {

	/**
	 * Answers the names of the JAR's entries, in their order in the file.
	 */
	public static Vector getCatalog(String jarName) throws IOException {
		Vector names = new Vector();
		ZipFile zip = new ZipFile(jarName);
		try {
			Enumeration entries = zip.entries();
			while (entries.hasMoreElements())
				names.addElement(((ZipEntry) entries.nextElement()).getName());
		} finally {
			zip.close();
		}
		return names;
	}

	/**
	 * Answers the bytes of one entry; a missing entry is an IOException.
	 */
	public static byte[] read(String jarName, String entryName) throws IOException {
		ZipFile zip = new ZipFile(jarName);
		try {
			ZipEntry entry = zip.getEntry(entryName);
			if (entry == null)
				throw new IOException(entryName);
			InputStream in = zip.getInputStream(entry);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int count;
			while ((count = in.read(buffer)) != -1)
				out.write(buffer, 0, count);
			return out.toByteArray();
		} finally {
			zip.close();
		}
	}
}
