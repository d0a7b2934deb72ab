package javax.microedition.lcdui;

/**
 * Offers the commands of a screen in the device's menu.
 */
class MenuBarComponent extends DisplayableComponent {
	boolean fUseList;

	MenuBarComponent(DisplayablePeer peer) {
		super(peer);
	}

	void show() {
	}
}
