package com.ibm.ive.midp;

/**
 * Sends the KEY_RELEASED of a pressed key once no repeat of it has come within the key-repeat
 * delay. Device hands it the key in fCh and sets fReset on each repeat; fSleeping is true while a
 * key waits for its release.
 */
class KeyReleasedThread extends Thread {
	int fCh;
	boolean fReset;
	boolean fSleeping;
	boolean fRunning = true;

	public void run() {
		while (fRunning) {
			synchronized (this) {
				while (fRunning && fCh == 0) {
					try {
						wait();
					} catch (InterruptedException e) {
					}
				}
			}
			fSleeping = true;
			do {
				fReset = false;
				try {
					sleep(Device.getKeyRepeatDelay());
				} catch (InterruptedException e) {
				}
			} while (fReset && fRunning);
			synchronized (Device.gLibraryLock) {
				fSleeping = false;
				if (fRunning && Device.gEventListener != null)
					Device.dispatchKeyReleasedEvent(fCh);
				fCh = 0;
			}
		}
	}
}
