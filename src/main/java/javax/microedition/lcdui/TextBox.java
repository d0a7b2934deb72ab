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

	public void setString(String text) {
		fTextField.setString(text);
	}

	public void insert(String src, int position) {
		fTextField.insert(src, position);
	}

	public void delete(int offset, int length) {
		fTextField.delete(offset, length);
	}

	public int size() {
		return fTextField.size();
	}

	public int getMaxSize() {
		return fTextField.getMaxSize();
	}

	public int getConstraints() {
		return fTextField.getConstraints();
	}

	int getDisplayableType() {
		return 4;
	}
}
