package javax.microedition.lcdui;

import com.ibm.ive.midp.Device;

/**
 * An image to be displayed within a Form.
 */

public class ImageItem
    extends Item
{
    
    /**
     * The image to be displayed.
     */
    Image fImage;
    
    /**
     * The textual equivalent for the image.
     */
    String fAlternativeText;
    
    /**
     * The Appearance mode for this Item.
     */
	int fAppearanceMode;
    /**
     * The peer object.
     */
    ImageItemPeer fPeer;

    /**
     * Layout directive. Align at the current line's right margin.
     */
    public static final int LAYOUT_RIGHT = 2;

    /**
     * Layout directive. Align at the current line's center.
     */
    public static final int LAYOUT_CENTER = 3;

    /**
     * Layout directive. Align at the current line's left margin.
     */
    public static final int LAYOUT_LEFT = 1;

    /**
     * Layout directive. No alignment constraints.
     */
    public static final int LAYOUT_DEFAULT = 0;

    /**
     * Layout directive. Place the item on a new layout line.
     */
    public static final int LAYOUT_NEWLINE_BEFORE = 256;

    /**
     * Layout directive. Insert a line break after this item is added.
     */
    public static final int LAYOUT_NEWLINE_AFTER = 512;


    /**
     * Create an image item based on the supplied image.
     *
     * @param label a String to be used as the item's label
     * @param image an image to be placed within this item
     * @param layout the suggested layout directive for the image
     * @param altText replacement text to be used in place of the image
     * @exception IllegalArgumentException If the image is mutable.
     */
    public ImageItem(String label, Image image, int layout, String altText) {
        // Items made through the public constructor get appearance mode PLAIN.
        this(label, image, layout, altText, PLAIN);
    }


    /**
     * Create an image item based on the supplied image.
     *
     * @param label a String to be used as the item's label
     * @param image an image to be placed within this item
     * @param layout the suggested layout directive for the image
     * @param altText replacement text to be used in place of the image
     * @param appearanceMode the image's embedded appearance mode
     * @exception IllegalArgumentException If the image is mutable.
     */
    ImageItem(String label, Image image, int layout, String altText,
    int appearanceMode) {
        super(label);

		// A null image is allowed; only mutable images are refused.
		if (image != null && image.isMutable())
		  throw new IllegalArgumentException();
		// The layout is checked as setLayout checks it: not when the LAYOUT_2 bit is set.
		if ((layout & LAYOUT_2) == 0)
		  checkValidity(layout);
		checkAppearanceMode(appearanceMode);
		setLayout(layout);
		fImage = image;
		fAlternativeText = altText;
		fAppearanceMode = appearanceMode;
    }


    /**
     * Gets the textual representation of the image.
     *
     * @return the textual representation
     */
    public String getAltText() {
	  synchronized(Device.gLibraryLock) {
	    return fAlternativeText;
	  }
    }


    /**
     * Get the image.
     *
     * @return the current image.
     */
    public Image getImage() {
		synchronized(Device.gLibraryLock) {
		  return fImage;
		}
    }


    /**
     * Gets the layout directives for this item.
     * 
     * @return the layout directives for the item
     */
    public int getLayout() {
        return super.getLayout();
    }


    /**
     * Set the textual representation of the image
     *
     * @param text the replacement text
     */
    public void setAltText(String text) {
        synchronized (Device.gLibraryLock) {
            fAlternativeText = text;
        }
    }


    /**
     * Set the image's layout directives.
     * 
     * @param layout the desired layout directives for the item
     * @exception IllegalArgumentException if conflicting layout directive values are specified
     */
    public void setLayout(int layout) {
        synchronized(Device.gLibraryLock) {
            // With LAYOUT_2 set, the value goes to Item unchecked.
            if ((layout & LAYOUT_2) == 0)
              checkValidity(layout);
            super.setLayout(layout);
        }
    }


    /**
     * Set the image.
     *
     * @param image the image to be used
     * @exception IllegalArgumentException If the image is mutable.
     */
    public void setImage(Image image) {
		// Mutability is checked before the lock is taken. The peer, when present, is told so it
		// can lay out again.
		if (image != null && image.isMutable())
		  throw new IllegalArgumentException();
		synchronized(Device.gLibraryLock) {
		  fImage = image;
		  if (fPeer != null)
		    fPeer.setImage(image);
		}
    }


   /**
     * Get the appearance mode for the image.
     *
     * @return The appearance mode for the image. These are:
     * Item#PLAIN, Item#BUTTON, or Item#HYPERLINK
     */
     int getAppearanceMode() {
		synchronized(Device.gLibraryLock) {
		  return fAppearanceMode;
		}
    }


   /**
     * Check if the layout is valid.
     *
     * @param layout The layout to be set or returned.
     */
    private void checkValidity(int layout) {
	  if (layout == LAYOUT_DEFAULT)
	    return;
	  // The low 8 bits hold the horizontal part, which must be 0 to 3.
	  int xLayout = layout & 255;
	  switch (xLayout) {
	    case LAYOUT_DEFAULT:
	    case LAYOUT_LEFT:
	    case LAYOUT_RIGHT:
	    case LAYOUT_CENTER:
	      // Bits 8 to 11 (mask 3840, 0xF00) may hold only the newline flags. So 0x103, CENTER with
	      // NEWLINE_BEFORE, passes while 0x400 throws. Bits above these are not inspected.
	      int yLayout = layout & 3840;
	      if (!(yLayout == LAYOUT_DEFAULT ||
	         yLayout == LAYOUT_NEWLINE_AFTER ||
	         yLayout == LAYOUT_NEWLINE_BEFORE ||
	         yLayout == (LAYOUT_NEWLINE_BEFORE | LAYOUT_NEWLINE_AFTER)))
	        throw new IllegalArgumentException();
	        
	      return;
	    default:
	      throw new IllegalArgumentException();
	  }
    }
	/**
	 * Answer an int that represents the type of this item.
	 */
	int getType() {
	  return 1; // image item type
	}
	/**
	 * @see javax.microedition.lcdui.Item#getItemPeer()
	 */
	ItemPeer getItemPeer() {
	  // This is null until an ImageItemPeer is built for this item, and null again after that peer
	  // is disposed.
	  return fPeer;
	}
}
