/*
 * A screen holding one unlabelled TextField whose fScreen points back to this box, so the field's
 * commands and notifications reach it.
 */
package javax.microedition.lcdui;

/**
 * A screen that is one editable text.
 */
public class TextBox extends Screen {
	TextField fTextField;

	public TextBox(String title, String text, int maxSize, int constraints) {
		super(title);
		fTextField = new TextField(null, text, maxSize, constraints);
		fTextField.fScreen = this;
	}

	public String getString() {
		return fTextField.getString();
	}

	int getDisplayableType() {
		return 4;
	}
}
