package com.ibm.ive.midp.ams.ui;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

/**
 * This abstract class is used to implement modal prompts typically used 
 * by the ActionStatus dialog.
 * 
 * Specifically, subclasses will display the desplayable supplied by 
 * getDisplayable() to the user and return the results of that user interaction.
 */
public abstract class ModalPrompt {
    private Object fLock;

    /**
     * This wakes the thread blocked in showDialog. Clearing fLock lets a wait that has not started
     * yet be skipped, and a second unlock finds nothing to wake.
     */
    protected void unlock() {
	Object lock = fLock;
	if (lock != null) {
	    synchronized(lock) {
		lock.notifyAll();
		fLock = null;
	    }
	}
    }
    
    protected abstract Displayable getDisplayable();

    /**
     * The calling thread blocks until unlock() runs. It must not be the thread that delivers
     * command events.
     */
    protected void showDialog(Display display) {
	// Switch to the prompt's Displayable and wait until the
	// user has responded, then restore the previous one.
	Object lock = fLock = new Object();
	Displayable oldDisplayable = display.getCurrent();
	display.setCurrent(getDisplayable());
	if (fLock != null) {
	    synchronized(lock) {
		try {
		    if (fLock != null)
			lock.wait();
		} catch (InterruptedException e) {
		}
	    }
	}
	// The previous screen is restored once the user has responded or the wait is interrupted.
	display.setCurrent(oldDisplayable);
	
    }
}
