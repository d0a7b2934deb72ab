package javax.microedition.lcdui;

class ScrollBarComponent extends DisplayableComponent {
	/**
	 * The state of the device's shift indicator, which sits beside the scroll bar.
	 */
	static boolean gGsiEnabledState;
	static int gGsiXPosition;
	static int gGsiYPosition;

	ScrollBarComponent(DisplayablePeer peer) {
		super(peer);
	}
}
