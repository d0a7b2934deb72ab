/*
 * Implements a List screen by passing each call to one ChoiceImpl made for the list type, taking
 * Device.gLibraryLock around every public method except the constructors. Only insert and set
 * check the image first, and they do it before locking. An implicit list turns a selection into
 * SELECT_COMMAND, which goes to the screen's listener through sendCommand.
 */
package javax.microedition.lcdui;

import com.ibm.ive.midp.Device;

/**
 * A screen that is a list of choices.
 */
public class List extends Screen implements Choice {
	/**
	 * fireSelectCommand passes this very object, so a command listener can tell a selection by
	 * comparing the command it gets with this field.
	 */
	public static final Command SELECT_COMMAND = new Command("", Command.SCREEN, 0);

	/**
	 * Holds the elements and the selection; ListPeer builds its one choice component over this
	 * same object.
	 */
	ChoiceImpl fChoice;

	public List(String title, int listType) {
		super(title);
		// Only the three types are accepted; any other value, such as Choice.POPUP, throws before
		// a ChoiceImpl exists.
		if (listType != IMPLICIT && listType != EXCLUSIVE && listType != MULTIPLE)
			throw new IllegalArgumentException();
		fChoice = new ChoiceImpl(listType);
	}

	public List(String title, int listType, String[] stringElements, Image[] imageElements) {
		this(title, listType);
		// The type check in the other constructor has already passed by the time the elements are
		// filled in.
		fChoice.setContents(stringElements, imageElements);
	}

	public String getString(int elementNum) {
		synchronized (Device.gLibraryLock) {
			return fChoice.getString(elementNum);
		}
	}

	public int append(String stringPart, Image imagePart) {
		synchronized (Device.gLibraryLock) {
			return fChoice.append(stringPart, imagePart);
		}
	}

	public void deleteAll() {
		synchronized (Device.gLibraryLock) {
			fChoice.deleteAll();
		}
	}

	public int getSelectedIndex() {
		synchronized (Device.gLibraryLock) {
			return fChoice.getSelectedIndex();
		}
	}

	public void delete(int elementNum) {
		synchronized (Device.gLibraryLock) {
			fChoice.delete(elementNum);
		}
	}

	public Image getImage(int elementNum) {
		synchronized (Device.gLibraryLock) {
			return fChoice.getImage(elementNum);
		}
	}

	public int getSelectedFlags(boolean[] selectedArray_return) {
		synchronized (Device.gLibraryLock) {
			return fChoice.getSelectedFlags(selectedArray_return);
		}
	}

	public void insert(int elementNum, String stringPart, Image imagePart) {
		// A mutable image throws IllegalArgumentException before the lock is taken, so the
		// elements stay unchanged.
		if (imagePart != null && imagePart.isMutable())
			throw new IllegalArgumentException();
		synchronized (Device.gLibraryLock) {
			fChoice.insert(elementNum, stringPart, imagePart);
		}
	}

	public boolean isSelected(int elementNum) {
		synchronized (Device.gLibraryLock) {
			return fChoice.isSelected(elementNum);
		}
	}

	public void set(int elementNum, String stringPart, Image imagePart) {
		if (imagePart != null && imagePart.isMutable())
			throw new IllegalArgumentException();
		synchronized (Device.gLibraryLock) {
			fChoice.set(elementNum, stringPart, imagePart);
		}
	}

	public void setSelectedFlags(boolean[] selectedArray) {
		synchronized (Device.gLibraryLock) {
			fChoice.setSelectedFlags(selectedArray);
		}
	}

	public void setSelectedIndex(int elementNum, boolean selected) {
		synchronized (Device.gLibraryLock) {
			fChoice.setSelectedIndex(elementNum, selected);
		}
	}

	public int size() {
		synchronized (Device.gLibraryLock) {
			return fChoice.size();
		}
	}

	/**
	 * An implicit list's selection sends its select command to the listener.
	 */
	void fireSelectCommand() {
		// An EXCLUSIVE or MULTIPLE list sends nothing here.
		if (fChoice.fType == IMPLICIT)
			sendCommand(SELECT_COMMAND);
	}

	int getDisplayableType() {
		return 1;
	}
}
