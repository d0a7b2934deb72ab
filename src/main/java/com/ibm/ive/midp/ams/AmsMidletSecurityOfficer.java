/*
 * A class with only an empty constructor and an empty main method.
 */
package com.ibm.ive.midp.ams;

public class AmsMidletSecurityOfficer {
	
	public AmsMidletSecurityOfficer() {
	}

	public static void main(String[] args) throws Exception {
	}
}
