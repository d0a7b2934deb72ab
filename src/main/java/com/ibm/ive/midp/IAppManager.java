package com.ibm.ive.midp;

import java.util.Hashtable;

import javax.microedition.midlet.MIDlet;

/**
 * The program that runs MIDlets, as the MIDlets see it.
 */
public interface IAppManager {
	boolean instantiationAllowed();
	void incrementInstanceCount();
	Hashtable getProperties();
	void midletDestroyed(MIDlet mlet);
}
