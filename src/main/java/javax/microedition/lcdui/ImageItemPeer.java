package javax.microedition.lcdui;

/**
 * An Image Item.
 */

class ImageItemPeer extends ItemPeer {

	/** 
	 * The Image Item.
	 */
	ImageItem fImageItem;
	
    /* Constants for drawing margins and stuff */
    
    /** Space between image and a rectangle-drawn-image-item's edge */
    static final int MARGIN = 4;
    
    /** Total margin width on a rectangle-drawn-image-item */
    static final int TOTAL_MARGIN = 2*MARGIN;
    
    static int ARC = 8;

	/** An interactively-operated peer */
	boolean fInteractive;
	
	/** Is button pressed? */
	boolean fPressed;
	
	/** Is button in highlighted/focused state? */
	boolean fHighlighted;
	
	/** X location of image */
	int fImageX;
	
	/** Width of image */
	int fImageWidth;
	
public ImageItemPeer(ImageItem imageitem){
	super(imageitem);
	fImageItem = imageitem;
	// Links the item to this peer so ImageItem.setImage forwards changes; dispose undoes the link.
	fImageItem.fPeer = this;
	/*
	 * Interactive as a button or hyperlink, or with a default command.
	 */
        fInteractive = imageitem.getAppearanceMode() != Item.PLAIN || imageitem.fDefaultCommand != null;
}
		void dispose() {
	
			fImageItem.fPeer = null;
		}
public void setImage(Image image){
	
	// The argument is not kept, because layout and painting read fImageItem.fImage again.
	invalidate();
}
/* (non-Javadoc)
 * @see javax.microedition.lcdui.ItemPeer#paint(javax.microedition.lcdui.Graphics)
 */
protected void paint(Graphics g) {

    // Without an image nothing is painted, not even the background.
    if (fImageItem.fImage == null)
      return;
              
    boolean hasFocus = hasFocus();

    // Clear the background
    g.setColor(DisplayPeer.COLOR_DISPLAYABLE_BACKGROUND_RGB);
    g.fillRect(0, 0, fWidth, fHeight);
                    
    if (fImageItem.getAppearanceMode() == Item.HYPERLINK) {
        // draw text focus rectangle
        if ( fHighlighted) {
      	    g.setColor(DisplayPeer.COLOR_HIGHLIGHTED_BACKGROUND_RGB);
      	    g.fillRect(fImageX, 0, fImageWidth, fHeight);
        }
        if (hasFocus) {
            // The dotted stroke is used only for the focus border and is set back to SOLID
            // afterwards, so later drawing is not dotted.
            g.setStrokeStyle(Graphics.DOTTED);
            g.setColor(DisplayPeer.COLOR_BORDER_RGB);
            // MIDP drawRect covers width+1 by height+1 pixels, so one is subtracted to stay inside
            // the image band.
            g.drawRect(fImageX, 0, fImageWidth - 1, fHeight - 1);
            g.setStrokeStyle(Graphics.SOLID);
        }
        g.setColor(DisplayPeer.COLOR_HYPERLINK_RGB);
    } else if (fImageItem.getAppearanceMode() == Item.BUTTON || fItem.fDefaultCommand != null) {
    	    // Items with a default command get the button frame even in plain mode.
    	    if ( fHighlighted) {
          	    g.setColor(DisplayPeer.COLOR_HIGHLIGHTED_BACKGROUND_RGB);
          	    // Fill the round rect with highlight color
          	    g.fillPlatformRoundRect(fImageX, 0, fImageWidth, fHeight,
          	                            ARC, ARC);
        	    }
          // Draw the round rect    	    
    	    g.setColor(DisplayPeer.COLOR_BORDER_RGB);
    	    // One is subtracted for the same reason as with drawRect.
    	    g.drawPlatformRoundRect(fImageX, 0, fImageWidth - 1, fHeight - 1,
    	                            ARC, ARC);
    
    	    // Foreground color depends on the highlight state
    	    if ( fHighlighted ) {
    	      g.setColor(DisplayPeer.COLOR_HIGHLIGHTED_FOREGROUND_RGB);
    	    } else {
    	      g.setColor(DisplayPeer.COLOR_FOREGROUND_RGB);
    	    }
    }
	            
    // draw image
    g.drawImage(fImageItem.fImage, fImageX + MARGIN, MARGIN, 0);
  }

/* (non-Javadoc)
 * @see javax.microedition.lcdui.ItemPeer#getMinContentHeight()
 */
int getMinContentHeight() {
    // MARGIN is added on each side, so a 32-pixel layout height needs 40.
    if (fImageItem != null && fImageItem.fImage != null)
      return TOTAL_MARGIN + fImageItem.fImage.getLayoutHeight();
    return 0;
}

/* (non-Javadoc)
 * @see javax.microedition.lcdui.ItemPeer#getMinContentWidth()
 */
int getMinContentWidth() {
    if (fImageItem != null && fImageItem.fImage != null)
      return TOTAL_MARGIN + fImageItem.fImage.getLayoutWidth();
    else
      return 0;
}

/* (non-Javadoc)
 * @see javax.microedition.lcdui.ItemPeer#getPrefContentWidth()
 */
int getPrefContentWidth() {
    // An item with an image asks for the full content width of its displayable.
    if ((fImageItem != null) && (fImageItem.fImage != null))
      return fItemComponent.fDisplayablePeer.fContentBounds.width;
    else
      return 0;
}

	/* (non-Javadoc)
	 * @see javax.microedition.lcdui.ItemPeer#keyPressed(int)
	 */
	void keyPressed(int keyCode) {
		// The default command fires on press; keyReleased only clears the highlight.
		if ((keyCode == -5) && fInteractive) { // select key
			fHighlighted = true;
			fPressed = true;
			repaint();
			fItem.fireCommand(fItem.fDefaultCommand);
		}
	}
	
	/* (non-Javadoc)
	 * @see javax.microedition.lcdui.ItemPeer#keyReleased(int)
	 */
	void keyReleased(int keyCode) {
		if ((keyCode == -5) && fInteractive) { // select key
			fHighlighted = false;
			fPressed = false;
			repaint();
		}
	}


	/* (non-Javadoc)
	 * @see javax.microedition.lcdui.ItemPeer#pointerPressed(int, int) 
	 */
	void pointerPressed(int x, int y) {
		if (fInteractive) {
			fHighlighted = true;
			fPressed = true;
			repaint();
		}
	}

	/* (non-Javadoc)
	 * @see javax.microedition.lcdui.ItemPeer#pointerDragged(int, int) 
	 */
	void pointerDragged(int x, int y) {
		if (!fInteractive)
		  return;
		// Dragging across the image's edge toggles the pressed look, so a release outside does not
		// fire.
		if (fPressed != contains(x, y)) {
			fPressed = !fPressed;
			fHighlighted = fPressed;
			repaint();
		}
	}
	
		/* (non-Javadoc)
	 * @see javax.microedition.lcdui.ItemPeer#pointerReleased(int, int) 
	 */
	void pointerReleased(int x, int y) {
		// fPressed is set only while interactive. A release therefore fires only after an
		// interactive press that ended inside.
		if (fPressed) {
		    fItem.fireCommand(fItem.fDefaultCommand);
		    fHighlighted = false;
			fPressed = false;
			repaint();
		} 
	}
	
	
 /**
  * Traverse within this Item, scrolling the visible rectangle
  * when the item does not fit in the view port.
  *
  * @param dir        Traversal Direction
  * @param viewPortWidth  The width of the view port.
  * @param viewPortHeight The height of the view port.
  * @param visRect  int [4] array with values of current view port.
  *                   (x, y are offsets from the origin of the Item
  *                    that is traversed into)
  *                   The array values are modified by the Item to
  *                   reflect the updated visible rectangle.
  *
  * @return           true if internal traversal moved the focus to an element
  *                   inside Item
  *                   false if focus ended up out of the item.
  */
	boolean traverse(int dir, int viewPortWidth, int viewPortHeight, int[] visRect,
	                                int input_x, int input_y) {
	   // When fully visible, the first traversal only takes focus and highlights. The next one
	   // answers false so focus moves on.
	   if (visRect [2] == fWidth && visRect [3] == fHeight) {
	    /* we are completely contained */
	    if (!hasFocus() && fInteractive) {
	      fHighlighted = true;
	      repaint();
	      return true;
	    } else {
	      return false;
	    }
	  }
	  /*
	   * Not completely contained
	   */
	  if (! hasFocus()) {
	    /*
	     * Entering the item: align the rectangle with the view port
	     * and position it at the side that is entered from.
	     */
	     switch (dir) {
	       // Entered moving forward: show the top-left part, with the visible rectangle at least
	       // the size of the view port.
	       case 0 : /* NONE */
	       case Canvas.RIGHT :
	       case Canvas.DOWN :
             if (visRect [2] < viewPortWidth) {
                visRect [2] = viewPortWidth;
              }
              if (visRect [3] < viewPortHeight) {
                visRect [3] = viewPortHeight;
              }
              visRect [0] = 0;
              visRect [1] = 0;
              fHighlighted = true;
              return true;
            // Entered moving backward: show the bottom-right part.
            case Canvas.UP :
            case Canvas.LEFT :
              if (visRect [2] < viewPortWidth) {
                visRect [2] = viewPortWidth;
              }
              if (visRect [3] < viewPortHeight) {
                visRect [3] = viewPortHeight;
              }
              visRect [0] = fWidth - viewPortWidth;
              visRect [1] = fHeight - viewPortHeight;
              fHighlighted = true;
              return true;
              
            // Other directions fall through to the scrolling below.
            default :
            // keep walking down
	    }
	  }
	  /*
	   * Focused and not completely contained.
	   */
	  switch (dir) {
	    case 0 : /* NONE */
	      return true;
	    case Canvas.UP :
	    case Canvas.LEFT :
	      if (visRect [1] == 0) {
	        // At the top. Nothing left.
	        return false;
	      } else {
	          // Scroll back by half a view port, stopping at 0. With a 100-pixel view port, y 150
	          // becomes 100 and y 30 becomes 0.
	          visRect [1] = Math.max (visRect [1] - (viewPortHeight/2), 0);
	          visRect [3] = viewPortHeight;
	          return true;
	      }
      	case Canvas.RIGHT :
      	case Canvas.DOWN :
          if ((visRect [1] + visRect [3]) == fHeight) {
            // At the bottom. Nothing left.
            return false;
          } else {
            // Scroll forward by half a view port, stopping where the bottom edge shows. With
            // height 300 and view port 100, y 0 becomes 50 and y 180 becomes 200.
            visRect [1] = Math.min (visRect [1] + (viewPortHeight/2), fHeight - viewPortHeight);
            visRect [3] = viewPortHeight;
            return true;
          }	      
	  }
	  // No traversal will be done.
	  return false;
	}
	
	
	/* (non-Javadoc)
	 * @see javax.microedition.lcdui.ItemPeer#traverseOut() 
	 */
	void traverseOut(){
	   fHighlighted = false;
	   repaint();
	}
	
	/* (non-Javadoc)
 * @see javax.microedition.lcdui.ItemPeer#updateCommands()
 */
void updateCommands() {
	
}


	/**
	 * Position the image according to the item's horizontal layout.
	 *
	 * @param width The new width of the component.
	 * @param height The new height of the component.
	 */
	void sizeChanged(int width, int height) {
		// fImageWidth includes both margins and matches the band that is painted and hit-tested.
		fImageWidth = getMinContentWidth();
		
		// LAYOUT_CENTER is LEFT|RIGHT (3), so it is tested by equality, and before the RIGHT bit,
		// which CENTER also sets. Width 200 with an image band of 48 gives x 76.
		if ((fImageItem.fLayout & ImageItem.LAYOUT_CENTER) == ImageItem.LAYOUT_CENTER) {
				fImageX = (fWidth-fImageWidth)/2;
				if (fItemComponent.fDisplayablePeer instanceof PalmAlertPeer) {
					fImageX -= 6; // Adjust for the Alert's trim.
				}
		} else if ((fImageItem.fLayout & ImageItem.LAYOUT_RIGHT) > 0) {
				fImageX = fWidth-fImageWidth;
				if (fItemComponent.fDisplayablePeer instanceof PalmAlertPeer) {
					fImageX -= 6; // Adjust for the Alert's trim.
				}
		} else {  // LAYOUT_DEFAULT or LAYOUT_LEFT
				fImageX = 0;
		}
	}
	
	/**
	 * When interactive, only the image band counts as a hit, not the item's full width.
	 */
	boolean contains(int x, int y) {
		if (!fInteractive)
		  return super.contains(x,y);
		if ((x >= fImageX && x < fImageX +fImageWidth) &&
		      (y >= 0 && y < fHeight))
		  return true;
		else
		  return false;
	}
	
	boolean isEditable() {
		
		return fInteractive;
	}
}
