package javax.microedition.lcdui;

/**
 * Shows a TextField on a dotted line and takes typed keys: a character is added at the end,
 * backspace takes the last one away. While it has the focus the device's shift indicator shows.
 */
class TextFieldPeer extends ItemPeer {
	TextField fTextField;

	TextFieldPeer(TextField item) {
		super(item);
		fTextField = item;
		item.fPeer = this;
	}

	int getPrefContentWidth() {
		return Integer.MAX_VALUE;
	}

	int getMinContentHeight() {
		return FONT_HEIGHT + 4;
	}

	String getShownText() {
		String text = fTextField.fText.toString();
		if ((fTextField.fConstraints & TextField.PASSWORD) == 0)
			return text;
		StringBuffer hidden = new StringBuffer();
		for (int i = 0; i < text.length(); i++)
			hidden.append('*');
		return hidden.toString();
	}

	/**
	 * Shows the end of the text when all of it does not fit.
	 */
	void paint(Graphics g) {
		String text = formatLine(getShownText());
		while (text.length() > 0 && gFont.getStringWidth(text) > fWidth - 4)
			text = text.substring(1);
		g.setColor(DisplayPeer.COLOR_BACKGROUND_RGB);
		g.fillRect(0, 0, fWidth, fHeight);
		g.setColor(DisplayPeer.COLOR_FOREGROUND_RGB);
		g.setStrokeStyle(Graphics.DOTTED);
		g.drawLine(0, fHeight - 1, fWidth - 1, fHeight - 1);
		g.setStrokeStyle(Graphics.SOLID);
		g.drawString(text, 2, 1, 0);
		if (hasFocus()) {
			int caret = 2 + gFont.getStringWidth(text);
			g.drawLine(caret, 1, caret, fHeight - 3);
		}
	}

	boolean traverse(int direction, int viewWidth, int viewHeight, int[] visRect, int x, int y) {
		if (hasFocus())
			return false;
		setShiftIndicator(true);
		repaint();
		return true;
	}

	void traverseOut() {
		setShiftIndicator(false);
		repaint();
	}

	void setShiftIndicator(boolean enabled) {
		ScrollBarComponent.gGsiEnabledState = enabled;
		DisplayablePeer peer = getDisplayablePeer();
		if (peer != null)
			peer.fDisplay.fPeer.updateGSI();
	}

	void keyPressed(int keyCode) {
		edit(keyCode);
	}

	void keyRepeated(int keyCode) {
		edit(keyCode);
	}

	/**
	 * Backspace (-11) removes the last character; a printable character is added while there is
	 * room, a numeric field taking only digits and '-'. The listener hears of each change.
	 */
	void edit(int keyCode) {
		StringBuffer text = fTextField.fText;
		if (keyCode == -11 && text.length() > 0)
			text.setLength(text.length() - 1);
		else if (!add(keyCode))
			return;
		repaint();
		fItem.notifyStateChanged();
	}

	/**
	 * Adds the character when the field takes it.
	 */
	boolean add(int keyCode) {
		if (keyCode < ' ' || keyCode > 0xFFFF || fTextField.fText.length() >= fTextField.fMaxSize
				|| (fTextField.fConstraints & TextField.CONSTRAINT_MASK) == TextField.NUMERIC
						&& !Character.isDigit((char) keyCode) && keyCode != '-')
			return false;
		fTextField.fText.append((char) keyCode);
		return true;
	}

	/**
	 * The text that the device's keyboard dialog gave, each character taken as a typed one.
	 */
	void setText(String text) {
		fTextField.fText.setLength(0);
		for (int i = 0; i < text.length(); i++)
			add(text.charAt(i));
		repaint();
		fItem.notifyStateChanged();
	}

	void textChanged() {
		repaint();
	}

	void dispose() {
		fTextField.fPeer = null;
	}
}
