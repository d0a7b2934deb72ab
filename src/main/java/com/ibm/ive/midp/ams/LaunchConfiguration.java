package com.ibm.ive.midp.ams;

/**
 * How the application manager was launched.
 */
public class LaunchConfiguration {
}
