package javax.microedition.lcdui;

import com.ibm.ive.midp.Device;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * A date, a time of day or both, that the user picks.
 */
public class DateField extends Item {
	public static final int DATE = 1;
	public static final int TIME = 2;
	public static final int DATE_TIME = 3;

	Date fDate;
	int fInputMode;
	TimeZone fTimeZone;
	DateFieldPeer fPeer;

	public DateField(String label, int mode) {
		this(label, mode, null);
	}

	public DateField(String label, int mode, TimeZone timeZone) {
		super(label);
		fTimeZone = timeZone == null ? TimeZone.getDefault() : timeZone;
		setInputMode(mode);
	}

	public Date getDate() {
		synchronized (Device.gLibraryLock) {
			return fDate == null ? null : new Date(fDate.getTime());
		}
	}

	public void setDate(Date date) {
		synchronized (Device.gLibraryLock) {
			fDate = date == null ? null : adjustDate(date);
			if (fPeer != null)
				fPeer.setDate(fDate);
		}
	}

	public void setInputMode(int mode) {
		synchronized (Device.gLibraryLock) {
			if (mode != DATE && mode != TIME && mode != DATE_TIME)
				throw new IllegalArgumentException();
			fInputMode = mode;
			if (fDate != null)
				fDate = adjustDate(fDate);
			if (fPeer != null)
				fPeer.updateInputMode();
		}
	}

	Calendar getCalendar() {
		return Calendar.getInstance(fTimeZone);
	}

	/**
	 * Keeps the parts of the date that the input mode shows: a date alone starts at midnight, a
	 * time alone lies on 1 January 1970. Seconds are dropped.
	 */
	Date adjustDate(Date date) {
		Calendar cal = getCalendar();
		cal.setTime(date);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		if (fInputMode == DATE) {
			cal.set(Calendar.HOUR_OF_DAY, 0);
			cal.set(Calendar.MINUTE, 0);
		} else if (fInputMode == TIME) {
			cal.set(Calendar.YEAR, 1970);
			cal.set(Calendar.MONTH, Calendar.JANUARY);
			cal.set(Calendar.DATE, 1);
		}
		return cal.getTime();
	}

	/**
	 * Takes the date the user picked and tells the listener.
	 */
	void updateDate(Date date) {
		fDate = date;
		notifyStateChanged();
	}

	int getType() {
		return 3;
	}

	ItemPeer getItemPeer() {
		return fPeer;
	}
}
