package com.ibm.ive.midp;

import javax.microedition.midlet.MIDletStateChangeException;

/**
 * Calls a MIDlet's protected life-cycle methods for the application manager.
 */
public interface IMIDletAccessor {
	void setState(int state);
	void startApp() throws MIDletStateChangeException;
	void destroyApp(boolean unconditional) throws MIDletStateChangeException;
}
