/*
 * Holds a StringItem's text and font; each setter runs under the library lock and then calls
 * invalidate, so an attached peer lays the item out again.
 */
package javax.microedition.lcdui;

import com.ibm.ive.midp.Device;

/**
 * A label and a text that the user cannot change.
 */
public class StringItem extends Item {
	String fText;
	Font fFont;
	StringItemPeer fPeer;

	public StringItem(String label, String text) {
		super(label);
		fText = text;
		fFont = Font.getDefaultFont();
	}

	public void setText(String text) {
		synchronized (Device.gLibraryLock) {
			fText = text;
			invalidate();
		}
	}

	public void setFont(Font font) {
		synchronized (Device.gLibraryLock) {
			// A null font falls back to the default font, so fFont is not null after the
			// constructor or this setter.
			fFont = font == null ? Font.getDefaultFont() : font;
			invalidate();
		}
	}

	int getType() {
		return 0;
	}

	ItemPeer getItemPeer() {
		return fPeer;
	}
}
