package com.ibm.ive.midp;

import java.util.Hashtable;

import javax.microedition.midlet.MIDlet;

/**
 * Joins the MIDlets to the program that runs them.
 */
public class MIDletManager {
	static IAppManager gAppManager;
	static Hashtable gAccessors = new Hashtable();

	public static void initialize(IAppManager appManager) {
		gAppManager = appManager;
	}

	public static IAppManager getAppManager() {
		return gAppManager;
	}

	/**
	 * Called by each new MIDlet with the accessor to its life-cycle methods.
	 */
	public static void register(MIDlet midlet, IMIDletAccessor accessor) {
		gAccessors.put(midlet, accessor);
	}

	public static IMIDletAccessor getAccessor(MIDlet midlet) {
		return (IMIDletAccessor) gAccessors.get(midlet);
	}
}
