package com.ibm.oti.security;

import java.util.Hashtable;
import java.util.Vector;

/**
 * A protection domain: the permissions it allows outright, and those it leaves to the user with a
 * default mode and the highest mode the user may choose. Any other permission is denied.
 */
public class ProtectionDomain {
	/**
	 * The modes of a permission, from denied to allowed; the user chooses among NO to BLANKET.
	 */
	public static final int NO = 0;
	public static final int ONESHOT = 1;
	public static final int SESSION = 2;
	public static final int BLANKET = 3;
	public static final int ALLOWED = 4;

	static final String[] MODE_NAMES = {"no", "oneshot", "session", "blanket", "allowed"};

	String fName;
	Vector fAllowed = new Vector();
	/**
	 * Permission to {default mode, highest mode}.
	 */
	Hashtable fUser = new Hashtable();

	ProtectionDomain(String name) {
		fName = name;
	}

	static int getMode(String name) {
		for (int i = 0; i < MODE_NAMES.length; i++) {
			if (MODE_NAMES[i].equals(name.trim()))
				return i;
		}
		return NO;
	}

	public boolean isAllowed(String permission) {
		return fAllowed.contains(permission);
	}

	/**
	 * The mode a permission has until the user chooses one: ALLOWED, NO, or the domain's default.
	 */
	public int getDefaultMode(String permission) {
		if (isAllowed(permission))
			return ALLOWED;
		int[] modes = (int[]) fUser.get(permission);
		return modes == null ? NO : modes[0];
	}

	/**
	 * The highest mode the user may choose; NO for a denied permission.
	 */
	public int getHighestMode(String permission) {
		if (isAllowed(permission))
			return ALLOWED;
		int[] modes = (int[]) fUser.get(permission);
		return modes == null ? NO : modes[1];
	}
}
