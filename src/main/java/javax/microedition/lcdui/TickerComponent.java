package javax.microedition.lcdui;

class TickerComponent extends DisplayableComponent {

	TickerComponent(DisplayablePeer peer) {
		super(peer);
	}
}
