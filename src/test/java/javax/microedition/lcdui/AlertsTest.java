/*
 * Drives small MIDlets through the AppManager on a simulated device and checks what they print and
 * draw. Each nested MIDlet reads system properties that a test passes as -D options, so one MIDlet
 * serves several cases. The run helper starts it with a script of input lines, and the tests
 * assert on the recorded output: palmos lines come from the device side and the rest from the
 * MIDlet's own println calls. Two tests build an Alert directly and inspect its fields, with no
 * device run.
 */
package javax.microedition.lcdui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ibm.ive.midp.DeviceRun;

import javax.microedition.midlet.MIDlet;

import org.junit.Test;

public class AlertsTest {
	/**
	 * Main class handed to DeviceRun; the MIDlet's class name follows it as the argument.
	 */
	static final String APP_MANAGER = "javax.microedition.lcdui.AppManager";

	/**
	 * Shows an alert over a form "Next" as its app properties say: Alert-Text, Alert-Timeout,
	 * Alert-Type (error), Alert-Retype (confirmation, set after a second).
	 */
	public static class Alerts extends MIDlet {
		protected void startApp() {
			Display display = Display.getDisplay(this);
			String text = System.getProperty("alert.text", "Hello");
			// A null type is passed when alert.error is absent, so in the retype test the
			// confirmation sound is the only type sound expected.
			AlertType type = System.getProperty("alert.error") != null ? AlertType.ERROR : null;
			final Alert alert = new Alert("Note", text, null, type);
			// Without alert.timeout the alert keeps the timeout it gets by itself, which the
			// long-text test reads back expecting Alert.FOREVER.
			if (System.getProperty("alert.timeout") != null)
				alert.setTimeout(Integer.parseInt(System.getProperty("alert.timeout")));
			// The alert goes up first and the form titled Next is where dismissal returns; the
			// tests detect that return by the Next title drawn at 2,2.
			display.setCurrent(alert, new Form("Next"));
			if (System.getProperty("alert.retype") != null) {
				// setType runs through callSerially after the alert is already current, so the
				// change applies to an alert that is being shown.
				display.callSerially(new Runnable() {
					public void run() {
						alert.setType(AlertType.CONFIRMATION);
					}
				});
			}
			// Reports the timeout one second after start while the alert is still up: a 2000 ms
			// alert prints timeout 2000 before returning to Next, and a modal one prints
			// Alert.FOREVER.
			new Thread() {
				public void run() {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
					}
					System.out.println("timeout " + alert.getTimeout());
				}
			}.start();
		}

		protected void pauseApp() {
		}

		protected void destroyApp(boolean unconditional) {
		}
	}

	/**
	 * An implicit list and a text box; the list's select command opens the text box, whose Show
	 * command prints its text.
	 */
	public static class Lists extends MIDlet implements CommandListener {
		/**
		 * Rows of this list are drawn 14 pixels apart from y 19, so the pen at y 33 in the list
		 * test lands on pear.
		 */
		List fList = new List("Fruit", List.IMPLICIT, new String[] {"apple", "pear", "plum"}, null);
		TextBox fBox = new TextBox("Box", "ab", 10, TextField.ANY);
		Command fShow = new Command("Show", Command.OK, 1);

		protected void startApp() {
			fList.setCommandListener(this);
			fBox.addCommand(fShow);
			fBox.setCommandListener(this);
			Display.getDisplay(this).setCurrent(fList);
		}

		/**
		 * Any command other than SELECT_COMMAND is taken to be Show, the only other command added.
		 */
		public void commandAction(Command c, Displayable d) {
			if (c == List.SELECT_COMMAND) {
				System.out.println("selected " + fList.getString(fList.getSelectedIndex()));
				Display.getDisplay(this).setCurrent(fBox);
			} else
				System.out.println("box " + fBox.getString());
		}

		protected void pauseApp() {
		}

		protected void destroyApp(boolean unconditional) {
		}
	}

	/**
	 * A multiple list whose Read command prints the ticks it reads back; with list.long, an icon
	 * entry of five lines and one more entry follow.
	 */
	public static class Ticks extends MIDlet implements CommandListener {
		List fList = new List("Food", List.MULTIPLE, new String[] {"Ham", "Corn", "Egg"}, null);

		/**
		 * With list.long set, a five-line entry with a 16x16 icon and then End are appended after
		 * Egg; image errors are rethrown unchecked because startApp cannot declare them.
		 */
		protected void startApp() {
			if (System.getProperty("list.long") != null) {
				try {
					byte[] data = FormsTest.png(16, 16);
					fList.append("one\ntwo\nthree\nfour\nfive", Image.createImage(data, 0, data.length));
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
				fList.append("End", null);
			}
			fList.addCommand(new Command("Read", Command.SCREEN, 1));
			fList.setCommandListener(this);
			Display.getDisplay(this).setCurrent(fList);
		}

		/**
		 * Builds one 0 or 1 per entry in list order and cross-checks entry 1 with isSelected; pens
		 * at y 20 and 48 tick Ham and Egg, giving flags 101 corn false.
		 */
		public void commandAction(Command c, Displayable d) {
			boolean[] flags = new boolean[fList.size()];
			fList.getSelectedFlags(flags);
			String ticks = "";
			for (int i = 0; i < flags.length; i++)
				ticks += flags[i] ? "1" : "0";
			System.out.println("flags " + ticks + " corn " + fList.isSelected(1));
		}

		protected void pauseApp() {
		}

		protected void destroyApp(boolean unconditional) {
		}
	}

	/**
	 * A null property means no JVM options, otherwise the single -D option is passed; the third
	 * argument is left null.
	 */
	static DeviceRun run(Class midlet, String property, String... lines) throws Exception {
		return DeviceRun.run(lines, property == null ? java.util.Collections.<String>emptyList() : java.util.Arrays.asList(property),
				null, APP_MANAGER, midlet.getName());
	}

	@Test
	public void theDismissCommandReturnsToTheNextScreen() throws Exception {
		// menu 7001 chooses the alert's Done item, after which the Next form's title must be
		// drawn.
		DeviceRun run = run(Alerts.class, null, "menu 7001", "stop");
		assertTrue(run.toString(), run.hasInOrder("palmos: menu item 7001 Done", "palmos: text 2,2 Note", "palmos: text 2,19 Hello",
				"palmos: text 2,2 Next"));
	}

	@Test
	public void aTimedAlertReturnsByItself() throws Exception {
		// The two waits total 2700 ms, past the 2000 ms timeout, so the alert must have returned
		// to Next by itself before stop.
		DeviceRun run = run(Alerts.class, "-Dalert.timeout=2000", "wait 1200", "wait 1500", "stop");
		assertTrue(run.toString(), run.hasInOrder("palmos: text 2,2 Note", "timeout 2000", "palmos: text 2,2 Next"));
	}

	@Test
	public void anErrorAlertPlaysTheErrorSoundAndANewTypeItsOwn() throws Exception {
		DeviceRun run = run(Alerts.class, "-Dalert.error=1", "stop");
		assertTrue(run.toString(), run.out.contains("palmos: sound error"));
		// A second run sets only alert.retype, so the confirmation sound must appear and the error
		// sound must not.
		run = run(Alerts.class, "-Dalert.retype=1", "stop");
		assertTrue(run.toString(), run.out.contains("palmos: sound confirmation"));
		assertFalse(run.toString(), run.out.contains("palmos: sound error"));
	}

	@Test
	public void aLongTextMakesTheAlertModal() throws Exception {
		StringBuffer text = new StringBuffer();
		for (int i = 0; i < 40; i++)
			text.append("line ").append(i).append('\n');
		DeviceRun run = run(Alerts.class, "-Dalert.text=" + text, "wait 1200", "stop");
		// After the 1200 ms wait the thread has printed the timeout, which must be FOREVER, and
		// the form must not have been drawn.
		assertTrue(run.toString(), run.out.contains("timeout " + Alert.FOREVER));
		assertFalse(run.toString(), run.out.contains("palmos: text 2,2 Next"));
	}

	@Test
	public void theRulesOfAlertCommands() {
		// No device here: the commands vector is checked directly.
		Alert alert = new Alert("A");
		try {
			alert.addCommand(new Command("X", Command.OK, 1));
			throw new AssertionError("addCommand accepted");
		} catch (IllegalStateException e) {
		}
		try {
			alert.setCommandListener(null);
			throw new AssertionError("setCommandListener accepted");
		} catch (IllegalStateException e) {
		}
		// Removing DISMISS_COMMAND or a command never added leaves the list holding just
		// DISMISS_COMMAND.
		alert.removeCommand(Alert.DISMISS_COMMAND);
		alert.removeCommand(new Command("Y", Command.OK, 1));
		assertEquals(1, alert.fCommands.size());
		assertSame(Alert.DISMISS_COMMAND, alert.fCommands.elementAt(0));
	}

	@Test
	public void aLongStringIsCutWhereTheAlertShowsIt() {
		Alert alert = new Alert("A");
		// new char[1600] is all NUL characters, each replaced by x, giving 1600 x characters.
		alert.setString(new String(new char[1600]).replace('\0', 'x'));
		assertEquals(1500, alert.getString().length());
		// Item 1 of the alert holds the text, and it is cut to 1500 too.
		assertEquals(1500, ((StringItem) alert.getItem(1)).fText.length());
	}

	@Test
	public void anImplicitListSendsItsSelectCommandAndATextBoxTakesKeys() throws Exception {
		// pen 20 33 lands on pear, the second row; type cd appends to the box's initial ab, and
		// menu 7001 is Show.
		DeviceRun run = run(Lists.class, null, "pen 20 33", "type cd", "menu 7001", "stop");
		assertTrue(run.toString(), run.hasInOrder("palmos: text 2,2 Fruit", "palmos: text 6,19 apple", "palmos: text 6,33 pear",
				"selected pear", "palmos: text 2,2 Box", "box abcd"));
	}

	@Test
	public void aMultipleListReadsBackItsTicks() throws Exception {
		DeviceRun run = run(Ticks.class, null, "pen 20 20", "pen 20 48", "menu 7001", "stop");
		assertTrue(run.toString(), run.out.contains("flags 101 corn false\n"));
	}

	@Test
	public void anIconEntryOfManyLinesShowsThemAllAboveTheNextEntry() throws Exception {
		DeviceRun run = run(Ticks.class, "-Dlist.long=1", "stop");
		// The icon entry's five lines step 14 pixels from y 61 to 117 at x 40, right of the icon,
		// and End follows 14 lower at x 20.
		assertTrue(run.toString(), run.hasInOrder("palmos: text 40,61 one", "palmos: text 40,117 five", "palmos: text 20,131 End"));
	}
}
