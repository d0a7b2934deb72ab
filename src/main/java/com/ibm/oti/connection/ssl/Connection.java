/*
 * Opens a TLS stream to a host and port through native calls and offers it as one input and one
 * output stream. The string form of setParameters splits off ';' parameters; the other form parses
 * the host and the required port, resolves the host to an address and connects while holding the
 * shared connect lock. The streams check their arguments and then pass reads and writes to native
 * code, and each read carries the timeout field. Closing the connection clears host, and native
 * resources are released only once neither stream is open, so closing the last stream afterwards
 * completes the release.
 */
package com.ibm.oti.connection.ssl;

import com.ibm.oti.connection.ConnectionUtil;
import com.ibm.oti.connection.CreateConnection;
import com.ibm.oti.connection.socket.Socket;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;

public class Connection implements CreateConnection, StreamConnection {
	
	static final int DEFAULT_TIMEOUT = 4*60*1000;	// 4 minutes
	static final int CLOSE_TIMEOUT = 5*1000;	// 5 seconds
	
	/**
	 * Shared by every instance. It serialises the native connect calls across all SSL connections;
	 * a receive holds only its own connection, so that a blocked read holds up no other.
	 */
	static Object connectLock = new Object();

	String host;
	/**
	 * port stays 0 until a connect. access is a Connector mode that the stream openers check, and
	 * timeout is passed to every native receive.
	 */
	int port = 0, access, timeout = 0;
	/**
	 * At most one stream of each kind may be open at a time, and while either flag is set, close
	 * keeps the native resources.
	 */
	boolean inputStreamOpen = false, outputStreamOpen = false;
	private int sessionHandle;	// SSL overhead
	private int globalRef;		// SSL overhead
	private int lastError;		// SSL overhead
	private boolean calledBack = false;
	private boolean readReady = false;
	private boolean closeReady = false;
	private static final int sleepTime = 2000; // 2 seconds
	
	static int netLibRef = 0;
	static int sslLibRef = 0;
	static int refCount = 0;
	static int contextTemplate;
	private int context;
	private int socket;
	
	private static native void initImpl();
	
	// Returns the number of duplicate SSL connections
	static synchronized int getRefCount() {
		return refCount;
	}
	
	// Increments/decrements number of duplicate SSL connections
	static synchronized void setRefCount(int val) {
		refCount += val;
	}
	
	/**
	 * Calls initImpl only when the shared count is zero and then raises it to 1, so an instance
	 * made while the count is above zero skips the native setup.
	 */
	public Connection() {
		// Activate platform resources if this is a new Connection
		if (getRefCount() == 0) {
			initImpl();
			setRefCount(1);
		}
	}
	
	/**
	 * Sets only host and access. host starts as the empty string because the stream openers treat
	 * a null host as closed.
	 */
	public Connection(int access){
		host = ""; // host will never be null
		this.access = access;
	}

	/**
	 * The port is required, so an address with no ':' throws IllegalArgumentException before any
	 * lookup. A failed lookup is rethrown as IOException prefixed with the host, and a refused
	 * connect keeps its type with host and port added.
	 */
	public void setParameters(String address, String[][] parameters, int mode, boolean timeouts) throws IOException{
		int[] addr = new int[1];
		host = address;
		access = mode;
		// For "//server:443" this gives host "server" and addr[0] = 443.
		host = parseURL(address, addr, true);
		int ip = 0;
		try {
			System.out.println("ssl: " + host);
			ip = convertToIPAddress(host);
		} catch (IOException e) {
			throw new IOException(host + " - " + e.getMessage());
		} catch (NumberFormatException e) {
			throw new IOException("Invalid host : " + host);
		}
		try {
			connectStream(0, addr[0], ip);
		} catch (ConnectionNotFoundException e) {
			throw new ConnectionNotFoundException(
				host + ':' + addr[0] + " - " + e.getMessage());
		}
	}

	/**
	 * A label may not start with a digit, a hyphen or a dot, and each character must be an ASCII
	 * letter, digit, hyphen or dot. "a1.b-2" passes, while "1a.b" and "a..b" fail.
	 */
	private static boolean isValidHost(String host) {
		boolean labelBegin = true;
		char c;
		for (int i = 0; i < host.length(); i++) {
			c = host.charAt(i);
			if (c == '.') {
				if (labelBegin) return false;
				labelBegin = true;
			} else if ((c >= '0' && c <= '9') || (c == '-')) {
				if (labelBegin) return false;
				labelBegin = false;
			} else if ((c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z')) {
				labelBegin = false;
			} else return false;
		}
		// Empty host or trailing dot
		if (labelBegin) return false;
		return true;
	}
	
	/*
	 * Converts the host name to an IP address
	 * @return IP address
	 */
	private int convertToIPAddress(String host) throws IOException {
		int ipAddress = 0;
		getIFUp();
		// A leading digit means a dotted quad, which is checked here
		if (host.length() > 0 && host.charAt(0) >= '0' && host.charAt(0) <= '9') {
			try {
				ipAddress = Socket.getIPImpl(host);
			} catch (Throwable e) {
				throw new IllegalArgumentException("Invalid host");
			}		
		} else {
			if (!isValidHost(host)) throw new IllegalArgumentException("Invalid host");
		
			try {
				ipAddress = Socket.getHostByNameImpl(host);
			} catch (Throwable e) {
				throw new ConnectionNotFoundException("Invalid host");
			}
		}
		return ipAddress;
	}
	
	private native void getIFUp();
	
	public void close() throws IOException {
		 	 // Clearing host first makes both openers refuse new streams and lets an open stream's
		 	 // close finish the release later.
		 	 host = null;

			// While either stream is still open, the count and native resources are kept, until
			// the last of them is closed.
			if (inputStreamOpen || outputStreamOpen)
				return;  
				
			 // Reached only when no stream is open. The count drops by one and the native session
			 // is closed.
			 setRefCount(-1); 
			 closeImpl();
	}

	public InputStream openInputStream() throws IOException {
		if (host == null)
			throw new IOException("Connection is closed");
		if (inputStreamOpen)
			throw new IOException("InputStream already open");
		if (access != Connector.READ && access != Connector.READ_WRITE)
			throw new IOException("Not open for READ");
		inputStreamOpen = true;
		// Each stream has its own open flag, so a second close does nothing, while inputStreamOpen
		// tells the connection whether an input stream is live.
		return new InputStream() {
			boolean open = true;
			public int available() throws IOException {
				return availableStreamImpl();
			}
			public void close() throws IOException {
				inputStreamOpen = false;
				// Only this stream's first close after the connection was closed calls
				// Connection.close, which releases the natives if the output side is closed too.
				if (open && host == null)
					Connection.this.close();
				open = false;
			}
			public int read(byte[] buf, int off, int len) throws IOException {
				if (!open) throw new IOException("Stream already closed");
				if (buf == null) throw new IOException("buffer is null");
				// A zero length returns 0 before the bounds check, so any offset is accepted then.
				// Otherwise off must lie inside buf, and off + len must not exceed its length.
				if (len == 0) return 0;
				if (off < 0 || len < 0 || off >= buf.length || buf.length - off < len) {
					throw new ArrayIndexOutOfBoundsException("Arguments out of bounds");
				}
				// receiveStream locks only this connection, so reads on other connections are not
				// held up.
				return receiveStream(buf, off, len, timeout);
			}
			public int read() throws IOException {
				if (!open) throw new IOException("Stream already closed");
				byte buf[] = new byte[1];
				int len = read(buf, 0, 1);
				// Masks the byte to 0..255, so a byte of -1 reads as 255 and only a count of -1
				// means end of stream.
				return ((-1 == len) ? len : buf[0] & 0xff);
			}
		};
	}

	public OutputStream openOutputStream() throws IOException {
		if (host == null)
			throw new IOException("Connection is closed");
		if (outputStreamOpen)
			throw new IOException("OutputStream already open");
		if (access != Connector.WRITE && access != Connector.READ_WRITE)
			throw new IOException("Not open for WRITE");
		outputStreamOpen = true;
		return new OutputStream() {
			boolean open = true;
			public void close() throws IOException {
				outputStreamOpen = false;
				// Same rule as the input side: the connection is finished only if it was already
				// closed and this stream is closing for the first time.
				if (open && host == null)
					Connection.this.close();
				open = false;
			}
			public void write(int value) throws IOException {
				if (!open) throw new IOException("Stream already closed");
				byte val[] = new byte[1];
				val[0] = (byte) value;
				write(val, 0, 1);
			}
			public void write(byte data[], int off, int len) throws IOException {
				if (!open) throw new IOException("Stream already closed");
				// A null buffer throws NullPointerException here, while the input side throws
				// IOException.
				if (data == null) throw new NullPointerException("Buffer is empty");
				if (len == 0) return;
				if (off < 0 || len < 0 || off >= data.length || data.length - off < len) {
					throw new ArrayIndexOutOfBoundsException("Arguments out of bounds");
				}
				sendStreamImpl(data, off, len);
			}
		};
	}

	/**
	 * Each wrapper opens the underlying stream, so the one-stream and access checks apply to it as
	 * well.
	 */
	public DataInputStream openDataInputStream() throws IOException {
		return new DataInputStream(openInputStream());
	}

	public DataOutputStream openDataOutputStream() throws IOException {
		return new DataOutputStream(openOutputStream());
	}

	void connectStream(int laddr, int rport, int raddr) throws IOException {
		synchronized(connectLock) {
			connectStreamImpl(laddr,rport, raddr);
		}
	}
	native void continueSessionImpl(); 
	native void connectStreamImpl(int laddr, int rport, int raddr) throws IOException;
	native void closeImpl();
	
	private int receiveStream(byte[] receiveData, int off, int len, int timeout) throws IOException {
		synchronized(this) {
			return receiveStreamImpl(receiveData, off, len, timeout);
		}
	}
	native int receiveStreamImpl(byte[] receiveData, int off, int len, int timeout) throws IOException;
	
	private int sendStream(byte[] sendData, int off, int len) throws IOException {
		synchronized(connectLock) {
			return sendStreamImpl(sendData, off, len);
		}
	}
	native int sendStreamImpl(byte[] sendData, int off, int len) throws IOException;
	
	native int availableStreamImpl() throws IOException;
	
	/**
	 * Parses the URL, checks it and returns the host.
	 * @return String host
	 */
	public static String parseURL(String url, int[] port, boolean portRequired) {
		// Strips a leading "//" and splits at the last ':', so "//server:443" gives "server" with
		// port[0] = 443. "server:" throws "Invalid port: " because the empty string does not
		// parse, and 70000 throws "Port out of range". With no ':' and no port required, the url
		// is returned and port is left unchanged.
		if(url.startsWith("//"))
			url = url.substring(2);
		int colIndex = url.lastIndexOf(':');
		if (colIndex == -1) {
			if (portRequired)
				throw new IllegalArgumentException("Must specify port");
			return url;
		}
		String portString = url.substring(colIndex+1, url.length());
		try {
			int portVal = Integer.parseInt(portString);
			if (portVal < 0 || portVal > 65535)
				throw new IllegalArgumentException("Port out of range");
			port[0] = portVal;
		} catch (NumberFormatException e) {
			throw new IllegalArgumentException("Invalid port: " + portString);
		}
		return url.substring(0, colIndex);
	}
	/**
	 * Splits at the first ';'. For "//server:443;a=b", "//server:443" is passed on with the
	 * parameters parsed from "a=b"; with no ';', ConnectionUtil.NO_PARAMETERS is used.
	 */
	public void setParameters(String name, int mode, boolean timeouts) throws IOException {
		String[][] params = ConnectionUtil.NO_PARAMETERS;
		int paramIndex = name.indexOf(';');
		if (paramIndex != -1) {
			params = ConnectionUtil.getParameters(name.substring(paramIndex + 1));
			name = name.substring(0, paramIndex);
		}
		setParameters(name, params, mode, timeouts);
	}
}
