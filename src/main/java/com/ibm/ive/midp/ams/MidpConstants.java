package com.ibm.ive.midp.ams;

/**
 * Codes shared by the install steps and their status handlers.
 */
public interface MidpConstants {
	int ERR_CANNOT_INSTALL = 1;
}
