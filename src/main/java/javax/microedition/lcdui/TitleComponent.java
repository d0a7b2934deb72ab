package javax.microedition.lcdui;

class TitleComponent extends DisplayableComponent {

	TitleComponent(DisplayablePeer peer) {
		super(peer);
	}
}
