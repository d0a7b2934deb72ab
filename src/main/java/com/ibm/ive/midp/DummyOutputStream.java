/*
 * An output stream that discards every byte written to it.
 */
package com.ibm.ive.midp;

import java.io.IOException;
import java.io.OutputStream;

public class DummyOutputStream extends OutputStream {
	/**
	 * Drops the byte and never throws, despite the declared IOException.
	 */
	public void write(int b) throws IOException {
	}
}
