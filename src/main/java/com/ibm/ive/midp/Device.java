package com.ibm.ive.midp;

import java.io.PrintStream;

import javax.microedition.lcdui.MsgDrawnCommon;
import javax.microedition.lcdui.MsgDrawnPalm;

/*
 * Base class for palm form factor.
 */
public class Device
{
	/*=======================================================================
	 * CONSTANTS
	 *=====================================================================*/
	
	public static final int SOUND_INFO                        = 1;
    public static final int SOUND_CONFIRMATION                = 2;
    public static final int SOUND_ERROR                       = 3;
    public static final int SOUND_WARNING                     = 4;
    public static final int SOUND_ALARM                       = 5;
	public static final int DEFAULT_DISPLAY_HEIGHT = 160;

    // Palm 5-Way Nav event
    public static final int FIVE_WAY_NAV_EVENT = 1283;
    public static final int KEYCODE_UP_RELEASED = 256;
    public static final int KEYCODE_DOWN_RELEASED = 512;
    /**
     * Each PRESSED code is its RELEASED code plus the matching REPEATED bit: 1028 = 1024 + 4, 2056
     * = 2048 + 8, 4112 = 4096 + 16.
     */
    public static final int KEYCODE_LEFT_PRESSED = 1028;
    public static final int KEYCODE_LEFT_REPEATED = 4;
    public static final int KEYCODE_LEFT_RELEASED = 1024;
    public static final int KEYCODE_RIGHT_PRESSED = 2056;
    public static final int KEYCODE_RIGHT_REPEATED = 8;
    public static final int KEYCODE_RIGHT_RELEASED = 2048;
    public static final int KEYCODE_FIRE_PRESSED = 4112;
    public static final int KEYCODE_FIRE_RELEASED = 4096;
    public static final int FIRE_CHAR = 5888;

    // Coordinate systems
    public static final int K_COORDINATES_NATIVE = 0;
    /**
     * Each value is a multiple of 72: 108 = 1.5 × 72, 144 = 2 × 72, 216 = 3 × 72, 288 = 4 × 72.
     */
    public static final int K_COORDINATES_STANDARD = 72;
    public static final int K_COORDINATES_ONEANDAHALF = 108;
    public static final int K_COORDINATES_DOUBLE = 144;
    public static final int K_COORDINATES_TRIPLE = 216;
    public static final int K_COORDINATES_QUADRUPLE = 288;
	
    // T3 Device Notification
    public static final int T3_DEVICE_CLOSE = 1284;
    public static final int T3_DEVICE_OPEN = 1285;

    // Special character for starting palm symbol keyboard input
    public static final int PALM_SYMBOL_KEYBOARD_KEYCODE = 0x051D;

    // Palm Capitalize last character
    public static final int PALM_CAPITALIZE_LAST_CHARACTER_KEYCODE = 0x051E;
    
    /**
     * Read by canvasHandled for keys 0x0204 to 0x0207 on devices without 5-Way Nav.
     */
    public static boolean		gDisplayableIsCanvas = false;

   // For Drawing Form Icons
    public final static int ICON_HEIGHT = 16;
    public final static int ICON_WIDTH = 16;

	static boolean				gInitialized = false;
    static boolean         		gRunning;    
    /**
     * One shared Event is reused for every dispatch. Fields not set for the current type keep
     * earlier values, so listeners must copy what they need before returning.
     */
    static Event 				gEvent = new Event(-1);
	/**
	 * Field initializers run in textual order before the static block. So this native event is
	 * created, and hasFiveWayNav and pressAndHoldCapitalization are evaluated, before init() runs.
	 */
	static int					gPalmEventPtr = Device.createEvent();
	public static boolean 		gStopping = false;
	static IEventListener 		gEventListener;
	static KeyReleasedThread	gKeyReleasedThread;
	private static int 			gScreenWidth;
	private static int			gScreenHeight;
	public static int			gColorDepth; // bits
	private static int			gNumColors;
	private static boolean 		gIsColor;    
	private static int			gKeyRepeatDelay;
	public static int			gDisplayDensity; // 0 for low res devices
	public static int			gDensityMultiplier;
    public static int           gLcdui_env = 0;
    public static boolean        gPalmAlarmSoundEnabled;
    public static boolean        gPalmSystemSoundEnabled;

	public static int			rValue = -1000;

	static boolean				gDoubleBuffer = false;
	public static boolean				gHighResolution = false;
	static boolean				gOnScreenCommands = false;
	/**
	 * Lock order: gLibraryLock may be held while taking gSerialLock, never the reverse.
	 * readAndDispatchEvent releases gSerialLock before it takes gLibraryLock.
	 */
	public static final Object gLibraryLock = new Object ();
    public static boolean gOverrideMenuHandling = false;

    // Whether the device has 5-Way Nav buttons
    public static final boolean gHasFiveWayNav = hasFiveWayNav();

    // Whether the device supports press-and-hold capitalization
    public static final boolean gPressAndHoldCapitalization = pressAndHoldCapitalization();

    // Serial Runnable Queue
    private static Runnable[] gSerialRunnables = new Runnable [100];
    /**
     * FIFO of runnables from postRunnable. It starts with 100 slots and doubles when full, and is
     * only touched under gSerialLock.
     */
    private static int gSerialRunnablesSize = 0;

    // Serial Object for special Runnable Event
    public static final Object gSerialLock = new Object ();
    
    // Flag so application runnables can pause serial runnable queue
    public static boolean gSerialLoopPaused = false;
    
    // Serial Runnable Event
	public static final int SERIAL_RUNNABLE_EVENT = 0x6000;

	// Per-language menu resources:
    private static final int DEFAULT_MENU_RESOURCE_ID = 0x1330;
    private static final int de_MENU_RESOURCE_ID = 0x1331;
    private static final int es_MENU_RESOURCE_ID = 0x1332;
    private static final int fr_MENU_RESOURCE_ID = 0x1333;
    private static final int it_MENU_RESOURCE_ID = 0x1334; 
    private static final int pt_MENU_RESOURCE_ID = 0x1335; 
    
    /**
     * Chosen once in the static block from user.language.
     */
    public static int			gMenuID = DEFAULT_MENU_RESOURCE_ID;  

    public static final String DOUBLE_BUFFERING_SYSTEM_PROPERTY = "LcduiDoubleBuffer";
    public static final String HIGH_RESOLUTION_SYSTEM_PROPERTY = "LcduiHighResolution";

	/*=======================================================================
	 * STATIC LOADING
	 *=====================================================================*/

    static {
        // Both flags are reset before the properties are read. Only a value of exactly "true"
        // turns them on; a missing property or any other text, including "TRUE", leaves them off.
        gDoubleBuffer = false;
        gHighResolution = false;
        // Exceptions while reading the properties are ignored and leave both flags off.
        try {
            String doubleBuffer = System.getProperty(DOUBLE_BUFFERING_SYSTEM_PROPERTY);
			if (doubleBuffer != null && !gDoubleBuffer)
				gDoubleBuffer = (doubleBuffer.equals("true")); // lowest priority to turn it on/off
            String highResolution = System.getProperty(HIGH_RESOLUTION_SYSTEM_PROPERTY);
			if (highResolution != null && !gHighResolution)
				gHighResolution = (highResolution.equals("true")); // lowest priority to turn it on/off
        } catch (Exception e) {
        }
        // Cleared before init(). If init() leaves it at 0, the check below turns high resolution
        // off even when the property asked for it.
        gDisplayDensity = 0;
        gLcdui_env = Device.init();           
        // Derived after init() from whatever gColorDepth holds then: 4 bits gives 1 << 4 = 16
        // colors, and 0 bits gives 1.
        gNumColors = 1 << gColorDepth;
			
		if (gDisplayDensity == 0) // no multiple resolutions on low res devices
			gHighResolution = false;

		// Get the language setting from the OS
		String language = System.getProperty("user.language");
		// Only exact codes such as "de" match below. A missing property or any other value, e.g.
		// "de_DE", selects the default menu.
		if (language == null)
			language = "en";

		// Set the menu resource ID based on the OS language setting
		if (language.equals("de"))
		    gMenuID = de_MENU_RESOURCE_ID;
		else if (language.equals("es"))
		    gMenuID = es_MENU_RESOURCE_ID;
		else if (language.equals("fr"))
		    gMenuID = fr_MENU_RESOURCE_ID;
		else if (language.equals("it"))
		    gMenuID = it_MENU_RESOURCE_ID;
		else if (language.equals("pt"))
		    gMenuID = pt_MENU_RESOURCE_ID;
		else     // Use the default resource ID
		    gMenuID = DEFAULT_MENU_RESOURCE_ID;
    }

	/*=======================================================================
	 * NATIVE METHODS
	 *=====================================================================*/	
	public native static int init();
	public native static int createEvent();
    public native static void freePointer(int dataStructure);
    public native static void processRequest(String requestString);
    private native static void nativeMessageBox(String title, String message, String button, 
    		String detailsButton, String detailsTitle, String details, String doneButton, String saveButton, 
    		int buttonStyle, int y, int width, int height);	
	/**
	 * Nulls become empty text or the error string, so trim() cannot fail on them. The screen is
	 * clamped to 160 rows and the box fills its lower half: at height 320, y = 80, box height =
	 * 160 - 80 - 2 = 78, and width = screen width - 4.
	 */
	public static void standardMessageBox(String title, String message, String button) {
		int screenHeight = Math.min(gScreenHeight, DEFAULT_DISPLAY_HEIGHT);
		if (title == null) title = "";
		if (message == null) message = Device.getPalmString("J9Pref.Error");
		if (button == null) button = "";
		int y = screenHeight/2;
		nativeMessageBox(title.trim(), message.trim(), button.trim(), "", "", "", "", "", 2, y, gScreenWidth-4, screenHeight-y-2);
	}
	
	/**
	 * The button labels come from getPalmString, which never returns null, so their trim() is
	 * safe. The details button label doubles as the details title. The layout matches
	 * standardMessageBox.
	 */
	public static void detailMessageBox(String title, String message, String details) {
		int screenHeight = Math.min(gScreenHeight, DEFAULT_DISPLAY_HEIGHT);
		int y = screenHeight/2;
		String quitButton = getPalmString("J9Pref.Quit");
		String detailsButton = getPalmString("J9Pref.Details");
		String doneButton = getPalmString("J9Pref.Done");
		String saveButton = getPalmString("J9Pref.Save");
		if (title == null) title = "";
		if (message == null) message = getPalmString("J9Pref.Error");
		if (details == null) details = "";
		nativeMessageBox(title.trim(), message.trim(), quitButton.trim(), 
				detailsButton.trim(), detailsButton.trim(), details.trim(), doneButton.trim(), saveButton.trim(), 
				2, y, gScreenWidth-4, screenHeight-y-2);
	}
	
	
	/**
	 * Any Throwable while looking up or showing the box is swallowed, so reporting an error does
	 * not raise a new one.
	 */
	public static void errorDialog(String title, String message) {
    	try {
    		String quitButton = Device.getPalmString("J9Pref.Quit");
			Device.standardMessageBox(title, message, quitButton);
    	} catch (Throwable e) {
    		// no messagebox!
    	}
	} 
	
	public static void errorDialog(String title, String message, String details) {
    	try {			
    		Device.detailMessageBox(title, message, details);
    	} catch (Throwable e) {
    		// no messagebox!
    	}
	}
	
	/**
	 * The stack trace becomes the details text, and a failure while building it is swallowed too.
	 */
	public static void errorDialog(String title, String message, Throwable t) {
    	try {
			Device.errorDialog(title, message, getStackTrace(t));
    	} catch (Throwable e) {
    		// no messagebox!
    	}
	}

    static native void callThrowablePrintStackTrace(Throwable throwable, PrintStream ps);
	/**
	 * The wrapped stream drops every byte written to it; the text comes back through
	 * ps.getString().
	 */
	public static String getStackTrace(Throwable throwable)  {
		
		StringPrintStream ps = new StringPrintStream(new DummyOutputStream());
		callThrowablePrintStackTrace(throwable, ps);		
		return ps.getString();
	}

    /**
     * Never returns null: a missing name yields "".
     */
    static public String getPalmString(String name) {
    	String rc = MsgDrawnPalm.getString(name);
    	if (rc != null) {
    		return rc;
    	} else {
    		return "";
    	}
    }
    
    /**
     * Never returns null: a missing name yields "".
     */
    static public String getCommonString(String name) {
    	String rc = MsgDrawnCommon.getString(name);
    	if (rc != null) {
    		return rc;
    	} else {
    		return "";
    	}
    }
    
	/*=======================================================================
	 * INITIALIZATION
	 *=====================================================================*/

    public Device(Boolean doubleBuffer, Integer screenWidth, Integer screenHeight, String fontFixed, String fontProp, String fontSystem)
    {
    }
	
    /**
     * Both constructors ignore their arguments and change no state.
     */
    Device()
    {
        this(null, null, null, null, null, null);
    }		
    
    /**
     * Has no effect.
     */
    static public void setDevice(Device impl)
    {
    	// we no longer need device
    }
	
    /**
     * Set the Coordinate System mask to be used. This mask can be used to set the coordinate
     * system which is used in graphic rendering calls.
     *
     * @param newCoordinateSystem a new value of the coordinate system.
     * @return Old value of the coordinate system.
     */

    public native static int setCoordinateSystem(int newCoordinateSystem);

    /**
     * Get the Coordinate System mask that is currenly used. This mask can be used to get the coordinate
     * system which is used in graphic rendering calls.
     *
     * @return Current value of the coordinate system.
     */

    public native static int getCoordinateSystem();	
    
	public static int getIconHeight() {
		return ICON_HEIGHT;
	}

	public static int getIconWidth() {
		return ICON_WIDTH;
	}
	
	
    /**
     * Obtains the width of the display in pixels.
     *
     * @return The width of the display in pixels.
     * @see #setCoordinateSystem(int)
     */

    static public int getDisplayWidth()
    {
       return gScreenWidth;
    }

    /**
     * Obtains the height of the display in pixels.
     *
     * @return The height of the display in pixels.
     * @see #setCoordinateSystem(int)
     */

    static public int getDisplayHeight()
    {
    	return gScreenHeight;
    }

    /**
     * Obtains the width of the display in physical pixels regardless of the
	 * current system coordinate system.
     *
     * @return The width of the display in pixels.
     * @see #setCoordinateSystem(int)
     */

    static public int getPhysicalWidth()
    {
		// Scales only when high resolution is on: 160 wide with gDensityMultiplier 2 gives 320.
		if (gHighResolution)
			return gScreenWidth * gDensityMultiplier;
		else
			return gScreenWidth;
    }

    /**
     * Obtains the height of the display in pixels regardless of the
	 * current system coordinate system.
     *
     * @return The height of the display in pixels.
     * @see #setCoordinateSystem(int)
     */

    static public int getPhysicalHeight()
    {
		if (gHighResolution)
			return gScreenHeight * gDensityMultiplier;
		else
			return gScreenHeight;
    }

    /**
     * These values size message boxes and decide in dispatchEvent which pen events go to the form
     * handler. The physical sizes are derived from them.
     */
    public static void setDisplaySize(int width, int height)
	{
		gScreenWidth = width;
		gScreenHeight = height;
	}

    /**
     * Obtains the number of colors that the device supports. The ability to
     * display colors imposes many important variations in design. To create
     * a MIDlet that can run on many devices, the page-adaptation capabilities
     * of the MIDlet suite may be used.
     *
     * @return If the isColor() method returns true, the return value will be
     * 2^(number of bits used for each color). In other words, for a color
     * device, getNumColors() returns 2, 4, 8, etc. If the isColor() method
     * returns false, the return value will be 2^(number of bits used for 
     * each gray level). In other words, for a grayscale display, 
     * getNumColors() returns 2, 4, 8, etc, and for a black-and-white device it 
     * returns a value of 2.
     */

    public static int getNumColors() {
	    return( gNumColors );
    }
    
    /**
	 * Returns true if the Devices' color. Grayscale devices 
	 * will return false.
     * <p>
     * If neither getNumColors nor isColor query is answered 
     * sufficiently, Canvas objects provide getGraphics 
     * method to create Graphics object suitable for MIDlet application.
     *
     * @return <CODE>true</CODE> if this device supports color, 
     *     <CODE>false</CODE> otherwise
     */

    public static boolean isColor() {
	    return( gIsColor ); 
    }

    /**
	 * Returns the Device's display density.
     *
     * @return the display density if high resolution is enabled,
     * <CODE>72</CODE> otherwise
     */

    public static int getDisplayDensity() {
		// Without high resolution, K_COORDINATES_STANDARD is reported whatever gDisplayDensity
		// holds.
		if( gHighResolution ) {
            return  gDisplayDensity;
        } else
            return  K_COORDINATES_STANDARD;
    }

    /**
     * Obtains the number of alpha levels supported by the device.
     * The alpha levels include at least full opaque and full transparent.
     *
     * @return number of alpha levels supported by the device, two (2) or larger.
     */

    public static int numAlphaLevels() {
        return 2;
    }

    /**
	 * Returns true if the Device has a BackBuffer and a DoubleBuffered API.
	 *
     * @return <CODE>true</CODE> if this device provides backbuffer and
     *	double-buffered API, <CODE>false</CODE> otherwise 
     */

    public static boolean isDoubleBuffered() {
		return  gDoubleBuffer;
    }

    /**
	 * Returns true if the Device supports pointer events.
	 *
     * @return <CODE>true</CODE> if this device supports pointer events,
	 *	<CODE>false</CODE> otherwise	 
     */

    public static boolean hasPointerEvents() {
		return true;
    }

    /**
	 * Returns true if the Device supports pointer drag events.
	 *
     * @return <CODE>true</CODE> if this device supports pointer drag events,
	 *	<CODE>false</CODE> otherwise	 
     */

    public static boolean hasPointerDragEvents() {
		return true;
    }

    /**
	 * Returns true if the Device supports key repeat events.
	 *
     * @return <CODE>true</CODE> if this device supports key repeat events,
	 *	<CODE>false</CODE> otherwise	 
     */

    public static boolean hasKeyRepeatEvents() {
		return true;
    }

    /**
	 * Returns MIDP key repeat delay 
	 *
     * @return key repeat delay in milliseconds 
     */

    public static int getKeyRepeatDelay() {
		return  gKeyRepeatDelay;
    }
	
    
    /*==========================================================
	 * Playing Sounds
	 *========================================================*/	
    
    static native void playSoundImpl(int type);
    
    /**
	 * Play a sound.
	 *
     * @param type of the sound
     * @return true if the sound type is known
     */

	public static boolean playSound(int type) {
		// Native sound numbers do not follow the SOUND_ constants: CONFIRMATION plays 6 and
		// WARNING plays 2. A known type returns true even when its sound is disabled. ALARM is
		// gated by gPalmAlarmSoundEnabled, the rest by gPalmSystemSoundEnabled.
		switch (type) {
			case SOUND_INFO: 	 	
				if (gPalmSystemSoundEnabled)
					playSoundImpl(1);
				return true;
            case SOUND_CONFIRMATION:
				if (gPalmSystemSoundEnabled)
					playSoundImpl(6);
                return true;
            case SOUND_ERROR:
    				if (gPalmSystemSoundEnabled)
						playSoundImpl(3);
                return true;
            case SOUND_WARNING:
				if (gPalmSystemSoundEnabled)
					playSoundImpl(2);
                return true;
            case SOUND_ALARM:
            	if (gPalmAlarmSoundEnabled) {
            		playSoundImpl(5);
            	}
                return true;
            default:
                break;
    	}
		return false;
	}

    /**
     * Vibrates the device
     * @param duration, duration in milliseconds, 0 to stop the vibroalerter
     * @return true if the device is equipped with a vibroalerter
     * in milliseconds and false otherwise.
     */

	public native static boolean vibrate(int duration);

    /*==========================================================
	 * Flash Backlight
	 *========================================================*/	
	
	/**
     * Flashes the backlight
     * @param duration in milliseconds
     * @return true if the backlight is available for flashing
     * and the operation was performed, false otherwise
     */
	public native static boolean flashBacklight(int duration);
	
	/*=======================================================================
	 * DIAL PHONE NUMBER
	 *=====================================================================*/	

    /**
     * Dials a phone number. Always returns <CODE>false</CODE>.
     *
     * @param number the number to attempt to dial
     * @return <CODE>false</CODE>
     */

	public static boolean dialPhone(String number) {
		return false;
	}

    /**
     * Runs the device event loop until it is stopped.
     *
     * @see #stopEventLoop()
     */
   
	public static void runEventLoop () throws Throwable
	{
		// Set before the key-release thread starts. The loop ends when stopEventLoop() or a type
		// 22 event clears it.
		gRunning = true;

		Device.startKeyReleasedThread();
		try {
			while ( gRunning == true ) {
				
				Device.readAndDispatchEvent ();
			}
		} finally {
			// Runs even when dispatching throws, so the key-release thread is always told to stop.
			Device.stopKeyReleasedThread();
		}
	}		
	
	static native boolean hasFiveWayNav();	   
	
	static native boolean pressAndHoldCapitalization();	   
	
	static void startKeyReleasedThread() {
		// Starts at most one thread; a new one is created only after stopKeyReleasedThread has
		// cleared the field.
		if (gKeyReleasedThread == null) {
			gKeyReleasedThread = new KeyReleasedThread();
			gKeyReleasedThread.start();
		}
	}

    public static void stopKeyReleasedThread()
    {
		if (gKeyReleasedThread != null) {
			// Cleared before notifying, so it is already false when the waiting thread resumes.
			// Java requires holding the object's monitor for notify(), hence the synchronized
			// block.
			gKeyReleasedThread.fRunning = false;
			synchronized (gKeyReleasedThread) {
				gKeyReleasedThread.notify();
			}
			// Dropping the reference lets a later startKeyReleasedThread create a fresh thread.
			gKeyReleasedThread = null;
		}
    }
	
	static native boolean handleSystemEvent(int event);
	static native int getEventDataKeyDownChr(int event);
	static native int getNextEvent(int event);

	static native boolean handleMenuEvent(int event);
	public native static void flushPenQueue();

	/**
	 * Reads one native event per call. An empty event (type 0) runs at most one queued runnable,
	 * unless gStopping is set; then it goes through the dispatch path below.
	 */
	public static void readAndDispatchEvent() {
		// get an event
		int eventType = getNextEvent (gPalmEventPtr);
					
		boolean keyIsOnCanvas;
		// on an empty event run a queued runnable,
		// otherwise just give up the CPU (LCDUI Timer can be running)
		if ( eventType == 0 && !gStopping) {
			// Serialize Runnables unless the queue is paused
			synchronized (Device.gSerialLock) {
				// While paused, return at once without sleeping and leave the queue intact.
				if (Device.gSerialLoopPaused)
					return;
			}
			Runnable r = getNextSerialRunnable();
			if (r != null) {
				// Exceptions from the runnable are printed and dropped; Errors propagate out of
				// the event loop.
				synchronized (gLibraryLock) {
					try {
						r.run();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else {
				try {
					// Idle wait of 50 ms when neither an event nor a runnable is pending; an
					// interrupt only ends the wait early.
					Thread.sleep (50);
				}
				catch (InterruptedException e) {
				}
			}
			return;
		}
		
		synchronized (gLibraryLock) {
			int chr = getEventDataKeyDownChr(gPalmEventPtr);
			keyIsOnCanvas = Device.canvasHandled(chr);
			
			// the system only sees keys the canvas does not handle itself
			if (!keyIsOnCanvas && Device.handleSystemEvent(gPalmEventPtr)) {
				// Once the system has handled this key, gStopping keeps empty events from running
				// queued runnables.
				if (chr == 0x0108) {
					gStopping = true;
				}
				return;
				
			} 
			// Without a listener, events that pass the system check are dropped, but a type 22
			// event still ends the loop below.
			if (gEventListener != null) {
				
				if (gEventListener.getAllowMenuEvents()) {
					// Listeners get WINDOW_OBSCURED before handleMenuEvent sees the key-down for
					// chr 0x0105.
					if (eventType == 4 && chr == 0x0105 && gEventListener != null) {
						gEvent.fType = Event.WINDOW_OBSCURED;
						gEventListener.dispatchEvent(gEvent);
					}
					
					if (Device.handleMenuEvent(gPalmEventPtr)) {
						return;
					}
				}
					
				Device.dispatchEvent(gPalmEventPtr, eventType);
			}
		
			if (eventType == 22) {
				Device.flushPenQueue();  // we sent a PEN_UP event, so we need to flush this UP here
				// need to stop the event thread
				gRunning = false;
			}
		}
	}

   
    // Returns true for keys that the canvas handles instead of the system
    static boolean canvasHandled(int chr) {
		switch (chr) {
		
			case 0x0b: 
			case 0x0c:
				return true;
			case 0x1c: // LEFT
			case 0x1d: // RIGHT
			case 0x1e: // UP
			case 0x1f: // DOWN
			case 0x0109:
			case 0x0110:
			case 0x0111:
			case PALM_SYMBOL_KEYBOARD_KEYCODE:
				{
					return true;
				}
			// The canvas keeps it only while gOverrideMenuHandling is set; otherwise it is offered
			// to handleSystemEvent first.
			case 0x0105:  // menu button (handled elsewhere)
				return gOverrideMenuHandling;
			case 0x0106:
				return false;
			case 0x0204:
			case 0x0205:
			case 0x0206:
			case 0x0207:
				// only the canvas handles these on devices without 5-Way Nav
				if (!gHasFiveWayNav && gDisplayableIsCanvas)
					return true;
				return false;
		}
		return false;
	}
	public static void setEventListener(IEventListener listener) {
		gEventListener = listener;
	}

    static native void dispatchFormEvent(int lcduiEnv);
    static native int getEventDataKeyDownKeyCode(int lcduiEnv);
    static native int getEventScreenX(int lcduiEnv);
    static native int getEventScreenY(int lcduiEnv);
    static native int getEventDataPenUpEndX(int lcduiEnv);
    static native int getEventDataPenUpEndY(int lcduiEnv);
    static native int getEventDataMenuItemID(int lcduiEnv);
    static native int getEventDataWinEnterEnterWindow(int lcduiEnv);
    static native int getEventDataWinExitExitWindow(int lcduiEnv);
    
    /**
     * Caller must ensure gEventListener is non-null. Event types not listed are ignored.
     */
    static void dispatchEvent(int palmEvent, int eventType) {
		switch (eventType) {

			case 0:
				break;

			case 0x01: 	// penDown events
			case 0x02: 	// penUp events
			case 0x03: 	// penMove events
			{
				// Pen events with y greater than gScreenHeight go to the native form handler
				// instead. A y equal to gScreenHeight still reaches the listener.
				if ( Device.getEventScreenY(palmEvent) > gScreenHeight ) {	
					Device.dispatchFormEvent(palmEvent);           	
					return;
				}
			}
		}

		
		switch (eventType) {
			case 0x01: // penDown
				gEvent.fType = Event.POINTER_PRESSED;
				gEvent.fX = Device.getEventScreenX(palmEvent);
				gEvent.fY = Device.getEventScreenY(palmEvent);
				gEventListener.dispatchPointerEvent( gEvent );
				break;

			case 0x02: // penUp
				gEvent.fType = Event.POINTER_RELEASED;
				gEvent.fX = Device.getEventDataPenUpEndX(palmEvent);
				gEvent.fY = Device.getEventDataPenUpEndY(palmEvent);
				gEventListener.dispatchPointerEvent( gEvent );
				break;

			case 0x03: // penMove
				gEvent.fType = Event.POINTER_DRAGGED;
				gEvent.fX = Device.getEventScreenX(palmEvent);
				gEvent.fY = Device.getEventScreenY(palmEvent);
				gEventListener.dispatchPointerEvent( gEvent );
				break;

			case 0x04: // palmUIEvtKeyDown
			{

				int ch = Device.getEventDataKeyDownChr(palmEvent);
				
				// 5-Way events map to the codes canvasHandled claims: 0x0b and 0x0c for up and
				// down (releases only), 0x1c and 0x1d for left and right, and FIRE_CHAR for fire.
				// Other key codes are ignored, and the return keeps them out of the fall-through.
				if (ch == FIVE_WAY_NAV_EVENT) {
					switch (Device.getEventDataKeyDownKeyCode(palmEvent)) {
						case KEYCODE_UP_RELEASED:
							gEvent.fType = Event.KEY_RELEASED;
							gEvent.fKeyCode = 0x0b;
							gEventListener.dispatchEvent( gEvent );
							break;
							
						case KEYCODE_DOWN_RELEASED:
							gEvent.fType = Event.KEY_RELEASED;
							gEvent.fKeyCode = 0x0c;
							gEventListener.dispatchEvent( gEvent );
							break;
							
						case KEYCODE_LEFT_PRESSED:
							gEvent.fType = Event.KEY_PRESSED;
							gEvent.fKeyCode = 0x1c;		        	    		
							gEventListener.dispatchEvent( gEvent );
							break;
							
						case KEYCODE_LEFT_REPEATED:
							gEvent.fType = Event.KEY_REPEATED;
							gEvent.fKeyCode = 0x1c;
							gEventListener.dispatchEvent( gEvent );
							break;
							
						case KEYCODE_LEFT_RELEASED:
							gEvent.fType = Event.KEY_RELEASED;
							gEvent.fKeyCode = 0x1c;
							gEventListener.dispatchEvent( gEvent );
							break;
							
						case KEYCODE_RIGHT_PRESSED:
							gEvent.fType = Event.KEY_PRESSED;
							gEvent.fKeyCode = 0x1d;		        	    		
							gEventListener.dispatchEvent( gEvent );
							break;
							
						case KEYCODE_RIGHT_REPEATED:
							gEvent.fType = Event.KEY_REPEATED;
							gEvent.fKeyCode = 0x1d;
							gEventListener.dispatchEvent( gEvent );
							break;
							
						case KEYCODE_RIGHT_RELEASED:
							gEvent.fType = Event.KEY_RELEASED;
							gEvent.fKeyCode = 0x1d;
							gEventListener.dispatchEvent( gEvent );
							break;
							
						case KEYCODE_FIRE_PRESSED:
							gEvent.fType = Event.KEY_PRESSED;
							gEvent.fKeyCode = FIRE_CHAR;		        	    		
							gEventListener.dispatchEvent( gEvent );
							break;
							
						case KEYCODE_FIRE_RELEASED:
							gEvent.fType = Event.KEY_RELEASED;
							gEvent.fKeyCode = FIRE_CHAR;
							gEventListener.dispatchEvent( gEvent );
							break;
					}
					return;
				}
				// Needs gKeyReleasedThread from runEventLoop; it is null outside the loop.
				if (Device.isValidKeyCode(ch)) {
					if (Device.isKeyRepeated(palmEvent)) {
						gKeyReleasedThread.fReset = true;				
						gEvent.fType = Event.KEY_REPEATED;
						gEvent.fKeyCode = ch;
						gEventListener.dispatchEvent( gEvent );
					} else {
						// A key still pending in fCh gets its KEY_RELEASED here, ahead of the new
						// KEY_PRESSED. Otherwise the thread is handed the new key and woken.
						if (gKeyReleasedThread.fSleeping) {
							gKeyReleasedThread.fReset = true;
							Device.dispatchKeyReleasedEvent(gKeyReleasedThread.fCh);
							gKeyReleasedThread.fCh = ch;
						} else {
							gKeyReleasedThread.fCh = ch;
							synchronized (gKeyReleasedThread) {
								gKeyReleasedThread.notify();
							}
						}
						
						gEvent.fType = Event.KEY_PRESSED;
						gEvent.fKeyCode = ch;
						gEventListener.dispatchEvent( gEvent );
						break;
					}
				}
				break;
			}

			case 0x801:
				gEvent.fType = Event.MENU_OPENING;
				gEventListener.dispatchEvent( gEvent );
				break;

			case 0x05: // winEnterEvent
				gEvent.fType = Event.WINDOW_ACTIVATE;
				gEvent.fHandle = Device.getEventDataWinEnterEnterWindow(palmEvent);
				gEventListener.dispatchEvent( gEvent );
				break;

			case 0x06: // winExitEvent
				gEvent.fType = Event.WINDOW_DEACTIVATE;
				gEvent.fHandle = Device.getEventDataWinExitExitWindow(palmEvent);
				gEventListener.dispatchEvent( gEvent );
				break;

			case 0x15: // menuEvent
				gEvent.fType = Event.MENU_SELECTED;
				gEvent.fSelectionIndex = Device.getEventDataMenuItemID(palmEvent);
				gEventListener.dispatchEvent( gEvent );
				break;

			case 0x802:
				gEvent.fType = Event.MENU_CLOSING;
				gEventListener.dispatchEvent( gEvent );
				break;
		}
    }	
    
	/**
	 * With 5-Way Nav, up and down releases (0x0b, 0x0c) come from the 5-Way branch of
	 * dispatchEvent, so they are not sent a second time here.
	 */
	static void dispatchKeyReleasedEvent(int ch) {
		if (gHasFiveWayNav && (ch == 0x0b || ch == 0x0c))
			return;
		
		gEvent.fType = Event.KEY_RELEASED;
		gEvent.fKeyCode = ch;
		gEventListener.dispatchEvent( gEvent );
	}
	   
    static native int getEventDataKeyDownModifiers(int lcduiEnv);
	static boolean isKeyRepeated(int event) {
		// Only bit value 64 of the modifiers counts; other modifier bits are ignored.
		if ((getEventDataKeyDownModifiers(event) & 64) != 0) {
			return true;
		}
		return false;
	}

	/**
	 * Codes rejected here skip the press/release handling in dispatchEvent.
	 */
	static boolean isValidKeyCode(int chr) {
		switch (chr) {
	
			case 0x0106:
			// Power
			case 0x0108:
			case 0x010A:
			case 0x010B:
			    case T3_DEVICE_CLOSE:
			    case T3_DEVICE_OPEN:
			    return false;
		}
		return true;
	}	
	

	public static void stopEventLoop() {
		gRunning = false;
	}
	
	static int silkscreenKeyboardInvocation(int chr) {
		return 0;
	}        
    
	static native void disposeLcduiEnv( int lcduiEnv);

    /**
     * Dispose device
     */
    public static void dispose() {
    	// Both native pointers are freed, but the fields keep their values, so no native call may
    	// use them after dispose().
    	freePointer ( gLcdui_env );
    	freePointer ( gPalmEventPtr );
    	
        gInitialized  = false;
    }

	/**
	 * The protection domain of the running suite, which its launch gives.
	 */
	public static native String getSecurityDomain();

	public static boolean getRequiresInitialFocus() {
		return false;
	}

	
	public static String getKeyName(int chr) {
		// Letters name themselves; codes not listed below return null.
		if (chr >= 'a' && chr <= 'z' || chr >= 'A' && chr <= 'Z')
			return String.valueOf((char) chr);
				
	
		switch (chr) {
	
			// Special Character
			case 0x0020:
				return "space";
			case 0x000A:
				return "enter";
			case 0xFFFFFFF5:   // -11
				return "backspace";
			case 0xFFFFFFF6:   // -10
				return "tab";

			case 0x60:
				return "`";	
				
			case 0x21:
				return "!";
			case 0x22:
				return "\"";
			
			case 0x24:
				return "$";
			
			case 0x27:
				return "'";
			case 0x28:
				return "(";
			case 0x29:
				return ")";
				
			case 0x2B:
				return "+";
			case 0x2C:
				return ",";
			case 0x2D:
				return "-";
			case 0x2E:
				return ".";
			case 0x2F:
				return "/";
				
			case 0x3A:
				return ":";
				
		
			case 0x3F:
				return "?";
			case 0x40:
				return "@";
				
			case 0x5F:
				return "_";
				
	
		}
		return null;
	}

	/**
	 * Removes the oldest entry by shifting the rest left one slot. The freed last slot is cleared
	 * so the runnable is not kept reachable. Returns null when the queue is empty.
	 */
	static Runnable getNextSerialRunnable()
	{
		synchronized (Device.gSerialLock) {
			if (gSerialRunnablesSize == 0) {
				return null;
			}
			
			Runnable r = gSerialRunnables [0];
			System.arraycopy(gSerialRunnables, 1, gSerialRunnables, 0, gSerialRunnablesSize - 1);
			gSerialRunnables[--gSerialRunnablesSize] = null;
			return r;
		}
	}
	
	/**
	 * Appends at the tail. When full, the array doubles: 100, 200, 400. A null entry looks like an
	 * empty queue to callers of getNextSerialRunnable.
	 */
	public static void postRunnable(Runnable r) 
	{
		synchronized (Device.gSerialLock) {
		
			if ( gSerialRunnablesSize == gSerialRunnables.length )
			{
				Runnable [] newArray = new Runnable[gSerialRunnablesSize << 1];
				System.arraycopy(gSerialRunnables, 0, newArray, 0, gSerialRunnablesSize);
				gSerialRunnables = newArray;
			}
			
			gSerialRunnables[gSerialRunnablesSize++] = r;
			
		}
	}
	
	/**
	 * Runs every queued runnable, including ones posted meanwhile, under gLibraryLock, without
	 * checking gSerialLoopPaused. Exceptions are printed and the loop continues.
	 */
	public static void flushRunnableQueue()
	{
		synchronized ( gLibraryLock ) {
			Runnable r;
			while ( ( r = getNextSerialRunnable() ) != null )
			{
				try {
					r.run();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
