package javax.microedition.lcdui;

/**
 * A component placed directly on a displayable's peer.
 */
class DisplayableComponent extends Component {
	DisplayablePeer fDisplayablePeer;

	DisplayableComponent(DisplayablePeer peer) {
		fDisplayablePeer = peer;
	}

	int getMinimumWidth() {
		return 0;
	}

	int getMinimumHeight() {
		return 0;
	}

	boolean getShowsFocus() {
		return true;
	}
}
