/*
 * Opens a TCP socket for a URL whose scheme has already been removed. setParameters drops any ';'
 * options, gets the host and port from the ssl handler's parseURL and connects. The stream methods
 * and close then all work on that one socket.
 */
package com.ibm.oti.connection.socket;

import com.ibm.oti.connection.CreateConnection;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.io.StreamConnection;

/**
 * A plain TCP connection, socket://host:port.
 */
public class Connection implements CreateConnection, StreamConnection {
	/**
	 * Null until setParameters connects, which Connector calls right after creating the handler.
	 */
	java.net.Socket fSocket;

	public void setParameters(String name, int mode, boolean timeouts) throws IOException {
		int[] port = new int[1];
		// Options after the first ';' are dropped, so "host:80;x=1" connects to host:80.
		int paramIndex = name.indexOf(';');
		if (paramIndex != -1)
			name = name.substring(0, paramIndex);
		// parseURL returns the host and writes the port into port[0].
		String host = com.ibm.oti.connection.ssl.Connection.parseURL(name, port, true);
		try {
			fSocket = new java.net.Socket(host, port[0]);
		} catch (IOException e) {
			// A failed connect becomes ConnectionNotFoundException, with the host, the port and
			// the cause in its message.
			throw new ConnectionNotFoundException(host + ':' + port[0] + " - " + e.getMessage());
		}
	}

	public InputStream openInputStream() throws IOException {
		return fSocket.getInputStream();
	}

	public OutputStream openOutputStream() throws IOException {
		return fSocket.getOutputStream();
	}

	public DataInputStream openDataInputStream() throws IOException {
		return new DataInputStream(openInputStream());
	}

	public DataOutputStream openDataOutputStream() throws IOException {
		return new DataOutputStream(openOutputStream());
	}

	public void close() throws IOException {
		fSocket.close();
	}
}
