package javax.microedition.lcdui;

import com.ibm.ive.midp.Device;

/**
 * A bar that shows a value between 0 and a maximum; the user may change it when it is
 * interactive.
 */
public class Gauge extends Item {
	boolean fInteractive;
	int fMaxValue;
	int fValue;
	GaugePeer fPeer;

	public Gauge(String label, boolean interactive, int maxValue, int initialValue) {
		super(label);
		fInteractive = interactive;
		setMaxValue(maxValue);
		setValue(initialValue);
	}

	public int getValue() {
		return fValue;
	}

	/**
	 * A value outside 0 to the maximum is moved to the nearer end.
	 */
	public void setValue(int value) {
		synchronized (Device.gLibraryLock) {
			fValue = Math.max(0, Math.min(value, fMaxValue));
			if (fPeer != null)
				fPeer.repaint();
		}
	}

	public int getMaxValue() {
		return fMaxValue;
	}

	public void setMaxValue(int maxValue) {
		synchronized (Device.gLibraryLock) {
			if (maxValue <= 0)
				throw new IllegalArgumentException();
			fMaxValue = maxValue;
			setValue(fValue);
		}
	}

	int getType() {
		return 5;
	}

	ItemPeer getItemPeer() {
		return fPeer;
	}
}
