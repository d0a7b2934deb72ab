package javax.microedition.lcdui;

import com.ibm.ive.midp.Device;

/**
 * Something a Form holds: a label, layout directives and a default command.
 */
public abstract class Item {
	public static final int LAYOUT_DEFAULT = 0;
	public static final int LAYOUT_LEFT = 1;
	public static final int LAYOUT_RIGHT = 2;
	public static final int LAYOUT_CENTER = 3;
	public static final int LAYOUT_NEWLINE_BEFORE = 0x100;
	public static final int LAYOUT_NEWLINE_AFTER = 0x200;
	public static final int LAYOUT_2 = 0x4000;
	public static final int PLAIN = 0;
	public static final int HYPERLINK = 1;
	public static final int BUTTON = 2;

	String fLabel;
	int fLayout;
	/**
	 * The screen that holds this item, null while it is in none.
	 */
	Screen fScreen;
	Command fDefaultCommand;

	Item(String label) {
		fLabel = label;
	}

	public String getLabel() {
		return fLabel;
	}

	public int getLayout() {
		return fLayout;
	}

	public void setLayout(int layout) {
		synchronized (Device.gLibraryLock) {
			fLayout = layout;
			invalidate();
		}
	}

	/**
	 * The command that pressing the item fires.
	 */
	public void setDefaultCommand(Command cmd) {
		synchronized (Device.gLibraryLock) {
			fDefaultCommand = cmd;
			if (fScreen instanceof Form)
				((Form) fScreen).itemsChanged();
		}
	}

	void checkAppearanceMode(int appearanceMode) {
		if (appearanceMode != PLAIN && appearanceMode != HYPERLINK && appearanceMode != BUTTON)
			throw new IllegalArgumentException();
	}

	Screen getScreen() {
		return fScreen;
	}

	/**
	 * The kind of item, by which the form builds its peer: 0 StringItem, 1 ImageItem, 2
	 * TextField, 3 DateField, 4 ChoiceGroup, 5 Gauge.
	 */
	abstract int getType();

	abstract ItemPeer getItemPeer();

	/**
	 * The screen's command listener gets the item's command.
	 */
	void fireCommand(Command cmd) {
		if (cmd != null && fScreen != null)
			fScreen.sendCommand(cmd);
	}

	/**
	 * Tells the form's ItemStateListener that the user changed this item.
	 */
	void notifyStateChanged() {
		if (fScreen instanceof Form) {
			ItemStateListener listener = ((Form) fScreen).fItemStateListener;
			if (listener != null)
				listener.itemStateChanged(this);
		}
	}

	/**
	 * Lays the item out again, after a change of its size.
	 */
	void invalidate() {
		ItemPeer peer = getItemPeer();
		if (peer != null)
			peer.invalidate();
	}
}
