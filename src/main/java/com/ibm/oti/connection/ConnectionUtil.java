/*
 * Parses the ";"-separated parameter strings that the protocol handlers receive.
 */
package com.ibm.oti.connection;

import java.util.Vector;

/**
 * Helpers shared by the protocol handlers.
 */
public class ConnectionUtil {
	public static final String[][] NO_PARAMETERS = new String[0][];

	/**
	 * Splits "a=b;c=d" into {{"a","b"},{"c","d"}}; a parameter without '=' has an empty value.
	 */
	public static String[][] getParameters(String parameters) {
		Vector list = new Vector();
		int start = 0;
		// Using "<=" lets the text after the last ';' be read. For "a=b;", the pass at start 4
		// finds an empty tail and skips it. An empty string therefore gives an empty array.
		while (start <= parameters.length()) {
			int end = parameters.indexOf(';', start);
			if (end == -1)
				end = parameters.length();
			String parameter = parameters.substring(start, end);
			if (parameter.length() > 0) {
				int equals = parameter.indexOf('=');
				if (equals == -1)
					list.addElement(new String[] {parameter.trim(), ""});
				else
					list.addElement(new String[] {parameter.substring(0, equals).trim(), parameter.substring(equals + 1).trim()});
			}
			start = end + 1;
		}
		String[][] result = new String[list.size()][];
		list.copyInto(result);
		return result;
	}
}
