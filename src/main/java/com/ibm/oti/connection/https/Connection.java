package com.ibm.oti.connection.https;

import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;

public class Connection extends com.ibm.oti.connection.http.Connection {

	public String getProtocol() {
		return "https";
	}
	protected int getDefaultPort() {
		// Port used when the URL gives none. 443 is the standard port for HTTPS.
		return 443;
	}
	protected StreamConnection openSocket(boolean timeouts, String socketOptions) throws IOException {
		String url = new StringBuffer("ssl://").append(
			getHostName()).append(":").append(getHostPort()).toString();
		return (StreamConnection) Connector.open(url, Connector.READ_WRITE, timeouts);
	}

}
