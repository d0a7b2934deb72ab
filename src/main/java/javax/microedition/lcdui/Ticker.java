package javax.microedition.lcdui;

/**
 * Text that scrolls across the top of a screen.
 */
public class Ticker {
	String fText;

	public Ticker(String str) {
		if (str == null)
			throw new NullPointerException();
		fText = str;
	}

}
