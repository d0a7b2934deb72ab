package javax.microedition.lcdui;

/**
 * A component placed directly on a displayable's peer; its position is relative to the peer.
 */
class DisplayableComponent extends Component {
	DisplayablePeer fDisplayablePeer;

	DisplayableComponent(DisplayablePeer peer) {
		fDisplayablePeer = peer;
	}

	DisplayablePeer getDisplayablePeer() {
		return fDisplayablePeer;
	}

	int getScreenX() {
		return fDisplayablePeer.fX + fX;
	}

	int getScreenY() {
		return fDisplayablePeer.fY + fY;
	}

	void repaint() {
		fDisplayablePeer.repaintComponent(this);
	}

	boolean hasFocus() {
		return fDisplayablePeer.fFocusComponent == this;
	}
}
