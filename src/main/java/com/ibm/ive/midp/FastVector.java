package com.ibm.ive.midp;

import java.util.Vector;

/**
 * java.util.Vector under the name the runtime uses.
 */
public class FastVector extends Vector {

	public FastVector() {
		super();
	}

	public FastVector(int initialCapacity) {
		super(initialCapacity);
	}

	public FastVector clone() {
		return (FastVector) super.clone();
	}
}
