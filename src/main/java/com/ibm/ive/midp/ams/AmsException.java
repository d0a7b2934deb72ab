package com.ibm.ive.midp.ams;

/**
 * A failure of the application manager, with the status that tells its kind.
 */
public class AmsException extends Exception {
	protected int fStatus;

	public AmsException(int status, String message) {
		super(message);
		fStatus = status;
	}

	public int getStatus() {
		return fStatus;
	}
}
