/*
 * Runs one background thread per Display that calls every registered Runnable, then sleeps about
 * 200 ms, until the list is empty. getAnimator maps each Display to its Animator through two
 * parallel static arrays. add wakes or starts the thread, remove drops an entry, and shutdown
 * stops the thread and forgets the Display.
 */
package javax.microedition.lcdui;

import com.ibm.ive.midp.Device;

final class Animator implements Runnable {
	private static final int TIMEOUT = 200;

	private Runnable[] fRunnables;
	private int fRunnablesLength;
	private boolean fRunning;
	private Thread fThread;

	private Object fSyncObject;

	static Animator[] gAnimators = new Animator[10];
	static Display[] gDisplays = new Display[gAnimators.length];
	static int gDisplaysLength = 0;

	private Animator() {
		fRunnablesLength = 0;
		fRunnables = new Runnable[10];
		fSyncObject = this;
	}

	public void run() {
		// Blocks until add supplies a Runnable, so a newly started thread never sees an empty list
		// here.
		waitForRunnables();
		while (fRunning) {
			synchronized (fSyncObject) {
				// An empty list ends the thread and clears fRunning, so the next add on an empty
				// list starts a new thread.
				if (fRunnablesLength == 0) {
					fRunning = false;
					return;
				}
			}
			// Takes the library lock before fSyncObject; add and remove take only fSyncObject, so
			// they wait until a pass finishes.
			synchronized (Device.gLibraryLock) {
				synchronized (fSyncObject) {
					for (int i = 0, size = fRunnablesLength;i < size; i++) {
						fRunnables[i].run();
					}
				}
			}
			// Wait for 200 milliseconds for the next time through.
			try {
				Thread.sleep(TIMEOUT);
			} catch (InterruptedException t) {
				; // ignore and continue
			}
		}
	}

	private void start() {
		if (!fRunning) {
			fThread = new Thread(this);
			// Set before start() so the new thread's loop condition already holds.
			fRunning = true;
			fThread.start();
		}
	}

	private void stop() {
		synchronized (fSyncObject) {
			fRunning = false;
			fThread = null;
			fRunnables = null;
			fSyncObject.notifyAll(); // in case we stopped while waiting for
			// Runnables...
		}
	}

	/**
	 * Wait until this Animator has at least one Runnable.
	 */
	private void waitForRunnables() {
		synchronized (fSyncObject) {
			while (fRunnables == null || fRunnablesLength == 0) {
				try {
					fSyncObject.wait();
				} catch (InterruptedException t) {
					; // ignore and continue
				}
			}
		}
	}

	void add(Runnable r) {
		boolean start = false;
		synchronized (fSyncObject) {
			if (fRunnablesLength == 0) {
				start = true;
			}
			// Full array doubles: adding an eleventh Runnable grows capacity from 10 to 20.
			if (fRunnablesLength == fRunnables.length) {
				Runnable big[] = new Runnable[fRunnables.length * 2];
				System.arraycopy(fRunnables, 0, big, 0, fRunnables.length);
				fRunnables = big;
			}
			fRunnables[fRunnablesLength] = r;
			fRunnablesLength++;
			fSyncObject.notifyAll();
			// Under the lock, so a thread that found the list empty has already cleared fRunning.
			if (start && !fRunning) {
				start();
			}
		}
	}

	void remove(Runnable r) {
		if (fRunnablesLength == 0) {
			return;
		}
		synchronized (fSyncObject) {
			for (int i = 0; i < fRunnablesLength; i++) {
				// Matches by identity, removes only the first match and shifts later entries left
				// by one.
				if (fRunnables[i] == r) {
					fRunnablesLength--;
					for (int j = i; j < fRunnablesLength; j++) {
						fRunnables[j] = fRunnables[j + 1];
					}
					return;
				}
			}
		}
	}

	void shutdown(Display key) {
		stop();
		fRunnables = null;
		for (int i = 0; i < gDisplaysLength; i++) {
			if (gDisplays[i] == key) {
				gDisplaysLength--;
				// Shifts both arrays together so each Display keeps the same index as its
				// Animator.
				for (int j = i; j < gDisplaysLength; j++) {
					gDisplays[j] = gDisplays[j + 1];
					gAnimators[j] = gAnimators[j + 1];
				}
				return;
			}
		}
	}

	static Animator getAnimator(Display key) {
		// Identity lookup; an unknown Display gets a new Animator appended, with both arrays
		// doubled together when full.
		for (int i = 0; i < gDisplaysLength; i++) {
			if (gDisplays[i] == key) {
				return gAnimators[i];
			}
		}
		Animator result = new Animator();

		if (gDisplaysLength == gDisplays.length) {
			Display displays[] = new Display[gDisplays.length * 2];
			System.arraycopy(gDisplays, 0, displays, 0, gDisplays.length);
			gDisplays = displays;
			Animator animators[] = new Animator[gAnimators.length * 2];
			System.arraycopy(gAnimators, 0, animators, 0, gAnimators.length);
			gAnimators = animators;
		}
		gDisplays[gDisplaysLength] = key;
		gAnimators[gDisplaysLength] = result;
		gDisplaysLength++;
		return result;
	}
}
