package javax.microedition.lcdui;

class TextFieldPeer extends ItemPeer {

	TextFieldPeer(TextField item) {
		super(item);
	}

	void textChanged() {
	}
}
