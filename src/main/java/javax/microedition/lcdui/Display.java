package javax.microedition.lcdui;

import com.ibm.ive.midp.Device;

import javax.microedition.midlet.MIDlet;

/**
* The Display class holds references to the system's display devices and allows you to interact
* with the physical display.  You can use the current display information to audit your
* running MIDlet for device-specific functions like the number of colors.  
*/
public class Display {

    // Display color types
    static final int ALERT = 3;
    static final int CHOICE_GROUP_ELEMENT = 2;
    static final int LIST_ELEMENT = 1;

    // Display colors
    static final int COLOR_BACKGROUND = 0;
    static final int COLOR_BORDER = 4;
    static final int COLOR_FOREGROUND = 1;
    static final int COLOR_HIGHLIGHTED_BACKGROUND = 2;
    static final int COLOR_HIGHLIGHTED_BORDER = 5;
    static final int COLOR_HIGHLIGHTED_FOREGROUND = 3;

    private Displayable fCurrent = null;
    private Displayable fPrevious = null;

    /**
     * Parallel arrays: gDisplays[i] belongs to gMIDlets[i]. Slots fill from index 0 without gaps
     * and are never cleared here, so a search may stop at the first null. Capacity grows by 10.
     */
    static MIDlet[] gMIDlets = new MIDlet[10];
    static Display[] gDisplays = new Display[gMIDlets.length];
    static int gNumDisplays = 0;
    DisplayPeer fPeer;
    
    /**
     * Points to the most recently created Display, whichever MIDlet owns it.
     */
    static Display gCurrentDisplay; // set upon creation

    /**
    * Creates an instance of the display.
    * @param pMIDlet The midlet of this display.
    */
    private Display(MIDlet pMIDlet) {
        // The MIDlet is not stored; the pairing exists only in gMIDlets and gDisplays.
        fPeer = new DisplayPeer(this);
        gCurrentDisplay = this;
    }

    /**
     * 
     * Returns the Displayable that is current for this Display.
     * @see getDisplay
     * @return The displayable that is this display's current displayable.
     */
    public Displayable getCurrent() {
        synchronized (Device.gLibraryLock) {
            return fCurrent;
        }
    }

    /**
    * Finds the Display assigned to the MIDlet.  
    *
    * @param pMIDlet The MIDlet whose Display you want to find.
    * @return The Display assigned to the MIDlet.
    */
    public static Display getDisplay(MIDlet pMIDlet) {
        // Repeated calls with the same MIDlet return the same Display. Null throws before any
        // lookup or change.
        synchronized (Device.gLibraryLock) {
            if (pMIDlet == null)
                throw new NullPointerException();

            if (gMIDlets[0] == pMIDlet)
                return gDisplays[0];
            else if (gMIDlets[0] == null) {
                gNumDisplays = 1;
                gMIDlets[0] = pMIDlet;
                gDisplays[0] = new Display(pMIDlet);
                return gDisplays[0];
            } else {
                for (int i = 1; i < gMIDlets.length; i++) {
                    if (gMIDlets[i] == null) {
                        gMIDlets[i] = pMIDlet;
                        gDisplays[i] = new Display(pMIDlet);
                        gNumDisplays = i + 1;
                        return gDisplays[i];
                    } else if (pMIDlet == gMIDlets[i]) {
                        return gDisplays[i];
                    }
                }

                // must grow array
                MIDlet[] newMIDletArray = new MIDlet[gMIDlets.length + 10];
                Display[] newDisplayArray = new Display[gDisplays.length + 10];
                // Reached only when every slot holds another MIDlet. The new entry goes at the old
                // length, e.g. with 10 taken it lands at index 10 of a 20-slot array and
                // gNumDisplays becomes 11.
                int i = gMIDlets.length;
                System.arraycopy(gMIDlets, 0, newMIDletArray, 0, gMIDlets.length);
                System.arraycopy(gDisplays, 0, newDisplayArray, 0, gDisplays.length);
                gMIDlets = newMIDletArray;
                gDisplays = newDisplayArray;

                gMIDlets[i] = pMIDlet;
                gDisplays[i] = new Display(pMIDlet);
                gNumDisplays = i + 1;
                return gDisplays[i];
            }
        }
    }

    /**
    * Checks whether the physical display device supports color.
    * 
    * @return True if the display device supports color, otherwise false.
    */
    public boolean isColor() {
        synchronized (Device.gLibraryLock) {
            return Device.isColor();
        }
    }

    /**
    * Returns the number of colors that the device supports. 
    * @return The number of colors the device supports. 
    */
    public int numColors() {
        synchronized (Device.gLibraryLock) {
            return Device.getNumColors();
        }
    }

    /**
    * Changes the current Displayable on the screen to the Alert Displayable and establishes
    * the nextDisplayable as the one to be shown when the Alert has been dismissed.
    * 
    * <br>
    * 
    * The nextDisplayable must not itself be an Alert.
    *
    * @param pAlert The alert to show.
    * @param pNextDisplayable The displayable to follow the alert.
    */
    public void setCurrent(Alert pAlert, Displayable pNextDisplayable) {
        // Both arguments are checked before any state changes. fPrevious is set to
        // pNextDisplayable, not to the screen being replaced, so it names what follows the alert.
        synchronized (Device.gLibraryLock) {
            if ((pNextDisplayable == null) || (pAlert == null))
                throw new NullPointerException();
            if (pNextDisplayable instanceof Alert)
                throw new IllegalArgumentException();
            fPrevious = pNextDisplayable; /* fPrev and fCur are both null-free */
            fCurrent = pAlert;
            if (fPeer != null) {
                fPeer.setCurrent(pAlert);
            }
        }
    }

    /**
    * Sets the specified displayable as the current display screen. The previous current
    * Displayable is remembered as the previous one.
    *
    * @param pNextScreen The screen to replace the current screen with. 
    */
    public void setCurrent(Displayable pNextScreen) {
        synchronized (Device.gLibraryLock) {
            // Null is ignored, and so is the current screen, so this call never sets fPrevious
            // equal to fCurrent.
            if ((pNextScreen != null) && (pNextScreen != fCurrent)) {
                fPrevious = fCurrent;
                fCurrent = pNextScreen;
                if (fPeer != null)
                    fPeer.setCurrent(pNextScreen);
            }
        }
    }

    /**
    * Queues the runnable so that it will be run sometime after the caller of
    * callSerially() finishes executing.  The method is run asynchronously; that
    * is, control returns immediately rather than waiting for the queue to be processed.
    *
    * @param pRunnable A Runnable whose run method can be invoked serially.
    */
    public void callSerially(Runnable pRunnable) {
        // A null runnable is dropped without error; no library lock is taken.
        if (pRunnable == null)
            return;

        Device.postRunnable(pRunnable);
    }

    /**
     * Read without the library lock.
     */
    Displayable getPrevious() { return fPrevious; }
}
