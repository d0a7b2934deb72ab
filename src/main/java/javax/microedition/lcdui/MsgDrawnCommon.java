package javax.microedition.lcdui;

import com.ibm.ive.midp.MidpMsg;

import java.util.Properties;

/**
 * Strings that the user interface draws, read from MsgDrawnCommon.properties. A missing key
 * answers null.
 */
public class MsgDrawnCommon {
	static Properties gMessages = MidpMsg.load("/javax/microedition/lcdui/MsgDrawnCommon.properties");

	public static String getString(String key) {
		return gMessages.getProperty(key);
	}
}
