package com.ibm.ive.midp;

/**
 * Receives the events that Device reads from the device.
 */
public interface IEventListener {
	boolean getAllowMenuEvents();
	void dispatchEvent(Event pEvent);
	void dispatchPointerEvent(Event pEvent);
}
