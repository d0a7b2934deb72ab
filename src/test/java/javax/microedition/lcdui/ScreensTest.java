/*
 * Tests screens and canvases: switching between a form and a canvas, command menus and buttons,
 * canvas clipping and event delivery, pen scaling on a dense screen, game action mapping and
 * ticker motion. TwoScreens moves between its form and TestCanvas by commands and keeps the form
 * in a static field, so the canvas paint can report whether the form is still shown and still has
 * a peer. TestCanvas prints every paint and every key or pointer event it gets, and the tests
 * match those lines together with the device's palmos lines.
 */
package javax.microedition.lcdui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.ive.midp.DeviceRun;

import java.util.Arrays;
import java.util.Collections;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.microedition.midlet.MIDlet;

import org.junit.Test;

public class ScreensTest {
	static final String APP_MANAGER = "javax.microedition.lcdui.AppManager";

	/**
	 * A form "First" with Next and Quit, a canvas "Second" with Back.
	 */
	public static class TwoScreens extends MIDlet implements CommandListener {
		/**
		 * Static so TestCanvas, which holds no reference to the MIDlet, can read it while
		 * painting; each startApp replaces it.
		 */
		static Form gForm;
		TestCanvas fCanvas = new TestCanvas();
		Command fNext = new Command("Next", Command.SCREEN, 1);
		Command fQuit = new Command("Quit", Command.EXIT, 1);
		Command fBack = new Command("Back", Command.BACK, 1);

		protected void startApp() {
			gForm = new Form("First");
			gForm.addCommand(fQuit);
			gForm.addCommand(fNext);
			gForm.setCommandListener(this);
			fCanvas.setTitle("Second");
			fCanvas.addCommand(fBack);
			fCanvas.setCommandListener(this);
			Display display = Display.getDisplay(this);
			// The tests expect color=true colors=256.
			System.out.println("color=" + display.isColor() + " colors=" + display.numColors());
			display.setCurrent(gForm);
		}

		/**
		 * Next goes to the canvas, Back to the form, and any other command, which is Quit here,
		 * ends the MIDlet.
		 */
		public void commandAction(Command c, Displayable d) {
			System.out.println("command " + c.getLabel() + " on " + d.getTitle());
			if (c == fNext)
				Display.getDisplay(this).setCurrent(fCanvas);
			else if (c == fBack)
				Display.getDisplay(this).setCurrent(gForm);
			else
				notifyDestroyed();
		}

		protected void pauseApp() {
		}

		protected void destroyApp(boolean unconditional) {
		}
	}

	static class TestCanvas extends Canvas {
		/**
		 * Prints the clip and size, then draws at 0,0, which shows at 0,15 on the device below the
		 * title; the string at y -20 lies above the clip and must not be drawn.
		 */
		protected void paint(Graphics g) {
			System.out.println("paint clip " + g.getClipX() + "," + g.getClipY() + " " + g.getClipWidth() + "x"
					+ g.getClipHeight() + " size " + getWidth() + "x" + getHeight() + " first shown "
					+ TwoScreens.gForm.isShown() + " with peer " + (TwoScreens.gForm.fPeer != null));
			g.drawString("hello", 0, 0, Graphics.TOP | Graphics.LEFT);
			g.drawString("outside", 0, -20, Graphics.TOP | Graphics.LEFT);
		}

		protected void keyPressed(int keyCode) {
			System.out.println("keyPressed " + keyCode + " action " + getGameAction(keyCode));
		}

		protected void keyReleased(int keyCode) {
			System.out.println("keyReleased " + keyCode);
		}

		protected void keyRepeated(int keyCode) {
			System.out.println("keyRepeated " + keyCode);
		}

		protected void pointerPressed(int x, int y) {
			System.out.println("pointerPressed " + x + "," + y);
		}

		protected void pointerDragged(int x, int y) {
			System.out.println("pointerDragged " + x + "," + y);
		}

		protected void pointerReleased(int x, int y) {
			System.out.println("pointerReleased " + x + "," + y);
		}
	}

	public static class Ticking extends TwoScreens {
		protected void startApp() {
			super.startApp();
			// Set after super.startApp, once gForm exists.
			gForm.setTicker(new Ticker("News"));
		}
	}

	/**
	 * Runs a MIDlet under AppManager by class name with no JVM options.
	 */
	static DeviceRun run(String midlet, String... lines) throws Exception {
		return DeviceRun.run(lines, APP_MANAGER, midlet);
	}

	@Test
	public void switchingScreensDisposesTheOldPeerAndShowsTheNewOne() throws Exception {
		// Menu 7001 is Next on the form; 9001 is then Back on the canvas and after that Quit on
		// the form.
		DeviceRun run = run(TwoScreens.class.getName(), "menu 7001", "menu 9001", "menu 9001");
		assertEquals(run.toString(), 0, run.exitCode);
		assertTrue(run.toString(), run.out.contains("color=true colors=256"));
		// the screen commands come before the navigation commands
		assertTrue(run.toString(), run.out.contains("palmos: menu item 7001 Next\npalmos: menu item 9001 Quit\n"));
		assertTrue(run.toString(), run.hasInOrder("palmos: text 2,2 First", "command Next on First", "palmos: menu item 9001 Back",
				"palmos: text 2,2 Second", "first shown false with peer false", "command Back on Second",
				"palmos: text 2,2 First", "command Quit on First"));
	}

	@Test
	public void aPenOnACommandButtonChoosesIt() throws Exception {
		// Next's label starts at x 5 and Quit's at 37; the pen at x 60 chooses Quit, which ends
		// the run, so the later pen at x 8 must fire no Next.
		DeviceRun run = run(TwoScreens.class.getName(), "pen 60 150", "pen 8 150");
		assertTrue(run.toString(), run.out.contains("palmos: text 5,146 Next\n"));
		assertTrue(run.toString(), run.out.contains("palmos: text 37,146 Quit\n"));
		assertEquals(run.toString(), 0, run.exitCode);
		assertTrue(run.toString(), run.out.contains("command Quit on First\n"));
		assertFalse(run.toString(), run.out.contains("command Next"));
	}

	@Test
	public void aCanvasPaintsInsideItsContentArea() throws Exception {
		DeviceRun run = run(TwoScreens.class.getName(), "menu 7001", "stop");
		// The canvas content area is 160x129, with its origin at device y 15.
		assertTrue(run.toString(), run.out.contains("paint clip 0,0 160x129 size 160x129"));
		assertTrue(run.toString(), run.out.contains("palmos: text 0,15 hello\n"));
		assertFalse(run.toString(), run.out.contains("outside"));
	}

	@Test
	public void keysAndThePenReachTheCanvas() throws Exception {
		DeviceRun run = run(TwoScreens.class.getName(), "menu 7001", "key 0x1e", "wait 500", "repeat 0x1f",
				"down 10 30", "move 12 32", "up 14 34", "stop");
		assertTrue(run.toString(), run.out.contains("keyPressed -1 action 1\nkeyReleased -1\nkeyRepeated -2\n"));
		// Pen y values lose the 15-pixel offset: device 10,30 becomes 10,15.
		assertTrue(run.toString(), run.out.contains("pointerPressed 10,15\npointerDragged 12,17\npointerReleased 14,19\n"));
	}

	@Test
	public void thePenIsScaledOnAHighDensityScreen() throws Exception {
		// Density 144 with LcduiHighResolution doubles the canvas to 320x258; the pen at 10,30
		// maps to 10 times 2 and (30 minus 15) times 2, which is 20,30, and 14,34 maps to 28,38.
		DeviceRun run = DeviceRun.run(new String[] {"menu 7001", "down 10 30", "up 14 34", "stop"},
				Arrays.asList("-DLcduiHighResolution=true"), Collections.singletonMap("PALMOS_DENSITY", "144"),
				APP_MANAGER, TwoScreens.class.getName());
		assertTrue(run.toString(), run.out.contains("size 320x258"));
		assertTrue(run.toString(), run.out.contains("palmos: text 0,30 hello\n"));
		assertTrue(run.toString(), run.out.contains("pointerPressed 20,30\npointerReleased 28,38\n"));
	}

	@Test
	public void gameActionsAndKeyCodesAgree() {
		int[] actions = {Canvas.UP, Canvas.DOWN, Canvas.LEFT, Canvas.RIGHT, Canvas.FIRE, Canvas.GAME_A, Canvas.GAME_B,
				Canvas.GAME_C, Canvas.GAME_D};
		Canvas canvas = new TestCanvas();
		// Every game action must come back unchanged from getKeyCode followed by getGameAction.
		for (int i = 0; i < actions.length; i++)
			assertEquals(actions[i], canvas.getGameAction(canvas.getKeyCode(actions[i])));
		// A plain character key maps to no action, 0, while key code 0 is refused.
		assertEquals(0, CanvasPeer.getGameAction('x'));
		try {
			CanvasPeer.getGameAction(0);
			throw new AssertionError("key code 0 accepted");
		} catch (IllegalArgumentException e) {
		}
	}

	@Test
	public void aTickerMovesOn() throws Exception {
		DeviceRun run = run(Ticking.class.getName(), "wait 1500", "stop");
		// Captures the x of each drawing of News at y 16.
		Matcher m = Pattern.compile("palmos: text (\\d+),16 News\n").matcher(run.out);
		assertTrue(run.toString(), m.find());
		int first = Integer.parseInt(m.group(1)), next = first;
		// Skips redraws at the same x until the ticker moves; the move must be leftward by exactly
		// TickerComponent.STEP.
		while (next == first && m.find())
			next = Integer.parseInt(m.group(1));
		assertEquals(run.toString(), first - TickerComponent.STEP, next);
	}
}
