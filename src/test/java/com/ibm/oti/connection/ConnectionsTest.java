/*
 * Exercises the connection classes that Connector.open returns for ssl, socket, http and https
 * URLs against local servers on other threads, plus the ssl URL checks and the file input stream.
 * The TLS servers use the context from DeviceRun.tls. page builds an HTTP handler that answers
 * with a fixed word and the request URI, so the tests can check which path arrived. The tests
 * cover stream and connection state errors, a blocked read, session reuse over many requests, and
 * error messages.
 */
package com.ibm.oti.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.ive.midp.DeviceRun;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.StreamConnection;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLSocket;

import org.junit.Test;

public class ConnectionsTest {
	/**
	 * Reads to the end of the stream; ISO-8859-1 maps each byte to one char, so the bytes come
	 * back unchanged.
	 */
	static String read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int c;
		while ((c = in.read()) != -1)
			out.write(c);
		return out.toString("ISO-8859-1");
	}

	static HttpHandler page(final String body) {
		return new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				// For page("plain") and /b?c=d the body is plain /b?c=d, which is 12 bytes.
				byte[] bytes = (body + " " + exchange.getRequestURI()).getBytes("ISO-8859-1");
				exchange.sendResponseHeaders(200, bytes.length);
				exchange.getResponseBody().write(bytes);
				exchange.close();
			}
		};
	}

	@Test
	public void anSslConnectionExchangesBytesWithATlsServer() throws Exception {
		final SSLServerSocket server = (SSLServerSocket) DeviceRun.tls().getServerSocketFactory().createServerSocket(0);
		new Thread() {
			public void run() {
				// Reads exactly the five bytes of hello, answers with echo hello, then closes,
				// which ends the client's stream.
				try (Socket client = server.accept()) {
					byte[] buffer = new byte[5];
					new java.io.DataInputStream(client.getInputStream()).readFully(buffer);
					client.getOutputStream().write(("echo " + new String(buffer)).getBytes());
				} catch (IOException e) {
				}
			}
		}.start();
		StreamConnection connection = (StreamConnection) Connector.open("ssl://localhost:" + server.getLocalPort());
		OutputStream out = connection.openOutputStream();
		out.write("hello".getBytes());
		InputStream in = connection.openInputStream();
		assertEquals('e', in.read());
		// After the first byte, the other nine of the ten-byte reply already count as available.
		assertEquals(9, in.available());
		assertEquals("cho hello", read(in));
		assertEquals(0, in.available());
		try {
			// Only one input stream may be opened for each connection.
			connection.openInputStream();
			throw new AssertionError("second input stream opened");
		} catch (IOException e) {
			assertEquals("InputStream already open", e.getMessage());
		}
		in.close();
		try {
			in.read();
			throw new AssertionError("read after close");
		} catch (IOException e) {
			assertEquals("Stream already closed", e.getMessage());
		}
		out.close();
		connection.close();
		try {
			connection.openOutputStream();
			throw new AssertionError("stream of a closed connection");
		} catch (IOException e) {
			assertEquals("Connection is closed", e.getMessage());
		}
		server.close();
	}

	@Test
	public void aBlockedSslReadHoldsUpNoOtherConnection() throws Exception {
		final SSLServerSocket server = (SSLServerSocket) DeviceRun.tls().getServerSocketFactory().createServerSocket(0);
		final java.util.concurrent.CountDownLatch done = new java.util.concurrent.CountDownLatch(1);
		new Thread() {
			public void run() {
				try (SSLSocket quiet = (SSLSocket) server.accept()) {
					// Completes the handshake now, so the first client's connection is set up
					// while its data is held back.
					quiet.startHandshake();
					// the first client hears nothing until the second is done, or 5 seconds pass
					new Thread() {
						public void run() {
							try (Socket other = server.accept()) {
								other.getOutputStream().write('b');
							} catch (IOException e) {
							}
						}
					}.start();
					done.await(5, java.util.concurrent.TimeUnit.SECONDS);
					quiet.getOutputStream().write('a');
				} catch (Exception e) {
				}
			}
		}.start();
		// StringBuffer, because both the reader thread and this one append to it.
		final StringBuffer order = new StringBuffer();
		final InputStream first = ((StreamConnection) Connector.open("ssl://localhost:" + server.getLocalPort())).openInputStream();
		Thread reader = new Thread() {
			public void run() {
				try {
					order.append((char) first.read());
				} catch (IOException e) {
				}
			}
		};
		reader.start();
		// Gives the reader time to block in read on the first connection.
		Thread.sleep(300);
		order.append((char) ((StreamConnection) Connector.open("ssl://localhost:" + server.getLocalPort())).openInputStream().read());
		done.countDown();
		reader.join();
		// If the blocked read held up the second connection, a would only come once the latch
		// timed out, and the order would be ab.
		assertEquals("ba", order.toString());
		server.close();
	}

	@Test
	public void aSocketCarriesDataStreams() throws Exception {
		// Bound to loopback with a backlog of one; the echo thread writes back whatever arrives
		// until the client closes.
		final java.net.ServerSocket server = new java.net.ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress());
		new Thread() {
			public void run() {
				try (Socket client = server.accept()) {
					byte[] buffer = new byte[4096];
					int count;
					while ((count = client.getInputStream().read(buffer)) != -1)
						client.getOutputStream().write(buffer, 0, count);
				} catch (IOException e) {
				}
			}
		}.start();
		StreamConnection connection = (StreamConnection) Connector.open("socket://localhost:" + server.getLocalPort());
		java.io.DataOutputStream out = connection.openDataOutputStream();
		out.writeInt(-123456);
		// writeUTF sends é as two bytes in modified UTF-8, so non-ASCII text must survive the
		// round trip.
		out.writeUTF("h\u00e9llo");
		java.io.DataInputStream in = connection.openDataInputStream();
		assertEquals(-123456, in.readInt());
		assertEquals("h\u00e9llo", in.readUTF());
		connection.close();
		server.close();
	}

	@Test
	public void httpsGetsGiveTheirSessionsBackOnEveryPath() throws Exception {
		HttpsServer server = HttpsServer.create(new InetSocketAddress("localhost", 0), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(DeviceRun.tls()));
		server.createContext("/", page("secure"));
		server.start();
		try {
			// more than the device's 64 sessions each: a response code alone, then a connection
			// closed before its stream
			for (int i = 0; i < 140; i++) {
				HttpConnection connection = (HttpConnection) Connector.open("https://localhost:" + server.getAddress().getPort() + "/a");
				assertEquals(200, connection.getResponseCode());
				// Even passes close after reading only the status, and odd ones open the stream
				// and close the connection before reading it; 140 passes run each path 70 times.
				if (i % 2 == 0) {
					connection.close();
					continue;
				}
				InputStream in = connection.openInputStream();
				connection.close();
				// The stream stays readable after its connection is closed.
				assertEquals("secure /a", read(in));
				in.close();
			}
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void anHttpGetReadsStatusLengthAndBody() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/", page("plain"));
		server.start();
		try {
			HttpConnection connection = (HttpConnection) Connector.open("http://localhost:" + server.getAddress().getPort() + "/b?c=d");
			assertEquals(200, connection.getResponseCode());
			// The body plain /b?c=d is 12 bytes, the length that the server sent.
			assertEquals(12, connection.getLength());
			assertEquals("plain /b?c=d", read(connection.openInputStream()));
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void theSslUrlRulesGiveTheErrorsTheCodeNames() throws Exception {
		String[] urls = {"ssl://localhost", "ssl://localhost:70000", "ssl://localhost:x", "ssl://1host:443", "ssl://a..b:443"};
		// Each URL pairs with the message at the same index: a missing port, port 70000 above the
		// range, port x, and the hosts 1host and a..b.
		String[] messages = {"Must specify port", "Port out of range", "Invalid port: x", "Invalid host", "Invalid host"};
		for (int i = 0; i < urls.length; i++) {
			try {
				Connector.open(urls[i]);
				throw new AssertionError(urls[i] + " accepted");
			} catch (IllegalArgumentException e) {
				assertEquals(messages[i], e.getMessage());
			}
		}
		int[] port = new int[1];
		// The port comes after the last colon, so the host keeps its inner colon; the port is
		// returned through the one-element array.
		assertEquals("a:b", com.ibm.oti.connection.ssl.Connection.parseURL("//a:b:443", port, true));
		assertEquals(443, port[0]);
	}

	@Test
	public void aMissingFileIsConnectionNotFound() throws Exception {
		try {
			// The constructor itself throws, before any read.
			new com.ibm.oti.connection.file.FileInputStream("/nonexistent/file");
			throw new AssertionError("missing file opened");
		} catch (ConnectionNotFoundException e) {
		}
	}
}
