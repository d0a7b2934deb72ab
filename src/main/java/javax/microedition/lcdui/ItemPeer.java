package javax.microedition.lcdui;

/**
 * The part of an item that shows its contents; its item component holds it below the label.
 * Its position is 0,0: the item component places it.
 */
abstract class ItemPeer extends Component {
	Item fItem;
	ItemComponent fItemComponent;

	ItemPeer(Item item) {
		fItem = item;
	}

	DisplayablePeer getDisplayablePeer() {
		return fItemComponent == null ? null : fItemComponent.fDisplayablePeer;
	}

	int getScreenX() {
		return fItemComponent.getScreenX() + fItemComponent.fContentX;
	}

	int getScreenY() {
		return fItemComponent.getScreenY() + fItemComponent.fContentY;
	}

	void repaint() {
		if (fItemComponent != null)
			fItemComponent.repaint();
	}

	boolean hasFocus() {
		return fItemComponent != null && fItemComponent.hasFocus();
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
