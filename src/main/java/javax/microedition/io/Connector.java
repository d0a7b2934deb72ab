/*
 * open splits the URL at its first ':', loads and instantiates the scheme's handler by reflection,
 * and then hands it the rest of the URL with the mode and timeouts.
 */
package javax.microedition.io;

import com.ibm.oti.connection.CreateConnection;

import java.io.IOException;

/**
 * Opens connections: the scheme of a URL names the handler class
 * com.ibm.oti.connection.&lt;scheme&gt;.Connection, which gets the rest of the URL.
 */
public class Connector {
	public static final int READ = 1;
	public static final int WRITE = 2;
	public static final int READ_WRITE = 3;

	private Connector() {
	}

	public static Connection open(String name) throws IOException {
		// Defaults to READ_WRITE without timeouts.
		return open(name, READ_WRITE, false);
	}

	public static Connection open(String name, int mode, boolean timeouts) throws IOException {
		int colon = name.indexOf(':');
		// colon < 1 covers both a missing ':' (-1) and an empty scheme such as ":x" (0).
		if (colon < 1)
			throw new IllegalArgumentException(name);
		String scheme = name.substring(0, colon);
		CreateConnection connection;
		try {
			Class handler = Class.forName("com.ibm.oti.connection." + scheme + ".Connection");
			connection = (CreateConnection) handler.newInstance();
		} catch (Exception e) {
			// Any failure to load, create or cast the handler, as for a scheme with no handler
			// class, is reported with just the scheme.
			throw new ConnectionNotFoundException(scheme);
		}
		connection.setParameters(name.substring(colon + 1), mode, timeouts);
		// The handler must implement both CreateConnection and Connection, or this cast throws
		// ClassCastException.
		return (Connection) connection;
	}
}
