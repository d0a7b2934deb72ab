package javax.microedition.lcdui;

/**
 * The device's keyboard dialog, which edits the text field that has the focus.
 */
class TextFieldEditor {

	/**
	 * Shows the dialog with the text; answers the edited text, or null when it is cancelled.
	 */
	static native String keyboardDialog(String title, String text, int keyboard);

	static void editText(int keyboard) {
		Displayable current = Display.gCurrentDisplay.fPeer.fDisplayable;
		if (current == null || current.fPeer == null || !(current.fPeer.fFocusComponent instanceof ItemComponent))
			return;
		ItemPeer peer = ((ItemComponent) current.fPeer.fFocusComponent).fPeer;
		if (!(peer instanceof TextFieldPeer))
			return;
		TextField field = ((TextFieldPeer) peer).fTextField;
		String text = keyboardDialog(field.fLabel, field.fText.toString(), keyboard);
		if (text != null)
			((TextFieldPeer) peer).setText(text);
	}
}
