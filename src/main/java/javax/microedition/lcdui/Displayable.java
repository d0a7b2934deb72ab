package javax.microedition.lcdui;

import com.ibm.ive.midp.Device;
import com.ibm.ive.midp.FastVector;

/**
 * An object that the display shows: its title, ticker and commands, and the peer that shows it.
 */
public abstract class Displayable {
	DisplayablePeer fPeer;
	FastVector fCommands = new FastVector();
	CommandListener fCommandListener;
	String fTitle;
	Ticker fTicker;

	Displayable(String title) {
		fTitle = title;
	}

	public void addCommand(Command cmd) {
		synchronized (Device.gLibraryLock) {
			if (cmd == null)
				throw new NullPointerException();
			if (!fCommands.contains(cmd)) {
				fCommands.addElement(cmd);
				if (fPeer != null)
					fPeer.updateCommands();
			}
		}
	}

	public void removeCommand(Command cmd) {
		synchronized (Device.gLibraryLock) {
			if (fCommands.removeElement(cmd) && fPeer != null)
				fPeer.updateCommands();
		}
	}

	public void setCommandListener(CommandListener l) {
		synchronized (Device.gLibraryLock) {
			fCommandListener = l;
		}
	}

	public boolean isShown() {
		synchronized (Device.gLibraryLock) {
			return fPeer != null && fPeer.isShown();
		}
	}

	public String getTitle() {
		return fTitle;
	}

	public void setTitle(String title) {
		synchronized (Device.gLibraryLock) {
			fTitle = title;
			if (fPeer != null)
				fPeer.updateTitle();
		}
	}

	public void setTicker(Ticker ticker) {
		synchronized (Device.gLibraryLock) {
			fTicker = ticker;
			if (fPeer != null)
				fPeer.updateTitle();
		}
	}

	/**
	 * The type that DisplayPeer builds a peer for: 0 Canvas, 1 List, 2 Form, 3 Alert, 4 TextBox.
	 */
	abstract int getDisplayableType();

	/**
	 * Commands other than the alert's dismiss command.
	 */
	int numApplicationCommands() {
		int count = fCommands.size();
		if (fCommands.contains(Alert.DISMISS_COMMAND))
			count--;
		return count;
	}

	/**
	 * Hands the command to the listener; exceptions of the application are printed.
	 */
	void sendCommand(Command cmd) {
		CommandListener listener = fCommandListener;
		if (listener == null)
			return;
		try {
			listener.commandAction(cmd, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	Display getDisplay() {
		return fPeer == null ? null : fPeer.getDisplay();
	}
}
