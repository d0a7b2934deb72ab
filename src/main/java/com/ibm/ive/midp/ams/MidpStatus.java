package com.ibm.ive.midp.ams;

/**
 * Follows an install: its progress, its questions to the user and its end.
 */
public interface MidpStatus {
	boolean isCancelled();
	void postActiveTask(int taskId);
	void postBytesDownloaded(int bytesRead, int totalBytes);
	String[] promptForUserAndPassword(String realmName);
	boolean promptForAnswer(MidletEntry midletEntry, int question);
	void installFailed(AmsException exception);
	void installSucceeded(MidletEntry entry);
}
