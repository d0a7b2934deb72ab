package javax.microedition.lcdui;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * The device's date and time pickers for a date field.
 */
class DateFieldEditor {
	static final int DATE_WIDTH = 60;
	static final int TIME_WIDTH = 40;

	Display fDisplay;
	Screen fScreen;
	DateFieldPeer fPeer;

	DateFieldEditor(Display display, Screen screen, DateFieldPeer peer) {
		fDisplay = display;
		fScreen = screen;
		fPeer = peer;
	}

	void create() {
	}

	void dispose() {
	}

	String formatDate(Calendar cal) {
		return "";
	}

	String formatTime(Calendar cal) {
		return "";
	}

	void editDate(Date date, TimeZone zone, String title) {
	}

	void editTime(Date date, TimeZone zone, String title) {
	}
}
