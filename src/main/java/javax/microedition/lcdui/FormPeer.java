package javax.microedition.lcdui;

import com.ibm.ive.midp.Device;
import com.ibm.ive.midp.Event;
import com.ibm.ive.midp.FastVector;

/**
 * Shows a Form: its items laid out in the content area, the focus moved between them with the
 * keys and the pen, and the contents scrolled when they do not fit.
 */
class FormPeer extends DisplayablePeer {
	/**
	 * The ItemComponents, in the order of the items.
	 */
	FastVector fComponents = new FastVector();
	int fLayoutHeight;
	int fScrollY;

	FormPeer(Display display, Screen screen, int x, int y, int width, int height) {
		super(display, screen, x, y, width, height);
	}

	FastVector getItems() {
		return ((Form) fDisplayable).fItems;
	}

	/**
	 * Builds an item component, with the item's peer, for each item.
	 */
	void createContents() {
		FastVector items = getItems();
		fComponents.removeAllElements();
		for (int i = 0; i < items.size(); i++) {
			Item item = (Item) items.elementAt(i);
			fComponents.addElement(new ItemComponent(this, item, createItemPeer(item)));
		}
	}

	static ItemPeer createItemPeer(Item item) {
		switch (item.getType()) {
		case 0:
			return new StringItemPeer((StringItem) item);
		case 1:
			return new ImageItemPeer((ImageItem) item);
		case 2:
			return new TextFieldPeer((TextField) item);
		case 3:
			return new DateFieldPeer((DateField) item);
		case 4:
			ChoiceGroup group = (ChoiceGroup) item;
			return new ChoiceComponent(group, group.fChoice);
		default:
			return new GaugePeer((Gauge) item);
		}
	}

	void layoutContents() {
		fLayoutHeight = fLayout.layout(fComponents, fContentBounds.width);
		scrollTo(fScrollY);
	}

	void showNotify() {
		setInitialFocus();
	}

	void setInitialFocus() {
		if (Device.getRequiresInitialFocus())
			moveFocus(Canvas.DOWN);
	}

	/**
	 * The items changed: their components are built again; the focused item keeps the focus.
	 */
	void itemsChanged() {
		if (!fCreated || fDisposed)
			return;
		Item focused = fFocusComponent == null ? null : ((ItemComponent) fFocusComponent).fItem;
		disposeComponents();
		fFocusComponent = null;
		createContents();
		for (int i = 0; i < fComponents.size(); i++) {
			ItemComponent c = (ItemComponent) fComponents.elementAt(i);
			if (c.fItem == focused && focused != null)
				fFocusComponent = c;
		}
		invalidate();
	}

	void disposeComponents() {
		for (int i = 0; i < fComponents.size(); i++)
			((ItemComponent) fComponents.elementAt(i)).dispose();
	}

	void dispose() {
		super.dispose();
		disposeComponents();
	}

	/**
	 * Scrolls the contents so that y is at the top of the content area, within the contents.
	 */
	void scrollTo(int y) {
		fScrollY = Math.max(0, Math.min(y, fLayoutHeight - fContentBounds.height));
		if (fScrollBarComponent != null)
			fScrollBarComponent.setValues(fLayoutHeight, fContentBounds.height, fScrollY);
	}

	/**
	 * Scrolls as little as shows the rectangle of the component; its top wins when it does not
	 * fit.
	 */
	void scrollToShow(ItemComponent c, int[] visRect) {
		int top = c.fY + visRect[1], bottom = top + visRect[3];
		int y = fScrollY;
		if (bottom > y + fContentBounds.height)
			y = bottom - fContentBounds.height;
		if (top < y)
			y = top;
		scrollTo(y);
	}

	/**
	 * The part of the component inside the content area, in its own coordinates.
	 */
	int[] getVisibleRect(ItemComponent c) {
		int top = Math.max(c.fY, fScrollY), bottom = Math.min(c.fY + c.fHeight, fScrollY + fContentBounds.height);
		return new int[] {0, top - c.fY, c.fWidth, Math.max(0, bottom - top)};
	}

	public void scrollSelectedItemIntoView() {
		if (fFocusComponent != null) {
			ItemComponent c = (ItemComponent) fFocusComponent;
			scrollToShow(c, new int[] {0, 0, c.fWidth, Math.min(c.fHeight, fContentBounds.height)});
		}
	}

	/**
	 * Gives the focus to the component if it takes it, coming from the direction.
	 */
	boolean focus(ItemComponent c, int direction) {
		int[] visRect = getVisibleRect(c);
		if (!c.traverse(direction, fContentBounds.width, fContentBounds.height, visRect, 0, 0))
			return false;
		if (fFocusComponent != null && fFocusComponent != c)
			fFocusComponent.traverseOut();
		fFocusComponent = c;
		if (direction == 0)
			scrollTo(fScrollY);
		else if (visRect[3] > 0)
			scrollToShow(c, visRect);
		else
			scrollSelectedItemIntoView();
		return true;
	}

	/**
	 * Moves the focus inside the focused item, else to the next item in view that takes it; with
	 * none, the contents scroll. An item out of view neither keeps nor takes the focus.
	 */
	void moveFocus(int direction) {
		boolean forward = direction == Canvas.DOWN || direction == Canvas.RIGHT;
		int index = fComponents.indexOf(fFocusComponent);
		if (index != -1) {
			ItemComponent c = (ItemComponent) fFocusComponent;
			int[] visRect = getVisibleRect(c);
			if (visRect[3] > 0 && c.traverse(direction, fContentBounds.width, fContentBounds.height, visRect, 0, 0)) {
				scrollToShow(c, visRect);
				repaint();
				return;
			}
		}
		int first = index == -1 ? (forward ? 0 : fComponents.size() - 1) : index + (forward ? 1 : -1);
		for (int i = first; i >= 0 && i < fComponents.size(); i += forward ? 1 : -1) {
			ItemComponent c = (ItemComponent) fComponents.elementAt(i);
			if (getVisibleRect(c)[3] > 0 && focus(c, direction)) {
				repaint();
				return;
			}
		}
		if (direction == Canvas.UP || direction == Canvas.DOWN) {
			scrollTo(fScrollY + (forward ? 1 : -1) * (fContentBounds.height - Component.FONT_HEIGHT));
			repaint();
		}
	}

	/**
	 * The direction keys move the focus; the other keys go to the focused item.
	 */
	void dispatchKeyEvent(Event e) {
		int direction = CanvasPeer.getGameAction(e.fKeyCode);
		if (direction != Canvas.UP && direction != Canvas.DOWN && direction != Canvas.LEFT && direction != Canvas.RIGHT)
			super.dispatchKeyEvent(e);
		else if (e.fType != Event.KEY_RELEASED)
			moveFocus(direction);
	}

	/**
	 * The pen gives the focus to the item it goes down on, where the item takes it.
	 */
	void dispatchPointerEvent(Event e) {
		if (e.fType == Event.POINTER_PRESSED) {
			DisplayableComponent c = getPeer(e.fX - fX, e.fY - fY);
			if (c instanceof ItemComponent && c != fFocusComponent)
				focus((ItemComponent) c, 0);
		}
		super.dispatchPointerEvent(e);
	}

	DisplayableComponent getPeer(int x, int y) {
		if (fContentBounds.contains(x, y)) {
			int contentX = x - fContentBounds.x, contentY = y - fContentBounds.y + fScrollY;
			for (int i = 0; i < fComponents.size(); i++) {
				ItemComponent c = (ItemComponent) fComponents.elementAt(i);
				if (c.contains(contentX, contentY))
					return c;
			}
		}
		return super.getPeer(x, y);
	}

	int getComponentX(Component c, int x) {
		if (c instanceof ItemComponent)
			return x - fContentBounds.x - c.fX;
		return super.getComponentX(c, x);
	}

	int getComponentY(Component c, int y) {
		if (c instanceof ItemComponent)
			return y - fContentBounds.y + fScrollY - c.fY;
		return super.getComponentY(c, y);
	}

	/**
	 * Paints the items that show in the content area, each clipped to it.
	 */
	void paintContents(boolean clearBackground, boolean flush) {
		for (int i = 0; i < fComponents.size(); i++) {
			ItemComponent c = (ItemComponent) fComponents.elementAt(i);
			if (c.fPeer instanceof ChoiceComponent)
				((ChoiceComponent) c.fPeer).fPaintWholeGroup = true;
			paintComponent(c);
		}
		paintComponent(fScrollBarComponent);
	}

	/**
	 * An item is painted only where it shows in the content area.
	 */
	void paintComponent(Component c) {
		if (!(c instanceof ItemComponent)) {
			super.paintComponent(c);
			return;
		}
		if (c.fY + c.fHeight <= fScrollY || c.fY >= fScrollY + fContentBounds.height)
			return;
		fGraphics.restrictClip(fX + fContentBounds.x, fY + fContentBounds.y, fContentBounds.width, fContentBounds.height);
		super.paintComponent(c);
		fGraphics.resetClipRestriction();
	}
}
