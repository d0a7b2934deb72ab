package javax.microedition.lcdui;

class StringItemPeer extends ItemPeer {

	StringItemPeer(StringItem item) {
		super(item);
	}
}
