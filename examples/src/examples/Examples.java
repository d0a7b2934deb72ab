/*
 * Shows a menu of example screens and builds the chosen one on demand. commandAction turns a menu
 * selection into createScreen(index), which makes a form, canvas, list or text box. It passes each
 * through back(), which adds Back and routes the screen's commands to commandAction. The
 * alert-types list is made once and reused; choosing a type shows a timed alert over it. startApp
 * must run before any command arrives, since it sets fDisplay and attaches the menu's listeners.
 */
package examples;

import java.util.Date;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.DateField;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.lcdui.Ticker;
import javax.microedition.midlet.MIDlet;

/**
 * An example suite for the user-interface library: a list that opens a screen of each kind; Back
 * returns to the list.
 */
public class Examples extends MIDlet implements CommandListener {
	/**
	 * Each position is a case number in createScreen; the ninth entry, index 8, reaches the
	 * default case.
	 */
	static final String[] SCREENS = {"Canvas", "Date field", "Image item", "Gauge", "Choice groups", "List", "Text box",
			"Alert types", "Ticker"};
	/**
	 * Kept in the same order as TYPE_NAMES, so one selected index picks both the alert's type and
	 * its title.
	 */
	static final AlertType[] TYPES = {AlertType.INFO, AlertType.WARNING, AlertType.ERROR, AlertType.ALARM, AlertType.CONFIRMATION};
	static final String[] TYPE_NAMES = {"Info", "Warning", "Error", "Alarm", "Confirmation"};

	Display fDisplay;
	List fMenu = new List("Examples", List.IMPLICIT, SCREENS, null);
	List fAlertTypes = new List("Alert types", List.IMPLICIT, TYPE_NAMES, null);
	Command fBack = new Command("Back", Command.BACK, 1);
	Command fExit = new Command("Exit", Command.EXIT, 1);
	/**
	 * Set as the default command of the image button in createScreen, so commandAction sees it
	 * when that item is activated.
	 */
	Command fOpen = new Command("Open", Command.ITEM, 1);

	/**
	 * Draws the last key and pen position it got.
	 */
	class ExampleCanvas extends Canvas {
		String fLast = "press a key";

		protected void paint(Graphics g) {
			g.setColor(0xFFFFFF);
			g.fillRect(0, 0, getWidth(), getHeight());
			g.setColor(0);
			// The rectangle covers pixels 2 through width minus 3, leaving a 2-pixel margin on
			// every side.
			g.drawRect(2, 2, getWidth() - 5, getHeight() - 5);
			g.drawString(fLast, getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.TOP);
		}

		protected void keyPressed(int keyCode) {
			// Shows both the raw key code and the game action it maps to, which is 0 for a key
			// with no game action.
			fLast = "key " + keyCode + " " + getGameAction(keyCode);
			repaint();
		}

		protected void pointerPressed(int x, int y) {
			fLast = "pen " + x + "," + y;
			repaint();
		}
	}

	protected void startApp() {
		fDisplay = Display.getDisplay(this);
		fMenu.addCommand(fExit);
		fMenu.setCommandListener(this);
		fAlertTypes.addCommand(fBack);
		fAlertTypes.setCommandListener(this);
		fDisplay.setCurrent(fMenu);
	}

	/**
	 * The form is built first for the cases that fill it; cases 0, 5, 6 and 7 return other screens
	 * instead.
	 */
	Displayable createScreen(int index) {
		Form form = new Form(SCREENS[index]);
		switch (index) {
		case 0:
			ExampleCanvas canvas = new ExampleCanvas();
			canvas.setTitle(SCREENS[index]);
			return back(canvas);
		case 1:
			DateField date = new DateField("When", DateField.DATE_TIME);
			date.setDate(new Date());
			form.append(date);
			break;
		case 2:
			Image picture = Image.createImage(16, 16);
			// A new mutable image starts white and the default colour is black, so this draws a
			// black square; each ImageItem gets an immutable copy made from it.
			picture.getGraphics().fillRect(0, 0, 16, 16);
			form.append(new ImageItem("Picture", Image.createImage(picture), Item.LAYOUT_CENTER, "a square"));
			ImageItem button = new ImageItem("Button", Image.createImage(picture), Item.LAYOUT_LEFT, "a button");
			button.setDefaultCommand(fOpen);
			form.append(button);
			break;
		case 3:
			// An interactive gauge from 0 to 10 that starts at 5; the next gauge is display-only,
			// at 40 of 100.
			form.append(new Gauge("Volume", true, 10, 5));
			form.append(new Gauge("Progress", false, 100, 40));
			break;
		case 4:
			form.append(new ChoiceGroup("Size", Choice.EXCLUSIVE, new String[] {"Small", "Medium", "Large"}, null));
			form.append(new ChoiceGroup("Extras", Choice.MULTIPLE, new String[] {"Cheese", "Olives"}, null));
			break;
		case 5:
			return back(new List(SCREENS[index], List.MULTIPLE, new String[] {"Red", "Green", "Blue"}, null));
		case 6:
			return back(new TextBox(SCREENS[index], "Hello", 50, TextField.ANY));
		case 7:
			// This shared list already got Back and this listener in startApp, so it does not pass
			// through back().
			return fAlertTypes;
		default:
			form.setTicker(new Ticker("A ticker moves across the top of the screen"));
			form.append("The ticker is above.");
			break;
		}
		return back(form);
	}

	Displayable back(Displayable screen) {
		screen.addCommand(fBack);
		screen.setCommandListener(this);
		return screen;
	}

	/**
	 * The command checks come before the screen checks because Exit also arrives with d == fMenu;
	 * testing the screen first would open a screen instead of exiting. A selection in an implicit
	 * list arrives as its select command, which matches none of the three fields, so it falls
	 * through to the screen checks.
	 */
	public void commandAction(Command c, Displayable d) {
		if (c == fExit)
			notifyDestroyed();
		else if (c == fBack)
			fDisplay.setCurrent(fMenu);
		else if (c == fOpen)
			fDisplay.setCurrent(new Alert("Button", "The button was pressed.", null, AlertType.INFO), d);
		else if (d == fMenu)
			fDisplay.setCurrent(createScreen(fMenu.getSelectedIndex()));
		else if (d == fAlertTypes) {
			int type = fAlertTypes.getSelectedIndex();
			Alert alert = new Alert(TYPE_NAMES[type], "An alert of this type.", null, TYPES[type]);
			// After 2000 ms the display moves to fAlertTypes, the screen passed as the next one.
			alert.setTimeout(2000);
			fDisplay.setCurrent(alert, fAlertTypes);
		}
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
	}
}
