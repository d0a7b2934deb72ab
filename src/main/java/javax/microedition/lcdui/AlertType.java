/*
 * Each of the five alert kinds is one shared instance holding a Device sound identifier. playSound
 * asks Device to play that sound and returns its answer.
 */
package javax.microedition.lcdui;

import com.ibm.ive.midp.Device;

/**
 * The kind of an alert, and the sound it plays.
 */
public class AlertType {
	public static final AlertType INFO = new AlertType(Device.SOUND_INFO);
	public static final AlertType WARNING = new AlertType(Device.SOUND_WARNING);
	public static final AlertType ERROR = new AlertType(Device.SOUND_ERROR);
	public static final AlertType ALARM = new AlertType(Device.SOUND_ALARM);
	public static final AlertType CONFIRMATION = new AlertType(Device.SOUND_CONFIRMATION);

	int fSound;

	AlertType(int sound) {
		fSound = sound;
	}

	public boolean playSound(Display display) {
		// A null display is rejected even though the sound never uses it.
		if (display == null)
			throw new NullPointerException();
		return Device.playSound(fSound);
	}
}
