package com.ibm.ive.midp;

/**
 * The permission groups that the user answers for: the question of each group and its
 * permissions.
 */
public interface IMIDletPermissions {
	String[] GROUP_QUESTIONS = {"Net Access", "Low Level Net Access", "Launch Programs"};
	String[][] GROUP_PERMISSIONS = {
		{"javax.microedition.io.Connector.http", "javax.microedition.io.Connector.https"},
		{"javax.microedition.io.Connector.socket", "javax.microedition.io.Connector.ssl"},
		{"com.ibm.ive.midp.ext.ProgramLauncher"}};
}
