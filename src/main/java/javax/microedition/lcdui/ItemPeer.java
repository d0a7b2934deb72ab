package javax.microedition.lcdui;

/**
 * The part of an item that shows its contents; its item component holds it beside the label.
 */
abstract class ItemPeer extends Component {
	Item fItem;
	ItemComponent fItemComponent;

	ItemPeer(Item item) {
		fItem = item;
	}

	int getMinContentWidth() {
		return 0;
	}

	int getMinContentHeight() {
		return 0;
	}

	int getPrefContentWidth() {
		return getMinContentWidth();
	}

	int getPrefContentHeight() {
		return getMinContentHeight();
	}

	void updateCommands() {
	}

	boolean isEditable() {
		return false;
	}
}
