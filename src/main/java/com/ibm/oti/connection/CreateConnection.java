package com.ibm.oti.connection;

import java.io.IOException;

/**
 * A protocol handler that Connector creates by name and then gives the rest of the URL.
 */
public interface CreateConnection {
	void setParameters(String name, int mode, boolean timeouts) throws IOException;
}
