package javax.microedition.lcdui;

class CommandComponent extends DisplayableComponent {

	CommandComponent(DisplayablePeer peer) {
		super(peer);
	}
}
