package com.ibm.ive.midp;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

/**
 * The attributes of a MIDlet suite, from its JAD and its manifest. A JAD value stands over the
 * manifest's.
 */
public class MidletProperties extends Hashtable {

	/**
	 * Either stream may be null. Both are closed.
	 */
	public void loadProperties(InputStream jad, InputStream manifest) {
		load(manifest);
		load(jad);
	}

	/**
	 * Reads "Name: value" lines; a line that starts with a space continues the one before.
	 */
	public void load(InputStream in) {
		if (in == null)
			return;
		try {
			StringBuffer text = new StringBuffer();
			int c;
			while ((c = in.read()) != -1)
				text.append((char) c);
			in.close();
			String key = null;
			int start = 0, length = text.length();
			while (start < length) {
				int end = start;
				while (end < length && text.charAt(end) != '\n' && text.charAt(end) != '\r')
					end++;
				String line = text.toString().substring(start, end);
				start = end + 1;
				if (line.length() == 0)
					continue;
				if (line.charAt(0) == ' ' && key != null) {
					put(key, (String) get(key) + line.substring(1));
					continue;
				}
				int colon = line.indexOf(':');
				if (colon <= 0)
					continue;
				key = line.substring(0, colon).trim();
				put(key, line.substring(colon + 1).trim());
			}
		} catch (IOException e) {
		}
	}
}
