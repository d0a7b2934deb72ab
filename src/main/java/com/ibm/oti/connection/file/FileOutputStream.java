/*
 * Forwards each write and close to a java.io.FileOutputStream. write(byte[]) is inherited from
 * OutputStream and ends in the three-argument write.
 */
package com.ibm.oti.connection.file;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;

import javax.microedition.io.ConnectionNotFoundException;

/**
 * Writes a file of the device's storage; a file that cannot be made is a
 * ConnectionNotFoundException.
 */
public class FileOutputStream extends OutputStream {
	java.io.FileOutputStream fOut;

	public FileOutputStream(String fileName, boolean append) throws ConnectionNotFoundException {
		try {
			// With append false an existing file is truncated, so MidletCatalog.save and
			// MidletLoader.store rewrite their files whole.
			fOut = new java.io.FileOutputStream(fileName, append);
		} catch (FileNotFoundException e) {
			throw new ConnectionNotFoundException(fileName);
		}
	}

	public void write(int b) throws IOException {
		fOut.write(b);
	}

	public void write(byte[] buffer, int offset, int length) throws IOException {
		fOut.write(buffer, offset, length);
	}

	public void close() throws IOException {
		fOut.close();
	}
}
