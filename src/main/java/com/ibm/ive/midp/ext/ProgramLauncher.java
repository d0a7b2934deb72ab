package com.ibm.ive.midp.ext;

import com.ibm.ive.midp.Device;
import com.ibm.oti.security.ProtectionDomain;
import com.ibm.oti.security.SecurityPolicy;

/**
 * This class provides the ability to launch applications on the underlying
 * operation system, passing arguments and obtaining an exit code. The protection domain of the
 * running suite must allow it.
 */
public class ProgramLauncher {
	static final String PERMISSION = "com.ibm.ive.midp.ext.ProgramLauncher";

	/**
	 * Constucts an application launcher.
	 *
	 * @exception SecurityException if the running suite's domain does not allow launching
	 */
	public ProgramLauncher() {
		checkPermission();
	}

	static void checkPermission() {
		ProtectionDomain domain = SecurityPolicy.getDefault().getProtectionDomain(Device.getSecurityDomain());
		if (!domain.isAllowed(PERMISSION))
			throw new SecurityException(PERMISSION);
	}

	/**
	 * Launches an application.
	 *
	 * @param programName fully qualified name of program to launch.
	 * Must include any extensions and/or executable paths.
	 * @param programArgs the arguments passed to the application. Individual 
	 * arguments should be separated by a space.
	 * @param wait If true, wait for program to complete.
	 * Otherwise, launch program and return immediately.
	 * @return the exit code for the program.
	 */
	public  int launchProgram(String programName, String programArgs, boolean wait) {
		checkPermission();
		return NativeLaunch(programName, programArgs, wait ? 1 : 0);
	}
	
	/**
	 * Static and synchronized, so launches through this method are serialised across all instances
	 * of the class. The wait flag is passed as an int.
	 */
	private static synchronized native int NativeLaunch(String exeName, String args, int wait);
}
