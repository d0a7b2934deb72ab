/*
 * Overrides both write methods so that bytes reaching them are appended to fBuffer instead of
 * being passed to the wrapped stream.
 */
package com.ibm.ive.midp;

import java.io.OutputStream;
import java.io.PrintStream;

/**
 * A PrintStream that keeps the text printed to it.
 */
public class StringPrintStream extends PrintStream {
	StringBuffer fBuffer = new StringBuffer();

	public StringPrintStream(OutputStream out) {
		super(out);
	}

	public void write(int b) {
		// The mask turns a negative byte into 0 to 255; for example, byte -1 becomes char 255.
		fBuffer.append((char) (b & 0xFF));
	}

	public void write(byte[] buf, int off, int len) {
		for (int i = 0; i < len; i++)
			write(buf[off + i]);
	}

	public String getString() {
		return fBuffer.toString();
	}
}
