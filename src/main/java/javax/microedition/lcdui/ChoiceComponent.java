/*
 * Peer for a choice group that shows either one popup element with the current selection (an
 * EXCLUSIVE choice with an owning item) or a vertical list of ChoiceElements stacked from y = 1.
 * The data lives in fChoice, which holds this object as fPeer; its insert, delete, set and setFont
 * calls reach this class, which rebuilds the elements from fChoice through createElements and
 * invalidates. Traversal, keys and pointer events move fHighlightIndex, and toggleSelection writes
 * the selection back to fChoice and notifies the item. Painting redraws the whole group, or, when
 * fPaintWholeGroup is false, only the elements flagged fPaint, after which full painting is
 * switched back on.
 */
package javax.microedition.lcdui;

import com.ibm.ive.midp.Device;

class ChoiceComponent extends ItemPeer implements IChoicePeer {
	
	
	
	static final int H_MARGIN = 4;
	static final int V_MARGIN = 2;
	/**
	 * Vertical margin above and below, used for the minimum list height.
	 */
	static final int TOTAL_V_MARGIN = V_MARGIN + V_MARGIN; 
	static final int TOTAL_BORDER_WIDTH = 4;
	static final int BORDER_HORIZONTAL_INDENT = 3;


	ChoiceImpl fChoice;
	/**
	 * Set by a pointer press on an IMPLICIT list, so the highlighted element is drawn pressed and
	 * selection waits for a release on the same element.
	 */
	boolean fSelectingItem = false;
	int fHighlightIndex = 0; // index of the highlight element, -1 if none
	/**
	 * When false, the next paint redraws only elements whose fPaint is set and then sets this back
	 * to true.
	 */
	boolean fPaintWholeGroup = true;
	/**
	 * Starts with room for 20 elements, and the array doubles when full.
	 */
	ChoiceElement[] fElements = new ChoiceElement[20];
	int fElementCount = 0;
	/**
	 * Sum of the element heights plus one pixel above and below; -1 until createElements builds a
	 * list.
	 */
	int fPrefContentHeight = -1;
	
	
	/**
	 * Popup mode only: the element showing the selected entry, with fHighlighted and fPressed
	 * giving its drawn state during key and pointer presses.
	 */
	ChoiceElement fPopupElement;
	boolean fHighlighted;
	boolean fPressed;
	
	
	ChoiceComponent(ChoiceGroup item, ChoiceImpl choice, int maxWidth) {
		super(item);
		fChoice = choice;
		// Registers this object as the choice's peer, so changes to the choice reach this class.
		fChoice.fPeer = this;
		fWidth = maxWidth;
		createElements();
	}
	
	
	ChoiceComponent(ChoiceGroup item, ChoiceImpl choice) {
		// Without a width limit the display width is used.
		this(item, choice, Device.getDisplayWidth());
	}
	
	
	void addElement(ChoiceElement e) {
		// Grow the list
		if (fElementCount == fElements.length) {
			// Capacity doubles, so a 21st element grows the array from 20 to 40.
			ChoiceElement[] newArray = new ChoiceElement[fElements.length * 2];
			System.arraycopy(fElements, 0, newArray, 0, fElements.length);
			fElements = newArray;
		}
		// Add the element
		fElements[fElementCount] = e;
		fElementCount++;
	}
	
	
	/**
	 * Popup mode builds one element from the selected entry and shrinks fWidth to its preferred
	 * width. List mode rebuilds every element from fChoice, three pixels narrower than the
	 * component and stacked down from y = 1; heights 15 and 15 give tops 1 and 16 and
	 * fPrefContentHeight 32.
	 */
	void createElements() {	
		if (isPopup()) {
			if (fChoice.fStrings == null) {
				fPopupElement = null;
				return;
			}
			
			int index = fChoice.getSelectedIndex();
			String text = (String)fChoice.fStrings.elementAt(index);
			Image image = (Image)fChoice.fImages.elementAt(index);
			Font font = fChoice.getFont(index);
			
			fPopupElement = new ChoiceElement(this, text, image, font, 0, 0, fWidth, fChoice.fFitPolicy);
			fPopupElement.fWidth = fPopupElement.getPrefPopupWidth();
			fPopupElement.fHeight = fPopupElement.getMinPopupHeight();
			fPopupElement.fLineHeight = fPopupElement.fHeight;
			
			fWidth = fPopupElement.fWidth;
			
			return;
		}
	
		// This isn't a pop-up, so get a bunch of elements
		if (fChoice.fStrings == null) return;
		// The count is reset so addElement overwrites the old elements from the start.
		fElementCount = 0;
		int itemCount = fChoice.fStrings.size();
		int x = 0;
		int y = 1;
		int width = fWidth - 2 - 1;
		for (int i = 0; i < itemCount; i++) {
			String text = (String)fChoice.fStrings.elementAt(i);
			Image image = (Image)fChoice.fImageSnapshots.elementAt(i);
			Font font = fChoice.getFont(i);
			addElement(new ChoiceElement(this, text, image, font, x, y, width, fChoice.fFitPolicy));
			y += fElements[i].fHeight;
		}	
		fPrefContentHeight = y;
		fPrefContentHeight++; 
		fElementCount = itemCount;
	}
	
	
	void dispose() {
		fChoice.fPeer = null;
	}
	
	
	private boolean isPopup() {
		// Popup mode needs both the EXCLUSIVE type and a ChoiceGroup item.
		if (fChoice.fType == Choice.EXCLUSIVE && fItem != null) {
			// a popup is only created for it if it has a ChoiceGroup container
			return true;
		} else {
			return false;
		}
	}
	
	
	/**
	 * A delete at or above the highlight moves it up one, so with the highlight at 2, deleting 1
	 * leaves it at 1. EXCLUSIVE lists then follow the selection, and other lists with elements
	 * left move a negative highlight to 0. The shift is followed by a full rebuild from fChoice.
	 */
	public void delete(int index) {
		// If the deleted item is above or on the highlight the highlight moves up
		if (index <= fHighlightIndex) {
			fHighlightIndex--;
		}
		fElementCount--;
		
		if (fChoice.fType == Choice.EXCLUSIVE && fElementCount > 0) {
			fHighlightIndex = fChoice.getSelectedIndex();
		} else if (fHighlightIndex < 0 && fElementCount > 0) {
			fHighlightIndex = 0;
		}	

		
		if (isPopup()) {
			createElements();
			invalidate();
			return;
		}
		fPrefContentHeight -= fElements[index].fHeight;

		// Other elements need to shift up since this one is gone
		for (int i = index; i < fElementCount; i++) {
			fElements[i] = fElements[i + 1];
		}
		createElements();
		invalidate();
	}
	
	
	public void deleteAll() {
		// -1 marks no highlight; the old elements stay in the array, but with a count of 0 paint
		// draws nothing.
		fHighlightIndex = -1;
		fElementCount = 0;
		fPrefContentHeight = 0;
		invalidate();
	}


	/**
	 * A negative index appends. With 3 elements, inserting at 1 raises the count to 4, moves
	 * elements 2 and 1 down one place and stores the new one at 1, before createElements rebuilds
	 * all of them from fChoice.
	 */
	public void insert(int index, String elementName, Image snapshot) {
		if (!isPopup()) {
			// create the new element that needs to be inserted
			ChoiceElement element = new ChoiceElement(
				this,
				elementName,
				snapshot,
				fChoice.getFont(index),
				fX,
				0,
				fWidth,
				fChoice.fFitPolicy
			);
			
			// grow the size of element
			fElementCount++;
			if(fElementCount > fElements.length) {
				ChoiceElement[] copy = new ChoiceElement[fElements.length * 2];
				System.arraycopy(fElements, 0, copy, 0, fElements.length);
				fElements = copy;
			}
			
			// transfer the elements
			if(index < 0) {
				index = fElementCount - 1;
			}
			
			for(int i = fElementCount - 1; i > index; i--) {
				fElements[i] = fElements[i - 1];
			}
			fElements[index] = element;
			// After deleteAll the highlight is -1; as in delete, a list with elements highlights
			// one.
			if (fHighlightIndex < 0) {
				fHighlightIndex = 0;
			}
			
			createElements();
			invalidate();
			
		} else { // popup type
			// A popup only changes when the inserted entry is the one it shows.
			if(index == fChoice.getSelectedIndex()) {
				createElements();
				invalidate();
			}						
		}	
	}
	
	
	public void set(int index, String elementName, Image snapshot) {
		if (!isPopup()) {
			createElements();
			invalidate();
		} else if (index == fChoice.getSelectedIndex()) {
			createElements();
			invalidate();
		}
	}
	
	
	public void setFont(int index, Font font) {
		createElements();
		invalidate();
	}
	
	
	/**
	 * IMPLICIT lists ignore this. A popup that is selected copies the entry's text and image into
	 * its element and writes the index back. MULTIPLE lists redraw only the changed element, and
	 * any other case just repaints.
	 */
	public void setSelectedIndex(int index, boolean selected) {
		
		if (fChoice.fType == Choice.IMPLICIT) return;
		
		if (isPopup() && selected) {
			Image image = (Image)fChoice.fImages.elementAt(index);
			String text = (String)fChoice.fStrings.elementAt(index);
			fPopupElement.setText(text, Device.getDisplayWidth(), fChoice.fFitPolicy);
			fPopupElement.fImage = image;
			fHighlightIndex = index;
			fChoice.updateSelectionIndex(index);
			invalidate();
			return;
		}
				
		
		if (fChoice.fType == Choice.MULTIPLE) {
			fPaintWholeGroup = false;
			fElements[index].fPaint = true;
			fChoice.updateSelectionList(index, selected);
		}
		repaint();
	}
	
	
	void paint(Graphics g) {
		
		
		if (isPopup() && fPopupElement != null) {
			fPopupElement.paintPopup(g, false, fHighlighted, true);
			return;
		}
				
		
		if (fElementCount == 0) return;
		if (fPaintWholeGroup) {
			paintWholeGroup(g);
		} else {
			paintSeparateElements(g);
		}
	}
	
	
	/**
	 * Fills the background, draws a one pixel border and paints every element; the highlight is
	 * drawn only while the component has focus.
	 */
	void paintWholeGroup(Graphics g) {
		boolean hasFocus = hasFocus();
		
		// Draw a rectangle border
		g.setColor(DisplayPeer.COLOR_BACKGROUND_RGB);
		g.fillRect(0, 0, fWidth, fHeight);
		g.setColor(DisplayPeer.COLOR_BORDER_RGB);
		g.setStrokeStyle(Graphics.SOLID);
		g.drawRect(0, 0, fWidth - 1, fHeight - 1);
		g.setColor(DisplayPeer.COLOR_FOREGROUND_RGB);
		
		
		for (int i = 0; i < fElementCount; i++) {
			boolean highlight = hasFocus && i == fHighlightIndex;
			boolean selected = fChoice.isSelectedImpl(i);
			boolean pressed = fSelectingItem && highlight;
			Font font = fChoice.getFont(i);
			fElements[i].paint(g, font, pressed, highlight, selected, fChoice.fType);
		}
	}

	
	/**
	 * Redraws only the flagged elements, clearing each flag, then switches whole group painting
	 * back on for the next paint.
	 */
	void paintSeparateElements(Graphics g) {
		boolean hasFocus = hasFocus();
		
		for (int i = 0; i < fElementCount; i++) {
			ChoiceElement element = fElements[i];
			if (element.fPaint) {
				g.setColor(DisplayPeer.COLOR_BACKGROUND_RGB);
				g.fillRect(element.fX + 1, element.fY, element.fWidth - 1, element.fHeight);
				g.setColor(DisplayPeer.COLOR_FOREGROUND_RGB);
				boolean highlight = hasFocus && i == fHighlightIndex;
				boolean selected = fChoice.isSelectedImpl(i);
				boolean pressed = fSelectingItem && highlight;
				Font font = fChoice.getFont(i);
				element.paint(g, font, pressed, highlight, selected, fChoice.fType);
				element.fPaint = false;
			}
		}
		fPaintWholeGroup = true;
	}
	
	
	/**
	 * Uses only y: it returns the last element whose top is not below y. With tops 1, 16 and 31, y
	 * = 20 stops at i = 2 and returns 1; a y above the first top gives 0 and a y below the last
	 * gives the last.
	 */
	int getIndexAt(int x, int y) {
		if (fElementCount == 0) return -1;
		for (int i = 1; i < fElementCount; i++) {
			if (y < fElements[i].fY) return i - 1;
		}	
		return fElementCount - 1;
	}
	

	int getPrefContentHeight() {
		if (isPopup()) {
			return getMinContentHeight();
		}
		
		return fPrefContentHeight;
	}
	
	
	int getPrefContentWidth() {		
		if (isPopup()) {
			if (fPopupElement == null) return 0;
			return fPopupElement.getPrefPopupWidth();
		}
		
		// Display width less the layout's horizontal content offset on both sides.
		return (Device.getDisplayWidth() - (2 * fItemComponent.fDisplayablePeer.fLayout.fHorizontalContentOffset)); 
	}
	
	
	int getMinContentHeight() {		
		if (isPopup()) {
			if (fPopupElement == null) return 0;
			return fPopupElement.getMinPopupHeight();
		}
		
		if (fElementCount == 0) return 0;
		// One line of the first element's font plus the top and bottom margins.
		return fElements[0].fFont.getHeightImpl() + TOTAL_V_MARGIN;
	}
	
	
	int getMinContentWidth() {
		if (isPopup()) {
			if (fPopupElement == null) return 0;
			return fPopupElement.getMinPopupWidth();
		}
		
		return fWidth;
	}
	
	
	/**
	 * Returns true to keep focus and false to let it leave. A popup gains focus on its first move,
	 * keeps it for direction 0 and gives it up on any other move. A list that is entered from
	 * below highlights its last element and asks to show its bottom, and one entered from above
	 * highlights its first element and asks to show its top. Inside the list, UP and DOWN move the
	 * highlight, asking for a scroll through visRect when the element is off view or else
	 * repainting the two elements involved.
	 */
	boolean traverse(int direction, int viewWidth, int viewHeight, int[] visRect, int x, int y) {
		if (isPopup()) {
			if (direction == 0) return true;
			if (! hasFocus()) {
				fHighlighted = true;
				repaint();
				return true;
			} 
			return false;
		}
		
		
		// Traverse the highlight up or down
		if (!hasFocus()) {
			// When the focus is gained this isn't life a normal traverse into, because the
			// component must decide which element to give the focus to.  The visRect then
			// has to be adjusted so that that element shows up.
			if (fElementCount == 0) return false;
			switch (direction) {
				case Canvas.UP:
				case Canvas.LEFT:
					// Scroll to the bottom.  The prefContentHeight may have changed
					// if you went up into this component and then did a deletion of
					// elements, in which case it is possible that prefContentHeight
					// (fHeight) <= viewHeight
					visRect[0] = 0;
					// With fHeight 200 and viewHeight 80, the requested view starts at y = 120.
					visRect[1] = fHeight - viewHeight;
					visRect[2] = fWidth;
					visRect[3] = fHeight;
					fHighlightIndex = fElementCount - 1;
					break;
				case Canvas.RIGHT:
				case Canvas.DOWN:
					// Scroll to the top
					visRect[0] = 0;
					visRect[1] = 0;
					visRect[2] = fWidth;
					visRect[3] = fHeight;
					fHighlightIndex = 0;
					break;
			}
			repaint();
			return true;
		}

		// Scroll up to the next element
		if (direction == Canvas.UP) {
			if (fHighlightIndex <= 0) return false;
			fHighlightIndex--;
			ChoiceElement highlight = fElements[fHighlightIndex];
			if (visRect[1] > highlight.fY) {
				// Request scroll
				visRect[1] = highlight.fY;
			} else {
				// No scroll required
				fPaintWholeGroup = false;
				fElements[fHighlightIndex + 1].fPaint = true;
				fElements[fHighlightIndex].fPaint = true;
				repaint();
			}
			return true;
		}
		
		// Scroll down to the next element
		if (direction == Canvas.DOWN) {
			// The end of the list is tested against fChoice.size().
			if (fHighlightIndex == fChoice.size() - 1) return false;
			fHighlightIndex++;
			ChoiceElement highlight = fElements[fHighlightIndex];
			if (highlight.fY + highlight.fHeight > visRect[1] + visRect[3]) {
				// Request scroll
				visRect[1] = (highlight.fY + highlight.fHeight) - viewHeight;
			} else {
				// No scroll required
				fPaintWholeGroup = false;
				fElements[fHighlightIndex - 1].fPaint = true;
				fElements[fHighlightIndex].fPaint = true;
				repaint();
			}
			return true;
		}
		
		if (direction == 0) {
			return true;
		}
		
		// Everything else is not allowed
		return false;
	}
	
	
	void traverseOut() {
		// The old highlighted element is flagged so that it is redrawn without highlight once
		// focus has gone.
		if (!isPopup() && fHighlightIndex != -1) {
			fPaintWholeGroup = false;
			fElements[fHighlightIndex].fPaint = true;
		}
		fHighlighted = false;
		repaint();
	}
	
	
	/**
	 * A press on the popup element shows it pressed. In a list the press moves the highlight to
	 * the element under the pointer and flags the old and new elements. IMPLICIT lists wait for
	 * the release, and the other types toggle at once, with EXCLUSIVE also redrawing the
	 * previously selected element.
	 */
	void pointerPressed(int x, int y) {		
		
		if (isPopup() && fPopupElement.contains(x, y)) {
			fHighlighted = true;
			fPressed = true;
			repaint();
			return;
		}
				
		// A press beside the popup element has no list to go to.
		if (isPopup()) return;
		int oldIndex = fHighlightIndex;
		fHighlightIndex = getIndexAt(x, y);
		fPaintWholeGroup = false;
		if (oldIndex != -1)	fElements[oldIndex].fPaint = true;
		if (fHighlightIndex != -1) fElements[fHighlightIndex].fPaint = true;
		if (fChoice.fType == Choice.IMPLICIT) {
			fSelectingItem = true;
		} else {
			if (fChoice.fType == Choice.EXCLUSIVE) {
				fElements[fChoice.fSelectedIndex].fPaint = true;
			}
			toggleSelection(fHighlightIndex);
		}
		repaint();
	}

	
	void pointerReleased(int x, int y) {	
		
		// The selector opens only if the pointer is still on the popup element when released.
		if (isPopup()) {
			if (fPressed) {
				fHighlighted = false;
				fPressed = false;
				PopupSelector.selectChoice(this);
			}
			return;
		}
				
		
		if (fChoice.fType == Choice.IMPLICIT) {
			int index = getIndexAt(x, y);
			// An IMPLICIT selection happens only when the release lands on the element that was
			// pressed.
			if (fSelectingItem && index == fHighlightIndex) {
				toggleSelection(fHighlightIndex);
			}
			fSelectingItem = false;
			fPaintWholeGroup = false;
			if (fHighlightIndex >= 0) fElements[fHighlightIndex].fPaint = true;
			repaint();
		}
	}
	
	
	void pointerDragged(int x, int y) {
		
		if (isPopup()) {
			// During a drag, the pressed state follows whether the pointer is over the popup
			// element.
			if (fPressed != fPopupElement.contains(x, y)) {
				fPressed = !fPressed;
				fHighlighted = fPressed;
				repaint();				
			}						
		}
	}
	
	
	void keyPressed(int keyCode) {
		// Fire key
		if (keyCode == -5) {
			fHighlighted = true;
			fPressed = true;
			repaint();
		}
	}
	
	
	void keyReleased(int keyCode) {
		// Toggle the selected state of the current highlighted element
		if (keyCode == -5) {
			
			fHighlighted = false;
			fPressed = false;
			
			if (isPopup()) {
				PopupSelector.selectChoice(this);
				return;
			}
			// -1 marks no highlight, as in an empty list: there is nothing to toggle.
			if (fHighlightIndex == -1) {
				return;
			}
			
			fPaintWholeGroup = false;
			fElements[fHighlightIndex].fPaint = true;
			if (fChoice.fType == Choice.EXCLUSIVE) {
				fElements[fChoice.fSelectedIndex].fPaint = true;
			}
			toggleSelection(fHighlightIndex);
			repaint();
		}
	}

	
	/**
	 * Popups select the index, MULTIPLE flips its entry, IMPLICIT selects and fires the owning
	 * List's select command, and EXCLUSIVE selects it. Any item is then notified, with its
	 * exceptions printed and not passed on.
	 */
	void toggleSelection(int index){
		if (isPopup()) {
			fHighlighted = true;
			setSelectedIndex(index, true);
		} else if (fChoice.fType == Choice.MULTIPLE) {
			fChoice.updateSelectionList(index, !fChoice.isSelectedImpl(index));
		} else if (fChoice.fType == Choice.IMPLICIT) {
			fChoice.updateSelectionIndex(index);
			((List)fItemComponent.fDisplayablePeer.fDisplayable).fireSelectCommand();
		} else {
			fChoice.updateSelectionIndex(index);
		}
		
		if (fItem != null) {
			try {
				fItem.notifyStateChanged();
			} catch (Exception e) {
				e.printStackTrace(); 
			}
		}
	}
	
	
	void sizeChanged(int w, int h) {
		// Only a popup element follows the new width; list elements keep theirs until the next
		// rebuild.
		if (fPopupElement != null) {
			fPopupElement.fWidth = w;
		} 		
	}
}
