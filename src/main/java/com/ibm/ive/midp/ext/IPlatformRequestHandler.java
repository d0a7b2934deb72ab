package com.ibm.ive.midp.ext;

/**
 * This interface exists in order to perform platform requests.
 */
public interface IPlatformRequestHandler {
	
	/**
	 * Determines whether this class handles the given URL 
	 */
	boolean handlesURL(String url);
	
	/**
	 * Performs the request for the URL given.
	 */
	void handleRequest(String url);
	

}
