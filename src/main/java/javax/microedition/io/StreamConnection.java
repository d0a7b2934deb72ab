/*
 * Adds stream access to a connection; the socket handler returns the raw socket streams and wraps
 * them for the Data variants.
 */
package javax.microedition.io;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A connection with an input and an output stream.
 */
public interface StreamConnection extends Connection {
	InputStream openInputStream() throws IOException;
	OutputStream openOutputStream() throws IOException;
	DataInputStream openDataInputStream() throws IOException;
	DataOutputStream openDataOutputStream() throws IOException;
}
