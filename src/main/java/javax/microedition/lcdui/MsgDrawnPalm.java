package javax.microedition.lcdui;

import com.ibm.ive.midp.MidpMsg;

import java.util.Properties;

/**
 * Strings of this platform's own dialogs, read from MsgDrawnPalm.properties. A missing key
 * answers null.
 */
public class MsgDrawnPalm {
	static Properties gMessages = MidpMsg.load("/javax/microedition/lcdui/MsgDrawnPalm.properties");

	public static String getString(String key) {
		return gMessages.getProperty(key);
	}
}
