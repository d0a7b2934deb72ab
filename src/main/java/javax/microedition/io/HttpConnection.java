/*
 * Declares the HTTP operations on a stream connection: response code, length, header lookup and
 * request properties.
 */
package javax.microedition.io;

import java.io.IOException;

/**
 * A connection to an HTTP server.
 */
public interface HttpConnection extends StreamConnection {
	int HTTP_OK = 200;
	int HTTP_UNAUTHORIZED = 401;

	long getLength();
	int getResponseCode() throws IOException;
	String getHeaderField(String name) throws IOException;
	void setRequestProperty(String key, String value) throws IOException;
}
