/*
 * A MidpStatus that needs no user: it answers yes to every question, offers no login, never
 * cancels, prints download progress, and keeps the install's outcome for the caller to read once
 * the process has run.
 */
package com.ibm.ive.midp.ams;

import com.ibm.ive.midp.MidpMsg;

class DummyStatus  implements MidpStatus {
	protected MidletEntry fMidletEntry;
	protected AmsException fFailureException;

	/**
	 * Null unless installSucceeded was called.
	 */
	public MidletEntry getInstallMidlet() {
		return fMidletEntry;
	}

	/**
	 * Null unless installFailed was called.
	 */
	public AmsException getFailureReason() {
		return fFailureException;

	}

	public boolean isCancelled() {
		return false;
	}

    public void postActiveTask(int taskId) {
    }

	public void postBytesDownloaded(int bytesRead, int totalBytes) {
		System.out.println(MidpMsg.getString("Autotester.postBytesDownloaded.download_progress", new Integer(bytesRead), new Integer(totalBytes)));
	}

	public String[] promptForUserAndPassword(String realmName) {
		return null;
	}

    public boolean promptForAnswer(MidletEntry midletEntry, int question) {
    	return true;
	}

	public void installFailed(AmsException exception) {
		fFailureException= exception;
	}

	public void installSucceeded(MidletEntry entry) {
		fMidletEntry= entry;
	}

}
