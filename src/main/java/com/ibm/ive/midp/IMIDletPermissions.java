package com.ibm.ive.midp;

/**
 * The permission modes a protection domain grants.
 */
public interface IMIDletPermissions {
}
