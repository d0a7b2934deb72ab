/*
 * Wraps java.io.FileInputStream and forwards each read, available and close to it. read(byte[]) is
 * inherited from InputStream and ends in the three-argument read.
 */
package com.ibm.oti.connection.file;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.ConnectionNotFoundException;

/**
 * Reads a file of the device's storage; a missing file is a ConnectionNotFoundException.
 */
public class FileInputStream extends InputStream {
	java.io.FileInputStream fIn;

	public FileInputStream(String fileName) throws ConnectionNotFoundException {
		try {
			fIn = new java.io.FileInputStream(fileName);
		} catch (FileNotFoundException e) {
			// ConnectionNotFoundException is an IOException, so callers such as MidletCatalog.load
			// that catch IOException treat a missing file like any other read failure.
			throw new ConnectionNotFoundException(fileName);
		}
	}

	public int read() throws IOException {
		return fIn.read();
	}

	public int read(byte[] buffer, int offset, int length) throws IOException {
		return fIn.read(buffer, offset, length);
	}

	public int available() throws IOException {
		return fIn.available();
	}

	public void close() throws IOException {
		fIn.close();
	}
}
