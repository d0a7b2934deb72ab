package javax.microedition.lcdui;

/**
 * The device's popup list, which shows the elements of a popup choice.
 */
class PopupSelector {

	static void selectChoice(ChoiceComponent choice) {
	}
}
