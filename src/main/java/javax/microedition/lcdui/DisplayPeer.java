/*
 * Connects a Display to native forms and windows and routes platform events to the current
 * displayable's peer. create() allocates an off-screen window and an on-screen form, pauses the
 * serial loop and registers this object as the device event listener; WINDOW_ACTIVATE handling in
 * dispatchEvent resumes that loop. setCurrent swaps displayables on the serial thread, disposing
 * the old peer and building a new one chosen by displayable type. Key events are rewritten to
 * MIDP-style codes, keyboard and menu keys are consumed here, and the rest go to the displayable
 * peer; fObscured and the scroll bar's GSI state follow window activation.
 */
package javax.microedition.lcdui;

import com.ibm.ive.midp.Device;
import com.ibm.ive.midp.Event;
import com.ibm.ive.midp.IEventListener;

class DisplayPeer implements IEventListener {

  /**
   * Fields without an initializer stay 0 unless initColors, run once when the class loads, sets
   * them.
   */
  static int
  // use rgb for colors
    // DISPLAY
    COLOR_DISPLAYABLE_ALERT_BACKGROUND_RGB,
    COLOR_DISPLAYABLE_ALERT_BORDER_RGB,
    COLOR_DISPLAYABLE_FORM_BACKGROUND_RGB,
    COLOR_DISPLAYABLE_FORM_BORDER_RGB,
    COLOR_DISPLAYABLE_BACKGROUND_RGB,
    COLOR_DISPLAYABLE_BORDER_RGB,

    // SCREEN
    COLOR_BACKGROUND_RGB,
    COLOR_BORDER_RGB,
    COLOR_FOREGROUND_RGB,
    COLOR_HIGHLIGHTED_BACKGROUND_RGB,
    COLOR_HIGHLIGHTED_BORDER_RGB = 0x00000000,
    COLOR_HIGHLIGHTED_FOREGROUND_RGB,
    COLOR_TITLE_BACKGROUND_RGB = 0x002c0088,
    COLOR_TITLE_FOREGROUND_RGB = 0x00FFFFFF,
    COLOR_HYPERLINK_RGB = 0x000000FF,
    COLOR_HIGHLIGHTED_HYPERLINK_RGB = 0x00ff0000,
    COLOR_TEXT_HIGHLIGHT_RGB,
    COLOR_TEXT_HIGHLIGHT_FOREGROUND_RGB;

  // TICKER
  static final int COLOR_TICKER_BACKGROUND = 0x000000FF;
  static final int COLOR_TICKER_FOREGROUND = 0x00FFFFFF;

  // MENU
  static final int MENU_PRIMARY_ITEM_ID = 7000;
  static final int MENU_HELP_ITEM_ID = 8000;
  static final int MENU_NAVIGATION_ITEM_ID = 9000;

  /**
   * convertKey maps this code to -5, the same result as 310 and 519.
   */
  static final int FIRE_CHAR = 0x1700;

  static native void initColors();

  static {
    initColors();
  }

	/**
	 * Negative codes produced by convertKey; handleKeyboardInvocation consumes them before the
	 * displayable sees them.
	 */
	static final int PALM_KEYBOARD = -20;
	static final int PALM_KEYBOARD_ALPHA = -21;
	static final int PALM_KEYBOARD_NUMERIC = -22;
	static final int PALM_MENU = -23;
	
  /**
   * The same id goes to both start and stop, so a stop matches the indicator that was started.
   */
  static final int NETWORK_ATTENTION_ID = 0x1010ABCD;
  
  Display fDisplay;
  Displayable fDisplayable;
  /**
   * Native handles, where 0 means none; create() sets them and dispose() resets them to 0.
   */
  int fOnScreenForm;
  int fEditField;
  int fOffScreenWindow;
  /**
   * Set on deactivation or obscuring of the on-screen form and cleared when it is activated again.
   */
  boolean fObscured;
  boolean fCreated = false;


  DisplayPeer(Display pDisplay) { super(); fDisplay = pDisplay; }

  /**
   * This also requires a current displayable whose peer exists and has not been invalidated.
   */
  public boolean getAllowMenuEvents() {
    // menu events are allowed only when the menu bar does not use a list
    if (fDisplayable != null && fDisplayable.fPeer != null && !fDisplayable.fPeer.fInvalidated)
      if (fDisplayable.fPeer.fMenuBarComponent != null && !fDisplayable.fPeer.fMenuBarComponent.fUseList)
        return true;
    return false;
  }

  /**
   * Each call wraps the on-screen form's window in a new GraphicsThreadsafe.
   */
  public GraphicsThreadsafe getDisplayGraphics() {
    // get the Window handle and pass it to the constructor.
    return new GraphicsThreadsafe(DisplayPeer.getFormWindow(fOnScreenForm));
  }
  static native int getFormWindow(int pForm);

  /**
   * Edits the event in place, so it must run once per event; handleKeyboardInvocation compares
   * against the converted codes. For MENU_SELECTED the selection index is shifted down by one.
   */
  void convertEventFields(Event pEvent) {
    switch (pEvent.fType) {
    case Event.KEY_PRESSED:
    case Event.KEY_RELEASED:
    case Event.KEY_REPEATED:
      pEvent.fKeyCode = convertKey(pEvent.fKeyCode);
      break;

    case Event.MENU_SELECTED:
      pEvent.fSelectionIndex--;
      break;

    default: break;
    }
  }

  /**
   * For KEY_PRESSED, a keyboard code opens the text editor and PALM_MENU shows the menu bar if
   * there is one. KEY_RELEASED events with these codes are consumed without action, so none of
   * these codes reach the displayable peer as a press or a release.
   */
  boolean handleKeyboardInvocation(Event pEvent) {
    if (pEvent.fType == Event.KEY_PRESSED) {
      if (pEvent.fKeyCode == PALM_KEYBOARD 
      		|| pEvent.fKeyCode == PALM_KEYBOARD_ALPHA 
      		|| pEvent.fKeyCode == PALM_KEYBOARD_NUMERIC) {
				TextFieldEditor.editText(pEvent.fKeyCode);
				return true;
      }
      else if (pEvent.fKeyCode == PALM_MENU) {
      	MenuBarComponent menuBar = fDisplayable.fPeer.fMenuBarComponent; 
      	if (menuBar != null)
      		menuBar.show();
      	return true;
      }
    } else if (pEvent.fType == Event.KEY_RELEASED) {
      if (pEvent.fKeyCode == PALM_KEYBOARD 
      		|| pEvent.fKeyCode == PALM_KEYBOARD_ALPHA 
      		|| pEvent.fKeyCode == PALM_KEYBOARD_NUMERIC) {
				return true;
      }
      else if (pEvent.fKeyCode == PALM_MENU) {
      	return true;
      }
    }
    return false;
  }

  // States
  static native boolean isGSIEnabled();
  static native void enableGSI(boolean p);
  static native void setGSILocation(int x, int y);

  /**
   * Pushes the scroll bar's shared static GSI state to the native side; it does nothing when the
   * current peer has no scroll bar. It is called after a peer is created and when the form stops
   * being obscured.
   */
  void updateGSI() {
    if (fDisplayable == null || fDisplayable.fPeer == null)
	return;
    
    ScrollBarComponent scrollBar = fDisplayable.fPeer.fScrollBarComponent;		
    if (scrollBar != null) {
      enableGSI(ScrollBarComponent.gGsiEnabledState);
      setGSILocation(ScrollBarComponent.gGsiXPosition,
		     ScrollBarComponent.gGsiYPosition);
      
    } 
  }

  public void dispatchEvent(Event pEvent) {
    switch (pEvent.fType) {
    case Event.WINDOW_ACTIVATE:
        // The serial loop resumes on any activation, before the handle is checked.
        synchronized(Device.gSerialLock) {
          Device.gSerialLoopPaused = false;
          Device.gSerialLock.notifyAll(); // let the serial loop resume
        }
        if (fOnScreenForm != 0) {
          // Activation of any window other than the on-screen form is dropped here.
          if (pEvent.fHandle != fOnScreenForm) return;
          if (fObscured) {
            fObscured = false;
            updateGSI();
          }
        }
        break;

    case Event.WINDOW_DEACTIVATE:
      // Deactivation of other windows is dropped. With no form yet, only handle 0 passes, and
      // fObscured is not set.
      if (pEvent.fHandle != fOnScreenForm) return;
      if (fOnScreenForm != 0)
        fObscured = true;
      break;

    case Event.WINDOW_OBSCURED:
      // WINDOW_OBSCURED marks the display obscured and is never passed to the displayable.
      fObscured = true;
      return; // ie, don't dispatch

    default: break;
    }
    // Events reach the displayable only while its peer is valid, and codes are converted before
    // keyboard interception looks at them.
    if (fDisplayable != null && !fDisplayable.fPeer.fInvalidated) {
      convertEventFields(pEvent);
      if (handleKeyboardInvocation(pEvent)) return;
      fDisplayable.fPeer.dispatchEvent(pEvent);
    }
  }

  /**
   * Pointer events skip key conversion and interception and are forwarded only while the peer is
   * shown.
   */
  public void dispatchPointerEvent(Event pEvent) {
      if (fDisplayable != null && fDisplayable.fPeer.isShown()) {
        fDisplayable.fPeer.dispatchPointerEvent(pEvent);
      }
    }

  /**
   * Maps Display color ids to the RGB values above; any other id gives 0.
   */
  static int getSpecifiedColor(int pType) {
    switch (pType) {
    case Display.COLOR_BACKGROUND:
      return DisplayPeer.COLOR_BACKGROUND_RGB;
    case Display.COLOR_FOREGROUND:
      return DisplayPeer.COLOR_FOREGROUND_RGB;
    case Display.COLOR_HIGHLIGHTED_BACKGROUND:
      return DisplayPeer.COLOR_HIGHLIGHTED_BACKGROUND_RGB;
    case Display.COLOR_HIGHLIGHTED_FOREGROUND:
      return DisplayPeer.COLOR_HIGHLIGHTED_FOREGROUND_RGB;
    case Display.COLOR_BORDER:
      return DisplayPeer.COLOR_BORDER_RGB;
    case Display.COLOR_HIGHLIGHTED_BORDER:
      return DisplayPeer.COLOR_HIGHLIGHTED_BORDER_RGB;
    default:
      return 0;
    }
  }

  void setCurrent(Displayable pDisplayable, boolean pDisposeOld, int pX, int pY, int pWidth, int pHeight) {
  }

  /**
   * The native windows are created on the first call. The swap itself runs later through
   * callSerially, so the displayable changes when the runnable runs, not when this method returns.
   */
  void setCurrent(final Displayable pDisplayable) {
    if (!fCreated) create();

    Runnable runner = new Runnable() {
      public void run() {
        if (fDisplayable != null) {
          // The old peer is marked invalidated before disposal, so dispatchEvent and
          // getAllowMenuEvents stop using it; a Screen's form peer is released the same way.
          fDisplayable.fPeer.fInvalidated = true;
          fDisplayable.fPeer.dispose();
          fDisplayable.fPeer = null;

          if (fDisplayable instanceof Screen) {
            Screen screen = (Screen) fDisplayable;
            if (screen.fFormPeer != null) {
              screen.fFormPeer.fInvalidated = true;
              screen.fFormPeer.dispose();
              screen.fFormPeer = null;
            }
          }
        }

        fDisplayable = pDisplayable;
	// Type 0 is the Canvas case in createDisplayablePeer.
	if(fDisplayable.getDisplayableType() == 0)
	  Device.gDisplayableIsCanvas = true;
	else
	  Device.gDisplayableIsCanvas = false;
	
 
	// Peer not created yet.
	fDisplayable.fPeer = createDisplayablePeer();
	
        fDisplayable.fPeer.create();
	
	updateGSI();
      }
    };

    fDisplay.callSerially(runner);
  }

  /**
   * Types 0 to 4 each get a peer covering the full display size; any other type yields null.
   */
  DisplayablePeer createDisplayablePeer() {
    switch (fDisplayable.getDisplayableType()) {

    case 0:
      return new CanvasPeer(fDisplay, (Canvas)fDisplayable, 0, 0, getWidth(), getHeight());

    case 1:
	return new ListPeer(fDisplay, (List)fDisplayable, 0, 0, getWidth(), getHeight());

    case 2:
      return new FormPeer(fDisplay, (Form) fDisplayable, 0, 0, getWidth(), getHeight());

    case 3:
	  return new PalmAlertPeer(fDisplay, (Alert)fDisplayable, 0, 0, getWidth(), getHeight());
	  
    case 4:
      return new TextBoxPeer(fDisplay, (TextBox) fDisplayable, 0, 0, getWidth(), getHeight());
    }
    return null;
  }

  int getHeight() {
    return Device.getDisplayHeight();
  }

  int getWidth() {
    return Device.getDisplayWidth();
  }

  static native int createOffscreenWindow(int pWidth, int pHeight);
  native int createForm(int width, int height);

  void create() {
    // Pauses the serial loop; dispatchEvent resumes it on a WINDOW_ACTIVATE event.
    synchronized(Device.gSerialLock) {
      Device.gSerialLoopPaused = true;
    }

    // The coordinate system is switched before the sizes below are read.
    if (Device.gHighResolution) {
      Device.setCoordinateSystem(Device.K_COORDINATES_STANDARD);
      Graphics.gActiveGraphicsHandle = 0;
    }

    int width = getWidth();
    int height = getHeight();

    fOffScreenWindow = createOffscreenWindow(width, height);
    
    fOnScreenForm = createForm(width, height);

    fCreated = true;
		// The listener is registered last, after both handles exist.
		Device.setEventListener(this);
  }

  void close() {
  }

  native void disposeForm(int formHandle);
  native void disposeWindow(int windowHandle);
  static native int setDrawWindow(int handle);

  /**
   * Reverses create(); with fCreated false, the next setCurrent creates the native windows again.
   */
  void dispose() {
    if (fDisplayable != null) {
      if (fDisplayable.fPeer != null) {
        fDisplayable.fPeer.fInvalidated = true;
        fDisplayable.fPeer.dispose();
        fDisplayable.fPeer = null;
      }
      fDisplayable = null;
    }

    if (fOnScreenForm != 0) {
      disposeForm(fOnScreenForm);
      fOnScreenForm = 0;
    }

    if (fOffScreenWindow != 0) {
      disposeWindow(fOffScreenWindow);
      fOffScreenWindow = 0;
    }

    fCreated = false;
  }

  /**
   * Digits map onto the KEY_NUM range, so '7' gives KEY_NUM0 + 7. Listed codes map as shown, and
   * several codes share a result, such as 11 and 30 both giving -1. Any unlisted code goes to
   * convertToUnicode.
   */
  static int convertKey(int pKey) {
    if (pKey >= '0' && pKey <= '9')
      return pKey - '0' + Canvas.KEY_NUM0;
    else
    switch (pKey) {

      // Palm Keys
    case 0: return -13;
    case 8: return -11;
    case 9: return -10;
    case 10: return 10;
    case 11:
    case 30: return -1;
    case 12:
    case 31: return -2;
    case 28:
    case 517: return -3;
    case 29:
    case 518: return -4;
    case 35: return Canvas.KEY_POUND;
    case 42: return Canvas.KEY_STAR;
    case 127: return -12;
    case 261: return PALM_MENU;
    case 265: return PALM_KEYBOARD;
    case 272: return PALM_KEYBOARD_ALPHA;
    case 273: return PALM_KEYBOARD_NUMERIC;

    // arrow and select keys
    case 306: return -1;
    case 307: return -2;
    case 308: return -3;
    case 309: return -4;
    case 310: return -5;
    case 516: return 65;

    case 519:
    case FIRE_CHAR: return -5;

    case 1309: return PALM_KEYBOARD;
      
      // Unicode keys

    default: return DisplayPeer.convertToUnicode(pKey);
    }
  }
  
  static native char convertToUnicode(int VK); 


  native void startNetworkActivityIndicator(int attentionId);
  native void stopNetworkActivityIndicator(int attentionId);

  /**
   * Both callbacks use the single fixed attention id, whatever the resource is.
   */
  public void networkActivityStarted(String resource) {
	  startNetworkActivityIndicator(NETWORK_ATTENTION_ID);
  }
  public void networkActivityComplete(String resource) {
	  stopNetworkActivityIndicator(NETWORK_ATTENTION_ID);
  }
}
