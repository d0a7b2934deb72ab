package com.ibm.oti.security;

/**
 * Keeps the user's part in a suite's permissions: the metadata entry that records the questions
 * the user has answered for it.
 */
public class UserPermissionAgent {
	public static final String USER_CHOICES = "UserChoices";
}
