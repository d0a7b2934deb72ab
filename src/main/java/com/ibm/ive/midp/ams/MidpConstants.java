package com.ibm.ive.midp.ams;

/**
 * Codes shared by the install steps and their status handlers.
 */
public interface MidpConstants {
	int ERR_CANNOT_INSTALL = 1;

	/**
	 * Questions to the user: another version of the suite is installed (with 1 the same, 2 an
	 * older, 4 a newer one; QUESTION_WITHOUT_JAD more for an install from a JAR URL), and the
	 * suite is untrusted.
	 */
	int QUESTION_VERSION_EXISTS = 0x1000;
	int QUESTION_WITHOUT_JAD = 0x10000;
	int QUESTION_UNTRUSTED = 0x10000000;
}
