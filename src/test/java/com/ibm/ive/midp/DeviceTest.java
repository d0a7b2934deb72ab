/*
 * Runs small MIDlets under DeviceRun and checks the device layer by the lines they print. Events
 * registers itself as the event listener and prints each key, menu and pointer event it gets, so
 * the first test can feed scripted input lines and compare the printout. Services extends it to
 * call the dialog, sound, vibrate and backlight services and then end itself. The last test calls
 * Device's static helpers directly, without DeviceRun.
 */
package com.ibm.ive.midp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import org.junit.Test;

public class DeviceTest {

	/**
	 * Prints each event the device dispatches and runs three serial runnables.
	 */
	public static class Events extends MIDlet implements IEventListener {
		protected void startApp() {
			Device.setEventListener(this);
			for (int i = 1; i <= 3; i++) {
				// Each runnable needs its own final copy of the loop value; the expected output
				// has them print 1, 2 and 3 in the order they were queued.
				final int n = i;
				Display.getDisplay(this).callSerially(new Runnable() {
					public void run() {
						System.out.println("serial " + n);
					}
				});
			}
		}

		public boolean getAllowMenuEvents() {
			return false;
		}

		public void dispatchEvent(Event e) {
			System.out.println("event " + e.fType + " key=" + e.fKeyCode + " item=" + e.fSelectionIndex);
		}

		public void dispatchPointerEvent(Event e) {
			System.out.println("pointer " + e.fType + " " + e.fX + "," + e.fY);
		}

		protected void pauseApp() {
		}

		protected void destroyApp(boolean unconditional) {
		}
	}

	/**
	 * Uses the device's dialogs and services, then ends itself.
	 */
	public static class Services extends Events {
		protected void startApp() {
			Device.errorDialog("T1", "M1");
			Device.errorDialog("T2", "M2", "D2");
			Device.errorDialog("T3", null, new RuntimeException("boom"));
			for (int type = Device.SOUND_INFO; type <= Device.SOUND_ALARM; type++)
				Device.playSound(type);
			Device.vibrate(100);
			Device.flashBacklight(200);
			// Ending the MIDlet here is what lets its run finish with exit code 0, although it
			// gets no input lines.
			notifyDestroyed();
		}
	}

	@Test
	public void inputLinesReachTheListenerAsEvents() throws Exception {
		DeviceRun run = DeviceRun.run(new String[] {"wait 300", "pen 10 20", "down 30 40", "move 31 41", "up 32 42",
				"key 65", "wait 500", "repeat 'B'", "nav 0x404", "menu 7001", "stop"},
				"javax.microedition.lcdui.AppManager", Events.class.getName());
		// The run ends on the stop line, which leaves exit code 1 here, unlike the self-ending
		// Services run.
		assertEquals(run.toString(), 1, run.exitCode);
		assertTrue(run.toString(), run.out.contains("serial 1\nserial 2\nserial 3\n"));
		// A pen line yields type 3 then type 4 at the same point, while down, move and up give 3,
		// 5 and 4; a key line gives types 0 and 1 for one code, and a repeat of 'B' gives type 2
		// with code 66.
		assertTrue(run.toString(), run.out.contains("pointer 3 10,20\npointer 4 10,20\npointer 3 30,40\npointer 5 31,41\npointer 4 32,42\n"
				+ "event 0 key=65 item=0\nevent 1 key=65 item=0\n"
				// a repeat is only a repeat; the five-way left press is key 0x1c
				+ "event 2 key=66 item=0\nevent 0 key=28 item=0\nevent 8 key=28 item=7001\n"));
	}

	@Test
	public void dialogsSoundsAndServicesReachTheDevice() throws Exception {
		DeviceRun run = DeviceRun.run(new String[0], "javax.microedition.lcdui.AppManager", Services.class.getName());
		assertEquals(run.toString(), 0, run.exitCode);
		// A two-argument dialog offers only Quit; a details string adds Details, and a null
		// message with an exception shows Error, with the exception's toString as the details.
		assertTrue(run.toString(), run.out.contains("palmos: message box \"T1\" [Quit]\npalmos:   M1\n"
				+ "palmos: message box \"T2\" [Quit] [Details]\npalmos:   M2\npalmos:   details: D2\n"
				+ "palmos: message box \"T3\" [Quit] [Details]\npalmos:   Error\npalmos:   details: java.lang.RuntimeException: boom\n"));
		// confirmation and warning play the device's own sound numbers
		assertTrue(run.toString(), run.out.contains("palmos: sound info\npalmos: sound confirmation\npalmos: sound error\n"
				+ "palmos: sound warning\npalmos: sound alarm\npalmos: vibrate 100\npalmos: backlight 200\n"));
	}

	@Test
	public void stackTracesSoundTypesAndKeyNames() {
		String trace = Device.getStackTrace(new IllegalArgumentException("bad"));
		assertTrue(trace, trace.startsWith("java.lang.IllegalArgumentException: bad"));
		assertTrue(trace, trace.contains("\tat " + getClass().getName()));
		assertTrue(Device.playSound(Device.SOUND_ALARM));
		// SOUND_ALARM plays and gives true, while type 0 is refused with false.
		assertFalse(Device.playSound(0));
		assertEquals("q", Device.getKeyName('q'));
		assertEquals("space", Device.getKeyName(0x20));
		// Names cover printable characters, the space code and negative special codes such as -11;
		// an unnamed key such as '#' gives null.
		assertEquals("backspace", Device.getKeyName(-11));
		assertNull(Device.getKeyName('#'));
	}
}
