/*
 * Keeps an editable field's text in a StringBuffer bounded by fMaxSize. The low 16 bits of the
 * constraints hold the kind, and PASSWORD is a flag above them. setString and insert change the
 * text under the library lock, and both then tell an attached peer to repaint.
 */
package javax.microedition.lcdui;

import com.ibm.ive.midp.Device;

/**
 * An editable text of a Form.
 */
public class TextField extends Item {
	public static final int ANY = 0;
	public static final int EMAILADDR = 1;
	public static final int NUMERIC = 2;
	public static final int PHONENUMBER = 3;
	public static final int URL = 4;
	public static final int DECIMAL = 5;
	public static final int PASSWORD = 0x10000;
	public static final int CONSTRAINT_MASK = 0xFFFF;

	StringBuffer fText = new StringBuffer();
	int fMaxSize;
	int fConstraints;
	TextFieldPeer fPeer;

	public TextField(String label, String text, int maxSize, int constraints) {
		super(label);
		if (maxSize <= 0)
			throw new IllegalArgumentException();
		// The flag bits are masked off, so NUMERIC|PASSWORD (0x10002) masks to 2 and passes, while
		// 6 throws.
		if ((constraints & CONSTRAINT_MASK) > DECIMAL)
			throw new IllegalArgumentException();
		fMaxSize = maxSize;
		fConstraints = constraints;
		// The initial text goes through setString, so text longer than maxSize throws here too.
		setString(text);
	}

	public String getString() {
		synchronized (Device.gLibraryLock) {
			return fText.toString();
		}
	}

	public void setString(String text) {
		synchronized (Device.gLibraryLock) {
			// A null text clears the field.
			if (text != null && text.length() > fMaxSize)
				throw new IllegalArgumentException();
			fText.setLength(0);
			if (text != null)
				fText.append(text);
			changed();
		}
	}

	public void insert(String src, int position) {
		synchronized (Device.gLibraryLock) {
			// The check counts all of src. A null src throws NullPointerException at src.length().
			if (fText.length() + src.length() > fMaxSize)
				throw new IllegalArgumentException();
			// The position is clamped: on "abc", -3 becomes 0 and 99 becomes 3.
			position = Math.max(0, Math.min(position, fText.length()));
			fText.insert(position, src);
			changed();
		}
	}

	public int size() {
		synchronized (Device.gLibraryLock) {
			return fText.length();
		}
	}

	void changed() {
		if (fPeer != null)
			fPeer.textChanged();
	}

	int getType() {
		return 2;
	}

	ItemPeer getItemPeer() {
		return fPeer;
	}
}
