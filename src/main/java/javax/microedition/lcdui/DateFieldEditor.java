package javax.microedition.lcdui;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * The device's date and time pickers for a date field, and the formats the field shows.
 */
class DateFieldEditor {
	static final int DATE_WIDTH = Font.getDefaultFont().getStringWidth("00/00/0000") + DateFieldPeer.H_PADDING_TIMES_TWO;
	static final int TIME_WIDTH = Font.getDefaultFont().getStringWidth("00:00") + DateFieldPeer.H_PADDING_TIMES_TWO;

	Display fDisplay;
	Screen fScreen;
	DateFieldPeer fPeer;

	DateFieldEditor(Display display, Screen screen, DateFieldPeer peer) {
		fDisplay = display;
		fScreen = screen;
		fPeer = peer;
	}

	/**
	 * The pickers are the device's own dialogs; they hold nothing between uses.
	 */
	void create() {
	}

	void dispose() {
	}

	/**
	 * Shows the picker with year, month (1 to 12) and day; answers false when it is cancelled.
	 */
	static native boolean pickDate(String title, int[] yearMonthDay);

	/**
	 * Shows the picker with hour (0 to 23) and minute; answers false when it is cancelled.
	 */
	static native boolean pickTime(String title, int[] hourMinute);

	static String twoDigits(int value) {
		return value < 10 ? "0" + value : String.valueOf(value);
	}

	String formatDate(Calendar cal) {
		return twoDigits(cal.get(Calendar.MONTH) + 1) + "/" + twoDigits(cal.get(Calendar.DATE)) + "/" + cal.get(Calendar.YEAR);
	}

	String formatTime(Calendar cal) {
		return twoDigits(cal.get(Calendar.HOUR_OF_DAY)) + ":" + twoDigits(cal.get(Calendar.MINUTE));
	}

	void editDate(Date date, TimeZone zone, String title) {
		Calendar cal = Calendar.getInstance(zone);
		cal.setTime(date);
		int[] ymd = {cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DATE)};
		if (pickDate(title, ymd)) {
			cal.set(Calendar.DATE, 1);
			cal.set(Calendar.YEAR, ymd[0]);
			cal.set(Calendar.MONTH, ymd[1] - 1);
			cal.set(Calendar.DATE, ymd[2]);
			fPeer.adjustDate(cal);
		}
	}

	void editTime(Date date, TimeZone zone, String title) {
		Calendar cal = Calendar.getInstance(zone);
		cal.setTime(date);
		int[] hm = {cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE)};
		if (pickTime(title, hm)) {
			cal.set(Calendar.HOUR_OF_DAY, hm[0]);
			cal.set(Calendar.MINUTE, hm[1]);
			fPeer.adjustTime(cal);
		}
	}
}
