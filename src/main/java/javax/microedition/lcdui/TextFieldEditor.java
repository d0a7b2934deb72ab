package javax.microedition.lcdui;

/**
 * The device's keyboard dialog, which edits the text field that has the focus.
 */
class TextFieldEditor {

	static void editText(int keyboard) {
	}
}
