/*
 * Exercises forms and their items on the simulated device: drawing positions, focus moves by key,
 * pen hits on choice groups, the popup, date and image items, the keyboard dialog and layout
 * checks. Items builds a tall form of every item kind and prints each item change and command, so
 * the tests read the effects of scripted keys and pens from stdout. Short, Emptied and Tall keep
 * that listener but change the content, and png makes the image bytes for these MIDlets and for
 * the other test classes.
 */
package javax.microedition.lcdui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.ive.midp.DeviceRun;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Date;
import java.util.TimeZone;

import javax.imageio.ImageIO;
import javax.microedition.midlet.MIDlet;

import org.junit.Test;

public class FormsTest {
	static final String APP_MANAGER = "javax.microedition.lcdui.AppManager";

	/**
	 * Encodes a blank RGB image of the given size as PNG bytes through ImageIO, so no image files
	 * are needed.
	 */
	public static byte[] png(int width, int height) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", out);
		return out.toByteArray();
	}

	/**
	 * A form of every kind of item, taller than the screen; it prints each change and command.
	 */
	public static class Items extends MIDlet implements ItemStateListener, CommandListener {
		/**
		 * Shared with the subclasses, each of which fills it in its own startApp.
		 */
		Form fForm = new Form("Items");

		protected void startApp() {
			try {
				fForm.append(new StringItem("Note", "A text long enough to wrap on two lines"));
				fForm.append(new TextField("Name", "abc", 20, TextField.ANY));
				fForm.append(new Gauge("Level", true, 10, 3));
				// The four short items sit between the gauge and Last, making the form taller than
				// the screen.
				appendShort();
				fForm.append(new TextField("Last", "end", 20, TextField.ANY));
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			fForm.setItemStateListener(this);
			fForm.setCommandListener(this);
			Display.getDisplay(this).setCurrent(fForm);
		}

		void appendShort() throws Exception {
			fForm.append(new ChoiceGroup("Color", Choice.POPUP, new String[] {"red", "green", "blue"}, null));
			fForm.append(new ChoiceGroup("Extras", Choice.MULTIPLE, new String[] {"one", "two"}, null));
			DateField date = new DateField("When", DateField.DATE, TimeZone.getTimeZone("GMT"));
			// Time 0 in GMT draws as 01/01/1970, the value the date test first expects.
			date.setDate(new Date(0));
			fForm.append(date);
			byte[] data = png(16, 16);
			ImageItem icon = new ImageItem("Icon", Image.createImage(data, 0, data.length), Item.LAYOUT_LEFT, "icon");
			// The default command makes the image act as a button; a pen on it prints command
			// Open.
			icon.setDefaultCommand(new Command("Open", Command.ITEM, 1));
			fForm.append(icon);
		}

		/**
		 * Prints the new value by item kind: text for fields, the number for gauges, epoch
		 * milliseconds for dates and one + or - per choice element, so red, green, blue with blue
		 * chosen gives --+.
		 */
		public void itemStateChanged(Item item) {
			String value = "";
			if (item instanceof TextField)
				value = ((TextField) item).getString();
			else if (item instanceof Gauge)
				value = String.valueOf(((Gauge) item).getValue());
			else if (item instanceof DateField)
				value = String.valueOf(((DateField) item).getDate().getTime());
			else if (item instanceof ChoiceGroup) {
				ChoiceGroup group = (ChoiceGroup) item;
				for (int i = 0; i < group.size(); i++)
					value += group.isSelected(i) ? "+" : "-";
			}
			System.out.println("changed " + item.getLabel() + " " + value);
		}

		public void commandAction(Command c, Displayable d) {
			System.out.println("command " + c.getLabel());
		}

		protected void pauseApp() {
		}

		protected void destroyApp(boolean unconditional) {
		}
	}

	/**
	 * The popup, the multiple group, the date field and the image button, all on one screen.
	 */
	public static class Short extends Items {
		/**
		 * Leaves out Items' own items so the short ones start near the top: Color at index 0,
		 * Extras 1, When 2 and Icon 3.
		 */
		protected void startApp() {
			try {
				appendShort();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			fForm.setItemStateListener(this);
			fForm.setCommandListener(this);
			Display.getDisplay(this).setCurrent(fForm);
		}
	}

	/**
	 * The short form with a command that deletes every element of the multiple group.
	 */
	public static class Emptied extends Short {
		protected void startApp() {
			super.startApp();
			fForm.addCommand(new Command("Clear", Command.SCREEN, 1));
		}

		/**
		 * Ignores which command came and removes every element of Extras, at index 1, from the
		 * front until its size is zero.
		 */
		public void commandAction(Command c, Displayable d) {
			ChoiceGroup group = (ChoiceGroup) fForm.get(1);
			while (group.size() > 0)
				group.delete(0);
		}
	}

	/**
	 * Text fields, gauges, a labelled plain image and string items, taller than the screen.
	 */
	public static class Tall extends Items {
		/**
		 * Does not call Items.startApp; only the item listener is set, no command listener.
		 */
		protected void startApp() {
			fForm.append(new TextField("First", "", 20, TextField.ANY));
			fForm.append(new TextField("Code", "", 20, TextField.NUMERIC));
			fForm.append(new Gauge("Level", true, 10, 3));
			fForm.append(new Gauge("Done", false, 10, 5));
			try {
				byte[] data = png(16, 16);
				fForm.append(new ImageItem("Pic", Image.createImage(data, 0, data.length), Item.LAYOUT_LEFT, "pic"));
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			for (int i = 0; i < 8; i++)
				fForm.append(new StringItem("S" + i, "line " + i));
			// A plain string appended last, so the test can look for END-MARK in the final
			// repaint.
			fForm.append("END-MARK");
			fForm.setItemStateListener(this);
			Display.getDisplay(this).setCurrent(fForm);
		}
	}

	/**
	 * Runs the MIDlet under AppManager with the script lines and no JVM options.
	 */
	static DeviceRun run(Class midlet, String... lines) throws Exception {
		return DeviceRun.run(lines, APP_MANAGER, midlet.getName());
	}

	@Test
	public void aFormDrawsItsItemsAndTheKeysMoveTheFocus() throws Exception {
		DeviceRun run = run(Items.class, "key 0x1f", "type x", "key 0x1f", "key 0x1d", "key 0x1e", "key 8", "stop");
		// The Note text wraps into two lines at y 29 and 40, and the gauge draws its value as
		// 3/10.
		assertTrue(run.toString(), run.hasInOrder("palmos: text 2,2 Items", "palmos: text 2,17 Note",
				"palmos: text 2,29 A text long enough to wrap ", "palmos: text 2,40 on two lines", "palmos: text 2,53 Name",
				"palmos: text 4,66 abc", "palmos: text 2,82 Level", "palmos: text 114,95 3/10", "palmos: text 2,111 Color",
				"palmos: text 17,124 red", "palmos: text 2,139 Extras"));
		// down into Name, a typed key, down into Level, right, up into Name, backspace
		assertTrue(run.toString(), run.hasInOrder("changed Name abcx", "changed Level 4", "changed Name abc\n"));
	}

	@Test
	public void theKeyboardDialogChangesTheTextField() throws Exception {
		// The first down key focuses Name; the dialog opens showing abc, and the text line's words
		// replace it.
		DeviceRun run = run(Items.class, "key 0x1f", "text hello world", "key 0x109", "stop");
		assertTrue(run.toString(), run.hasInOrder("palmos: keyboard dialog \"Name\" abc", "changed Name hello world",
				"palmos: text 4,66 hello world"));
	}

	@Test
	public void aPenOnThePopupAndAPickLineChangeItsSelection() throws Exception {
		// The popup list shows red marked current; the pick line selects index 2, so Color reports
		// --+ and the button redraws blue.
		DeviceRun run = run(Short.class, "pick 2", "pen 10 35", "stop");
		assertTrue(run.toString(), run.hasInOrder("palmos: text 17,30 red", "palmos: popup list", "palmos:   0* red",
				"palmos:   2 blue", "changed Color --+", "palmos: text 17,30 blue"));
	}

	@Test
	public void aMultipleGroupToggles() throws Exception {
		// Rows of Extras lie 14 pixels apart: y 78 hits two, twice, turning it on then off, and y
		// 64 hits one.
		DeviceRun run = run(Short.class, "pen 20 78", "pen 20 78", "pen 20 64", "stop");
		assertTrue(run.toString(), run.hasInOrder("changed Extras -+", "changed Extras --", "changed Extras +-"));
	}

	@Test
	public void aDatePickedWithADateLineShowsInTheField() throws Exception {
		// Date.UTC counts years from 1900 and months from 0, so 126, 11, 18 is 18 December 2026 at
		// midnight UTC, the time the field must report after the pen at y 108 opens the picker.
		DeviceRun run = run(Short.class, "date 2026 12 18", "pen 10 108", "stop");
		assertTrue(run.toString(), run.hasInOrder("palmos: text 7,103 01/01/1970", "palmos: date picker \"When\" 1970 1 1",
				"changed When " + Date.UTC(126, 11, 18, 0, 0, 0), "palmos: text 7,103 12/18/2026"));
	}

	@Test
	public void anImageButtonFiresItsDefaultCommand() throws Exception {
		// The 16x16 image is drawn at 6,137, and the pen at 10,145 falls inside it.
		DeviceRun run = run(Short.class, "pen 10 145", "stop");
		assertTrue(run.toString(), run.hasInOrder("palmos: image 16x16 at 6,137", "command Open"));
	}

	@Test
	public void aPenOutsideTheElementsChangesNothing() throws Exception {
		// the popup's label, beside its button, the multiple group's label, then its first element
		DeviceRun run = run(Short.class, "pen 10 20", "pen 120 32", "pen 10 48", "pen 20 64", "stop");
		assertFalse(run.toString(), run.out.contains("Throwable") || run.out.contains("changed Color"));
		// The first Extras change must be +-, from the last pen only, and no second change may
		// follow.
		assertEquals(run.toString(), run.out.indexOf("changed Extras"), run.out.indexOf("changed Extras +-\n"));
		assertEquals(run.toString(), -1, run.out.indexOf("changed Extras", run.out.indexOf("changed Extras") + 1));
	}

	@Test
	public void theFocusPassesAGroupEmptiedWhileItHasIt() throws Exception {
		// down out of the emptied group; up out of it and down past it
		String[] moves = {"key 0x1f", "key 0x1e\nkey 0x1f"};
		// Each move gets its own run; the second entry holds two key lines joined by a newline.
		for (int i = 0; i < moves.length; i++) {
			// Two downs reach Extras and menu 7001 is Clear; after the move, the date line and key
			// 519 must still change When to 18 December 2026 with no Throwable printed.
			DeviceRun run = run(Emptied.class, "key 0x1f", "key 0x1f", "menu 7001", moves[i], "date 2026 12 18", "key 519", "wait 500",
					"stop");
			assertFalse(run.toString(), run.out.contains("Throwable"));
			assertTrue(run.toString(), run.out.contains("changed When " + Date.UTC(126, 11, 18, 0, 0, 0)));
		}
	}

	@Test
	public void downKeysGoDownATallFormAndStayAtTheBottom() throws Exception {
		String[] lines = new String[10];
		// Nine down keys, then stop.
		for (int i = 0; i < 9; i++)
			lines[i] = "key 0x1f";
		lines[9] = "stop";
		DeviceRun run = run(Items.class, lines);
		// Only the last repaint, from its final title line on, is checked: Last with its text end
		// must show and Note must be gone.
		String last = run.out.substring(run.out.lastIndexOf("palmos: text 2,2 Items"));
		assertTrue(run.toString(), last.contains("Last") && last.contains(" end\n"));
		assertFalse(run.toString(), last.contains("Note"));
		// a labelled plain image and items scrolled out of view take no focus
		run = run(Tall.class, lines);
		assertTrue(run.toString(), run.out.substring(run.out.lastIndexOf("palmos: text 2,2 Items")).contains("END-MARK"));
		// From the first END-MARK on, the Code field must not be drawn again.
		assertFalse(run.toString(), run.out.substring(run.out.indexOf("END-MARK")).contains("Code"));
	}

	@Test
	public void anImageItemTakesTheLayoutsThatSetLayoutTakes() {
		// LAYOUT_2 with shrink (0x400) goes unchecked; without LAYOUT_2 it is refused
		ImageItem item = new ImageItem("Pic", null, Item.LAYOUT_2 | 0x400, "pic");
		assertEquals(Item.LAYOUT_2 | 0x400, item.getLayout());
		try {
			new ImageItem("Pic", null, 0x400, "pic");
			throw new AssertionError("shrink without LAYOUT_2 accepted");
		} catch (IllegalArgumentException e) {
		}
	}

	@Test
	public void aNumericFieldTakesOnlyDigitsFromTheKeyboardDialog() throws Exception {
		// Two downs reach Code; the dialog text 7x9 must arrive as 79, and typing 1a adds only the
		// 1.
		DeviceRun run = run(Tall.class, "key 0x1f", "key 0x1f", "text 7x9", "key 0x109", "type 1a", "stop");
		assertTrue(run.toString(), run.hasInOrder("changed Code 79\n", "changed Code 791\n"));
		// The refused text must never be printed.
		assertFalse(run.toString(), run.out.contains("7x9"));
	}
}
