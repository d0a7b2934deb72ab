package com.ibm.oti.connection.socket;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;

/**
 * Host addresses as the device's network library gives them: an IPv4 address in an int, most
 * significant byte first.
 */
public class Socket {

	/**
	 * Parses a dotted quad such as "127.0.0.1"; anything else is an IllegalArgumentException.
	 */
	public static int getIPImpl(String host) {
		int address = 0, parts = 0, start = 0;
		while (start <= host.length()) {
			int end = host.indexOf('.', start);
			if (end == -1)
				end = host.length();
			int part = Integer.parseInt(host.substring(start, end));
			if (part < 0 || part > 255 || ++parts > 4)
				throw new IllegalArgumentException(host);
			address = (address << 8) | part;
			start = end + 1;
		}
		if (parts != 4)
			throw new IllegalArgumentException(host);
		return address;
	}

	/**
	 * Looks the host up; a host without an IPv4 address is an IOException.
	 */
	public static int getHostByNameImpl(String host) throws IOException {
		InetAddress[] addresses = InetAddress.getAllByName(host);
		for (int i = 0; i < addresses.length; i++) {
			if (addresses[i] instanceof Inet4Address) {
				byte[] b = addresses[i].getAddress();
				return ((b[0] & 0xFF) << 24) | ((b[1] & 0xFF) << 16) | ((b[2] & 0xFF) << 8) | (b[3] & 0xFF);
			}
		}
		throw new IOException(host);
	}
}
