package javax.microedition.lcdui;

import com.ibm.ive.midp.Device;
import com.ibm.ive.midp.FastVector;

/**
 * javax.microedition.lcdui.Alert.
 */
public class Alert
	extends Screen {
	/**
	 * Besides FOREVER, setTimeout accepts only positive millisecond values.
	 */
	public static final int FOREVER = -2;

	private static final int DEFAULT_TIMEOUT = Alert.FOREVER;

	// The instance of this default listener
	private static CommandListener gDefaultListener =
		new DefaultCommandListener();

	// The maximum length of the text for this object
	private static final int STRING_MAX_LENGTH = 1500;
	private Image fImage;
	private String fText;
	private int fTimeout;
	AlertType fType;
	private Alarm fAlarm;

	static final Command DISMISS_COMMAND =
		new Command(
			AlertPeer.getDismissLabel(),
			Command.OK,
			0);

	private boolean fCommandModal;

	// The StringItem which contains the alert text.
	private StringItem fStringItem;

	// The ImageItem which contains the alert image
	private ImageItem fImageItem;

	// The Vector which contains them
	FastVector fItems;

	/**
	 * Constructs an Alert with the given title and no text, no image and
	 * no type.
	 * 
	 * @param title
	 *            Alert title
	 */
	public Alert(String title) {
		this(title, null, null, null);
	}

	/**
	 * Constructs an Alert with the specified text, image, and content coloring.
	 * 
	 * @param title
	 *            Alert title
	 * @param text
	 *            Text of alert
	 * @param image
	 *            Image to go with the alert
	 * @param type
	 *            Type of alert. May be null for unspecified type.
	 * @throws IllegalArgumentException
	 *             if the image is mutable
	 */
	public Alert(String title, String text, Image image, AlertType type) {
		// A null title is stored as an empty string.
		super(title == null ? "" : title);

		fImage = image;
		// Text longer than 1500 characters is cut to its first 1500.
		fText = enforceStringBounds(text);
		fType = type;
		fItems = new FastVector();

		// A mutable image is an error
		if (image != null && image.isMutable()) {
			throw new IllegalArgumentException();
		}

		// Initialize the ImageItem and StringItem
		fImageItem = new ImageItem(null, image, 0, null);
		fImageItem.setLayout(Item.LAYOUT_CENTER);
		fStringItem = new StringItem(null, fText);
		fStringItem.setLayout(Item.LAYOUT_LEFT | Item.LAYOUT_NEWLINE_BEFORE);
		fStringItem.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM));

		// Add the ImageItem and StringItem
		fItems.addElement(fImageItem);
		fItems.addElement(fStringItem);

		// Add the dismiss command
		super.addCommand(DISMISS_COMMAND);
		super.setCommandListener(gDefaultListener);

		// New alerts stay up until dismissed, because the default timeout is FOREVER.
		setTimeout(DEFAULT_TIMEOUT);
	}

	/**
	 * Illegal operation. Commands may not be added to an Alert. Command
	 * listeners for Alerts are treated specially, so that they will not be
	 * called if this Alert is dismissed with the DISMISS_COMMAND.
	 */
	public void addCommand(Command c) {
		throw new IllegalStateException();
	}

	private void cancelAlarm() {
		if (fAlarm != null) {
			fAlarm.cancel();
		}
	}

	/**
	 * Gets the default timeout which will be used if no timeout is explicitly
	 * set.
	 * 
	 * @return the integer value of the default timeout 
	 */
	public int getDefaultTimeout() {
		// The empty block only acquires and releases the library lock; the result is a constant.
		synchronized (Device.gLibraryLock) {}
		return DEFAULT_TIMEOUT;
	}

	/**
	 * Gets the reference of the image used in this alert. A null may be
	 * returned, which indicates that there is no image.
	 * 
	 * @return the reference of the image used in this alert, or null if there
	 *         is no image
	 */
	public Image getImage() {
		synchronized (Device.gLibraryLock) {
			return fImage;
		}
	}

	/**
	 * Returns the string used in the alert. A null reference may be returned,
	 * which indicates that there is no string (although a null reference may
	 * also be explicitly passed to the constructor or to setString()).
	 * 
	 * @return The string used in the alert, or null
	 */
	public String getString() {
		synchronized (Device.gLibraryLock) {
			return fText;
		}
	}

	/**
	 * Gets the amount of time the alert will be displayed.
	 * 
	 * @return the timeout of this alert, in milliseconds
	 */
	public int getTimeout() {
		synchronized (Device.gLibraryLock) {
			return fTimeout;
		}
	}

	/**
	 * Gets the AlertType of this alert
	 * 
	 * @return The alert type
	 */
	public AlertType getType() {
		synchronized (Device.gLibraryLock) {
			return fType;
		}
	}

	/**
	 * Illegal operation. Command listeners may not be set on an Alert.
	 */
	public void setCommandListener(CommandListener listener) {
		throw new IllegalStateException();
	}

	/**
	 * Sets the image used in this alert. The image may be null, which indicates
	 * no image.
	 */
	public void setImage(Image image) {
		synchronized (Device.gLibraryLock) {
			if (image != null && image.isMutable()) {
				throw new IllegalArgumentException();
			}
			fImage = image;
			fImageItem.setImage(fImage);

		}
	}

	/**
	 * Sets the string used in this alert. Any previous string will be
	 * overwritten. Passing a null reference indicates that there is no string.
	 */
	public void setString(String str) {
		synchronized (Device.gLibraryLock) {
			fText = enforceStringBounds(str);
			fStringItem.setText(fText);
		}
	}

	/**
	 * Null passes through unchanged; only strings over STRING_MAX_LENGTH are truncated.
	 */
	private String enforceStringBounds(String text) {
		if (text == null) {
			return (null);
		}

		else if (text.length() > STRING_MAX_LENGTH) {
			return (text.substring(0, STRING_MAX_LENGTH));
		}

		else {
			return (text);
		}
	}

	/**
	 * Sets the amount of time the alert will be displayed.
	 */
	public void setTimeout(int time) {
		synchronized (Device.gLibraryLock) {
			// Zero and every negative value except FOREVER (-2) are rejected; for example, -1
			// throws.
			if ((time != FOREVER) && (time <= 0)) {
				throw new IllegalArgumentException();
			}
			fTimeout = time;
		}
	}

	/**
	 * Sets the alert type of this alert
	 */
	public void setType(AlertType type) {
		synchronized (Device.gLibraryLock) {
			fType = type;
			if (fPeer != null) {
				((PalmAlertPeer) fPeer).changeType();
			}
		}
	}

	/**
	 * Overrides the removeCommand in Screen to prevent the dismiss command from
	 * being removed. If "c" is a dismiss command, then removeCommand(c) will be
	 * ignored.
	 */
	public void removeCommand(Command c) {
		synchronized (Device.gLibraryLock) {
			// Matching is by identity, so the shared DISMISS_COMMAND can never be removed.
			if (c == DISMISS_COMMAND) {
				return;
			}

			super.removeCommand(c);

			// If there are no more non-system commands, add the dismiss command
			// back in
			if (numApplicationCommands() == 0) {
				super.addCommand(DISMISS_COMMAND);
			}
			// If this Alert has at most one command, it is not
			// command modal.
			if (numApplicationCommands() <= 1) {
				fCommandModal = false;
			}
		}
	}

	int getDisplayableType() {
		return 3;
	}

	// Return the number of items in this Alert.
	int getItemCount() {
		return (fItems.size());
	}

	// Return the Item at the specified index.
	Item getItem(int index) {
		if (fItems == null)
			return null;
		return ((Item) fItems.elementAt(index));
	}

	// If the timeout for this alert expired without a user command,
	// act like the user selected the one command for this alert.
	private void timeoutOccurred() {
		// A timeout selects a command only when exactly one is present; otherwise it does nothing.
		if (fCommands.size() == 1) {
			super.sendCommand((Command) fCommands.elementAt(0));
		}
	}

	/*
	 * Advance to the previous screen. This method is used to implement the
	 * default command listener.
	 */
	private void advance() {
		// Without a peer the alert is not shown, so there is no previous screen to return to.
		if (fPeer == null) {
			return;
		}

		Display display = fPeer.getDisplay();
		display.setCurrent(display.getPrevious());
	}

	// Notification that this alert is being displayed.
	void isOpening(Display display) {
		if (fType != null) {
			fType.playSound(display);
		}

		// The alarm is started only for a finite timeout on an alert that is not command modal.
		if (fTimeout != FOREVER && !fCommandModal) {
			fAlarm = new Alarm(fTimeout, this);
			fAlarm.start();
		}
	}

	// Called by AlertPeer to inform alert of its modality
	void setContentModal(boolean isModal) {
		// Content that does not fit cancels any alarm and forces FOREVER. False never restores a
		// finite timeout.
		if (isModal) {
			cancelAlarm();
			setTimeout(FOREVER);
		}
	}

	// The alert command listener which sets the next screen to be displayed to
	// be the previous screen.
	static class DefaultCommandListener implements CommandListener {
		/**
		 * The alarm is cancelled first so that a pending timeout cannot fire after the alert has
		 * been dismissed.
		 */
		public void commandAction(Command c, Displayable d) {
			((Alert) d).cancelAlarm();
			((Alert) d).advance();
		}
	}

	// If Alert times out before the user selects a command, an
	// alarm will be issued to force a selection.
	static class Alarm
		extends Thread {
		private int timeout;
		private Alert alert;
		private boolean cancelled = false;

		/**
		 * Alarm constructor
		 * 
		 * @param timeout
		 * @param a
		 */
		Alarm(int timeout, Alert a) {
			this.timeout = timeout;
			this.alert = a;
		}

		/**
		 * Cancel this alarm.
		 */
		public void cancel() {
			// This only sets a flag; the alarm thread finishes its sleep and then exits without
			// notifying.
			cancelled = true;
		}

		/**
		 * Wait for the timeout. If not cancelled before the end of the
		 * timeout, call the alert to notify that the timeout occurred.
		 */
		public void run() {
			try {
				// An interrupt ends the wait early, and the timeout still fires unless cancelled.
				sleep(timeout);
			} catch (InterruptedException ie) {
				// ignore and continue
			}
			if (!cancelled)
				alert.timeoutOccurred();
		}
	}
}
