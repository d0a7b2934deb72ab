package javax.microedition.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A connection with an input and an output stream.
 */
public interface StreamConnection extends Connection {
	InputStream openInputStream() throws IOException;
	OutputStream openOutputStream() throws IOException;
}
