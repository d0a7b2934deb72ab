package com.ibm.ive.midp.ext;

/**
 * This class provides the ability to launch applications on the underlying
 * operation system, passing arguments and obtaining an exit code. 
 */
public class ProgramLauncher {

	/**
	 * Constucts an application launcher.
	 */
	public ProgramLauncher() {
		// Throws Error for every caller, so no launcher instance can be obtained.
		throw new Error("Unresolved compilation problems: \n\tThe import com.ibm.oti.security cannot be resolved\n\tThe import com.ibm.oti.security cannot be resolved\n\tThe method getSecurityDomain() is undefined for the type Device\n\tProtectionDomain cannot be resolved\n\tProtectionDomain cannot be resolved or is not a type\n\tSecurityPolicy cannot be resolved\n\tProtectionDomain cannot be resolved\n");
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
		// Unreachable in practice, since no instance can be constructed. If it were reached it
		// would throw before launching anything.
		throw new Error("Unresolved compilation problems: \n\tThe method getSecurityDomain() is undefined for the type Device\n\tProtectionDomain cannot be resolved\n\tProtectionDomain cannot be resolved or is not a type\n\tSecurityPolicy cannot be resolved\n\tProtectionDomain cannot be resolved\n");
		
	}
	
	/**
	 * Static and synchronized, so launches through this method are serialised across all instances
	 * of the class. The wait flag is passed as an int.
	 */
	private static synchronized int NativeLaunch(String exeName, String args, int wait) {
		throw new Error("Unresolved compilation problem: \n");
	}
}
