package javax.microedition.io;

/**
 * A connection to an HTTP server.
 */
public interface HttpConnection extends StreamConnection {
	long getLength();
}
