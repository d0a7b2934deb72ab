package com.ibm.ive.midp.ext;

/**
 * Defines API for examining underlying operating system
 * 
 */
public class OS {
	/**
	 * Read once, when the class is initialised. A changed platform value is not seen until the
	 * class is loaded again.
	 */
	private static int osType = NativeGetOSType();
	
	/**
	 * @return true if Win32, false otherwise.
	 */
	public static boolean isWin32() {
		// Exactly one of these three checks can be true. A value other than 1, 2 or 3 makes all
		// three return false.
		if (osType == 1) return true;
		return false;
	}

	/**
	 * @return true if PocketPC, false otherwise.
	 */
	public static boolean isPocketPC() {
		if (osType == 2) return true;
		return false;
	}

	/**
	 * @return true if SmartPhone, false otherwise.
	 */
	public static boolean isSmartPhone() {
		if (osType == 3) return true;
		return false;
	}

	private static native int NativeGetOSType();
}
