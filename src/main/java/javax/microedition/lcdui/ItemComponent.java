package javax.microedition.lcdui;

/**
 * An item on a form: its label above the item's peer.
 */
class ItemComponent extends DisplayableComponent {
	Item fItem;
	ItemPeer fPeer;

	ItemComponent(DisplayablePeer displayablePeer, Item item, ItemPeer peer) {
		super(displayablePeer);
		fItem = item;
		fPeer = peer;
		peer.fItemComponent = this;
	}
}
