package javax.microedition.lcdui;

/**
 * An item on a form: its label above the item's peer.
 */
class ItemComponent extends DisplayableComponent {
	Item fItem;
	ItemPeer fPeer;
	/**
	 * Where the peer sits in this component, below the label.
	 */
	int fContentX;
	int fContentY;

	ItemComponent(DisplayablePeer displayablePeer, Item item, ItemPeer peer) {
		super(displayablePeer);
		fItem = item;
		fPeer = peer;
		peer.fItemComponent = this;
	}
}
