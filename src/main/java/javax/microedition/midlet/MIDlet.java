/*
 * Base of a MIDP application: the constructor checks with the application manager, counts the
 * instance and registers an accessor through which the manager starts, destroys and sets the state
 * of this MIDlet. fState moves from PAUSED to ACTIVE on start and to DESTROYED on destroy or
 * notifyDestroyed.
 */
package javax.microedition.midlet;

import com.ibm.ive.midp.IAppManager;
import com.ibm.ive.midp.IMIDletAccessor;
import com.ibm.ive.midp.MIDletManager;

/**
 * A MIDP application. The application manager drives it through the accessor that each new
 * MIDlet registers.
 */
public abstract class MIDlet {
	static final int PAUSED = 0;
	static final int ACTIVE = 1;
	static final int DESTROYED = 2;

	int fState = PAUSED;

	protected MIDlet() {
		IAppManager manager = MIDletManager.getAppManager();
		// With no manager, or when instantiation is not allowed, this throws SecurityException
		// before the instance is counted.
		if (manager == null || !manager.instantiationAllowed())
			throw new SecurityException();
		manager.incrementInstanceCount();
		MIDletManager.register(this, new IMIDletAccessor() {
			public void setState(int state) {
				fState = state;
			}
			public void startApp() throws MIDletStateChangeException {
				// The state is ACTIVE before startApp runs, and it stays ACTIVE even if startApp
				// throws.
				fState = ACTIVE;
				MIDlet.this.startApp();
			}
			public void destroyApp(boolean unconditional) throws MIDletStateChangeException {
				// A second destroy does nothing once the MIDlet is DESTROYED.
				if (fState == DESTROYED)
					return;
				MIDlet.this.destroyApp(unconditional);
				// This is set only after destroyApp returns, so if destroyApp throws, a later
				// destroy calls it again.
				fState = DESTROYED;
			}
		});
	}

	protected abstract void startApp() throws MIDletStateChangeException;

	protected abstract void pauseApp();

	protected abstract void destroyApp(boolean unconditional) throws MIDletStateChangeException;

	public final void notifyDestroyed() {
		fState = DESTROYED;
		MIDletManager.getAppManager().midletDestroyed(this);
	}

	public final String getAppProperty(String key) {
		return (String) MIDletManager.getAppManager().getProperties().get(key);
	}
}
