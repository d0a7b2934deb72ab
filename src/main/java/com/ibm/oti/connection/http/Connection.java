/*
 * setParameters splits the URL once. Request properties gather until connect runs;
 * getResponseCode, getHeaderField and openInputStream each call connect first, and it does its
 * work only while fSocket is still null. connect opens a socket through Connector and writes a GET
 * with a Host header and the properties. It then reads the status code and the headers into
 * parallel key and value vectors. When Content-Length is known, the body stream is cut to that
 * many bytes.
 */
package com.ibm.oti.connection.http;

import com.ibm.oti.connection.CreateConnection;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.StreamConnection;

/**
 * An HTTP/1.0 client connection, http://host[:port][/file]. The request goes out when the
 * response is first asked for.
 */
public class Connection implements CreateConnection, HttpConnection {
	String fHost;
	int fPort;
	String fFile;
	boolean fTimeouts;
	Vector fRequestKeys = new Vector();
	Vector fRequestValues = new Vector();
	StreamConnection fSocket;
	InputStream fInput;
	OutputStream fOutput;
	int fResponseCode = -1;
	Vector fHeaderKeys = new Vector();
	Vector fHeaderValues = new Vector();
	boolean fInputOpened, fClosed;

	public void setParameters(String name, int mode, boolean timeouts) throws IOException {
		fTimeouts = timeouts;
		if (name.startsWith("//"))
			name = name.substring(2);
		int slash = name.indexOf('/');
		// For "//host:8080/a/b" the file is "/a/b" and hostPort is "host:8080"; with no slash the
		// file is "/".
		fFile = slash == -1 ? "/" : name.substring(slash);
		String hostPort = slash == -1 ? name : name.substring(0, slash);
		// The last colon splits off the port, so "host:8080" gives port 8080; without a colon,
		// getDefaultPort supplies it.
		int colon = hostPort.lastIndexOf(':');
		fPort = getDefaultPort();
		if (colon != -1) {
			try {
				fPort = Integer.parseInt(hostPort.substring(colon + 1));
			} catch (NumberFormatException e) {
				throw new IllegalArgumentException("Invalid port: " + hostPort.substring(colon + 1));
			}
			hostPort = hostPort.substring(0, colon);
		}
		if (hostPort.length() == 0)
			throw new IllegalArgumentException("Invalid host");
		fHost = hostPort;
	}

	public String getProtocol() {
		return "http";
	}

	protected int getDefaultPort() {
		return 80;
	}

	public String getHostName() {
		return fHost;
	}

	public int getHostPort() {
		return fPort;
	}

	protected StreamConnection openSocket(boolean timeouts, String socketOptions) throws IOException {
		return (StreamConnection) Connector.open("socket://" + fHost + ":" + fPort, Connector.READ_WRITE, timeouts);
	}

	public void setRequestProperty(String key, String value) throws IOException {
		checkNotSent();
		fRequestKeys.addElement(key);
		fRequestValues.addElement(value);
	}

	/**
	 * Once connect has set fSocket the request has been written, so a property added afterwards
	 * could not be sent.
	 */
	void checkNotSent() throws IOException {
		if (fClosed)
			throw new IOException("Connection is closed");
		if (fSocket != null)
			throw new IOException("Already connected");
	}

	/**
	 * Sends the request and reads the status line and the headers.
	 */
	void connect() throws IOException {
		if (fClosed)
			throw new IOException("Connection is closed");
		// Repeated calls return here, which lets every getter call connect each time.
		if (fSocket != null)
			return;
		fSocket = openSocket(fTimeouts, null);
		StringBuffer request = new StringBuffer();
		request.append("GET ").append(fFile).append(" HTTP/1.0\r\n");
		request.append("Host: ").append(fHost).append(':').append(fPort).append("\r\n");
		for (int i = 0; i < fRequestKeys.size(); i++)
			request.append(fRequestKeys.elementAt(i)).append(": ").append(fRequestValues.elementAt(i)).append("\r\n");
		request.append("\r\n");
		fOutput = fSocket.openOutputStream();
		fOutput.write(request.toString().getBytes());
		fOutput.flush();
		fInput = fSocket.openInputStream();
		String status = readLine();
		if (status == null || !status.startsWith("HTTP/"))
			throw new IOException("Invalid response: " + status);
		// For "HTTP/1.1 200 OK" the code lies between the first space and the next, giving "200".
		// With no reason phrase, as in "HTTP/1.0 404", it runs to the end of the line.
		int space = status.indexOf(' ');
		int end = status.indexOf(' ', space + 1);
		if (end == -1)
			end = status.length();
		try {
			fResponseCode = Integer.parseInt(status.substring(space + 1, end));
		} catch (NumberFormatException e) {
			throw new IOException("Invalid response: " + status);
		}
		String line;
		// The loop stops at the blank line that ends the headers, or at the end of the stream; a
		// line without a colon is skipped.
		while ((line = readLine()) != null && line.length() > 0) {
			int colon = line.indexOf(':');
			if (colon == -1)
				continue;
			fHeaderKeys.addElement(line.substring(0, colon).trim());
			fHeaderValues.addElement(line.substring(colon + 1).trim());
		}
		// getLength calls getHeaderField, which calls connect again; fSocket is already set, so
		// that call returns at once. Without a usable Content-Length the body is read until the
		// socket's stream ends.
		long length = getLength();
		if (length >= 0)
			fInput = new LimitedInputStream(fInput, length);
	}

	String readLine() throws IOException {
		StringBuffer line = new StringBuffer();
		int c;
		// '\r' is dropped and '\n' ends the line, so both CRLF and LF endings work. null comes
		// only at the end of the stream with nothing read.
		while ((c = fInput.read()) != -1 && c != '\n') {
			if (c != '\r')
				line.append((char) c);
		}
		if (c == -1 && line.length() == 0)
			return null;
		return line.toString();
	}

	public int getResponseCode() throws IOException {
		connect();
		return fResponseCode;
	}

	/**
	 * Answers the value of the named header, the name taken without case; null when absent.
	 */
	public String getHeaderField(String name) throws IOException {
		connect();
		for (int i = 0; i < fHeaderKeys.size(); i++) {
			// The first header with a matching name wins, in the order the response sent them.
			if (((String) fHeaderKeys.elementAt(i)).equalsIgnoreCase(name))
				return (String) fHeaderValues.elementAt(i);
		}
		return null;
	}

	/**
	 * The Content-Length of the response, -1 when unknown.
	 */
	public long getLength() {
		try {
			String length = getHeaderField("Content-Length");
			if (length != null)
				return Long.parseLong(length);
		} catch (IOException e) {
		} catch (NumberFormatException e) {
		}
		return -1;
	}

	public InputStream openInputStream() throws IOException {
		if (fInputOpened)
			throw new IOException("InputStream already open");
		connect();
		// Marks the stream as the caller's, so close() leaves it for the caller to close.
		fInputOpened = true;
		return fInput;
	}

	/**
	 * Requests are GETs, without a body.
	 */
	public OutputStream openOutputStream() throws IOException {
		throw new IOException("Not supported");
	}

	public DataInputStream openDataInputStream() throws IOException {
		return new DataInputStream(openInputStream());
	}

	public DataOutputStream openDataOutputStream() throws IOException {
		// Always throws, because openOutputStream always does.
		return new DataOutputStream(openOutputStream());
	}

	public void close() throws IOException {
		fClosed = true;
		// the request's stream, and the response's when the caller never took it, are closed first,
		// so that the connection under them can close too
		if (fOutput != null)
			fOutput.close();
		if (fInput != null && !fInputOpened)
			fInput.close();
		if (fSocket != null)
			fSocket.close();
	}

	/**
	 * Ends the body after Content-Length bytes.
	 */
	static class LimitedInputStream extends InputStream {
		InputStream fIn;
		/**
		 * Counts the body bytes still to deliver; at 0, each read answers -1 without touching fIn.
		 */
		long fLeft;

		LimitedInputStream(InputStream in, long length) {
			fIn = in;
			fLeft = length;
		}

		public int read() throws IOException {
			if (fLeft <= 0)
				return -1;
			int c = fIn.read();
			if (c != -1)
				fLeft--;
			return c;
		}

		public int read(byte[] buffer, int offset, int length) throws IOException {
			if (fLeft <= 0)
				return -1;
			// Each read asks for at most fLeft bytes; with a Content-Length of 5 and a 1024-byte
			// buffer, at most 5 are read. The cast fits in an int because the minimum is never
			// above length.
			int count = fIn.read(buffer, offset, (int) Math.min(length, fLeft));
			if (count > 0)
				fLeft -= count;
			return count;
		}

		public int available() throws IOException {
			return (int) Math.min(fIn.available(), fLeft);
		}

		public void close() throws IOException {
			fIn.close();
		}
	}
}
