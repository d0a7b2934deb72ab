package javax.microedition.lcdui;

class GaugePeer extends ItemPeer {

	GaugePeer(Gauge item) {
		super(item);
	}
}
