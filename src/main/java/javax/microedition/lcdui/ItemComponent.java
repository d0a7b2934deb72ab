package javax.microedition.lcdui;

/**
 * An item on a form: its label above the item's peer. Its position is in the form's contents,
 * which scroll.
 */
class ItemComponent extends DisplayableComponent {
	static Font gLabelFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);

	Item fItem;
	ItemPeer fPeer;
	/**
	 * Where the peer sits in this component, below the label.
	 */
	int fContentX;
	int fContentY;

	ItemComponent(DisplayablePeer displayablePeer, Item item, ItemPeer peer) {
		super(displayablePeer);
		fItem = item;
		fPeer = peer;
		peer.fItemComponent = this;
	}

	String getLabel() {
		return fItem == null ? null : fItem.fLabel;
	}

	/**
	 * Sizes the label and the peer for the width; the height follows.
	 */
	void layoutItem(int width) {
		fContentY = getLabel() == null ? 0 : gLabelFont.getHeightImpl() + 1;
		int peerWidth = Math.min(Math.max(fPeer.getPrefContentWidth(), fPeer.getMinContentWidth()), width);
		fPeer.fWidth = peerWidth;
		int peerHeight = Math.max(fPeer.getPrefContentHeight(), fPeer.getMinContentHeight());
		fPeer.setBounds(0, 0, peerWidth, peerHeight);
		fWidth = width;
		fHeight = fContentY + peerHeight;
	}

	int getScreenY() {
		return fDisplayablePeer.fY + fDisplayablePeer.fContentBounds.y + fY - ((FormPeer) fDisplayablePeer).fScrollY;
	}

	void paint(Graphics g) {
		String label = getLabel();
		if (label != null) {
			g.setColor(DisplayPeer.COLOR_BACKGROUND_RGB);
			g.fillRect(0, 0, fWidth, fContentY);
			g.setColor(DisplayPeer.COLOR_FOREGROUND_RGB);
			g.setFont(gLabelFont);
			g.drawString(format(formatLine(label), fWidth, gLabelFont), 0, 0, 0);
			g.setFont(gFont);
		}
		g.translate(fContentX, fContentY);
		g.clipRect(0, 0, fPeer.fWidth, fPeer.fHeight);
		fPeer.paint(g);
	}

	/**
	 * A press outside the peer, on the label or beside it, goes nowhere.
	 */
	void pointerPressed(int x, int y) {
		if (fPeer.contains(x - fContentX, y - fContentY))
			fPeer.pointerPressed(x - fContentX, y - fContentY);
	}

	void pointerDragged(int x, int y) {
		fPeer.pointerDragged(x - fContentX, y - fContentY);
	}

	void pointerReleased(int x, int y) {
		fPeer.pointerReleased(x - fContentX, y - fContentY);
	}

	void keyPressed(int keyCode) {
		fPeer.keyPressed(keyCode);
	}

	void keyReleased(int keyCode) {
		fPeer.keyReleased(keyCode);
	}

	void keyRepeated(int keyCode) {
		fPeer.keyRepeated(keyCode);
	}

	/**
	 * The visible rectangle is moved into the peer's coordinates, without the label, and back.
	 */
	boolean traverse(int direction, int viewWidth, int viewHeight, int[] visRect, int x, int y) {
		visRect[1] -= fContentY;
		if (visRect[1] < 0) {
			visRect[3] = Math.max(0, visRect[3] + visRect[1]);
			visRect[1] = 0;
		}
		boolean result = fPeer.traverse(direction, viewWidth, viewHeight, visRect, x, y);
		visRect[1] += fContentY;
		return result;
	}

	void traverseOut() {
		fPeer.traverseOut();
	}

	void dispose() {
		fPeer.dispose();
	}
}
