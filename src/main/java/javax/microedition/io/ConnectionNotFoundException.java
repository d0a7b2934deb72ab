package javax.microedition.io;

import java.io.IOException;

/**
 * Signals that the target of a connection does not exist or its protocol is not supported.
 */
public class ConnectionNotFoundException extends IOException {

	public ConnectionNotFoundException(String message) {
		super(message);
	}
}
