package javax.microedition.lcdui;

import com.ibm.ive.midp.Device;
import com.ibm.ive.midp.IAppManager;
import com.ibm.ive.midp.IMIDletAccessor;
import com.ibm.ive.midp.MIDletManager;
import com.ibm.ive.midp.MidletProperties;
import com.ibm.oti.vm.VM;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

/**
 * This class is used when a MIDlet is launched from the
 * command line. This class contains the main() method for the launched
 * MIDlet, and is responsible for providing MIDlet properties, running the
 * MIDlet instance and killing the program on a MIDlet Exit request.
 * 
 */
class AppManager
	implements IAppManager {
	static AppManager gAppManager;
	MIDlet fMIDlet;
	IMIDletAccessor fAccessor;
	static MidletProperties gProperties;
	private int fInstanceCount = 0;
	boolean fMIDletDestroyedCalled = false;

	static final int EXIT_CODE_RETURN_TO_MIDLET_LIST = 0;
	static final int EXIT_CODE_EXIT_TO_LAUNCHER = 1;
	static int gExitCode = EXIT_CODE_EXIT_TO_LAUNCHER;

	public AppManager() {
		MIDletManager.initialize(this);
	}

	/**
	 * AppManager keeps no list of installed MIDlets, as it only runs
	 * one MIDlet
	 * 
	 * @return null This call is ignored by the launched MIDlet
	 */
	public String[] getMIDletNames() {
		return null;
	}

	/**
	 * Returns a reference to the "current" MIDlet.
	 * 
	 * @return Reference to the current MIDlet
	 */
	public MIDlet getCurrentMIDlet() {
		return fMIDlet;
	}

	/**
	 * Returns true if a new MIDlet can be instantiated.
	 * 
	 * @return true if the current MIDlet count is at most one
	 */
	public boolean instantiationAllowed() {
		// Instantiation is allowed while the count is 0 or 1, so at most two instantiations are
		// counted as allowed.
		if (fInstanceCount <= 1) {
			return true;
		}
		return false;
	}

	/**
	 * Increments the current MIDlet count.
	 */
	public void incrementInstanceCount() {
		// If this method gets called, then a new MIDlet is
		// being instantiated, so increment.
		fInstanceCount++;
	}

	/**
	 * Launch the MIDlet based on an index into the vector. Not used by this
	 * implementation of MIDletSuite
	 * 
	 * @param i
	 *            Index into a vector of installed MIDlets
	 */
	public void launch(int i) {
		// Do nothing. Not supported in this implementation of MIDletSuite
	}

	/**
	 * Accessor which returns a Hashtable of properties for the MIDlet that is
	 * currently running.
	 * 
	 * @return Hashtable containing properties for the currently executing
	 *         MIDlet
	 */
	public Hashtable getProperties() {
		if (gProperties == null) {
			initializeProperties();
		}
		return gProperties;
	}

	void initializeProperties() {
		InputStream manifest = getClass().getResourceAsStream("/META-INF/MANIFEST.MF");
		// A JAD stream supplied by the VM takes precedence over a JAD resource.
		InputStream jadFileStream = VM.getJadAsStream();
		if (jadFileStream == null) {
			// The leading '/' makes the resource name absolute rather than relative to this
			// package.
			jadFileStream = getClass().getResourceAsStream("/" + getJadFileName());
		}
		gProperties = new MidletProperties();
		gProperties.loadProperties(jadFileStream, manifest);
	}

	/**
	 * Notify MIDletSuite manager that a MIDlet has requested to be destroyed.
	 * 
	 * @param mlet
	 *            The MIDlet which is being destroyed
	 */
	public void midletDestroyed(MIDlet mlet) {
		fMIDletDestroyedCalled = true;
		// An exit code of 0 returns to the MIDlet list; the flag tells the startApp thread to exit
		// once startApp returns.
		gExitCode = EXIT_CODE_RETURN_TO_MIDLET_LIST;
		// An empty first slot means no MIDlet and display are registered.
		if (Display.gMIDlets[0] == null) {
			return;
		}
		int i = 0;
		// The search has no bound, so mlet must be present in gMIDlets.
		for (; mlet != Display.gMIDlets[i]; i++) {}
		Display.gDisplays[i].fPeer.close();
		Display.gDisplays[i].fPeer.dispose();
		Display.gMIDlets[i] = null;
		Display.gDisplays[i] = null;
		// This keeps occupied slots contiguous by moving the last occupied entry into the freed
		// slot. For example, A,B,C with A removed becomes C,B.
		if (Display.gMIDlets[i+1] != null) {
			int j = i+1;
			for (; j < Display.gMIDlets.length && 
					Display.gMIDlets[j] != null; j++);
			Display.gMIDlets[i] = Display.gMIDlets[--j];
			Display.gDisplays[i] = Display.gDisplays[j];
			Display.gMIDlets[j] = null;
			Display.gDisplays[j] = null;
		}
		if (--Display.gNumDisplays == 0) {
			// Stopping the event loop lets runEventLoop return, and launch() then disposes and
			// exits.
			Device.stopEventLoop();
		}
	}

	/**
	 * Actually call the launcher
	 * 
	 * @param name
	 *            Name of the MIDlet which should be launched by classforname()
	 */
	public void launch(String name) {
		try {
			// This is paired with VM.allowMidpExit, which is called just before System.exit.
			VM.stopExit();
			fMIDlet = (MIDlet) Class.forName(name).newInstance();
			fAccessor = MIDletManager.getAccessor(fMIDlet);
			fAccessor.setState(0);
			// startApp runs on its own thread so this thread can run the event loop. Any Throwable
			// shows a dialog and exits.
			new Thread() {
				public void run() {
					try {
						fAccessor.startApp();
					} catch (Exception e) {
						Device.errorDialog("Java Exception", e.getMessage(), e);
						e.printStackTrace();
						disposeAndExit();
					} catch (Error e) {
						Device.errorDialog("Java Error", e.getMessage(), e);
						e.printStackTrace();
						disposeAndExit();
					} catch (Throwable t) {
						Device.errorDialog("Java Throwable", t.getMessage(), t);
						t.printStackTrace();
						disposeAndExit();
					}
					// If the MIDlet asked to be destroyed during startApp, the program exits once
					// startApp returns.
					if (fMIDletDestroyedCalled) {
						disposeAndExit();
					}
				}
			}.start();
			// This blocks until the event loop stops; the finally block always disposes and exits.
			Device.runEventLoop();
		} catch (Throwable t){
			Device.errorDialog("Throwable", t.getMessage(), t);
			t.printStackTrace();
		} finally {
			disposeAndExit();
		}
	}

	void disposeAndExit() {
		synchronized (Device.gLibraryLock){
			// Each cleanup step has its own try, so one failure does not skip later steps or the
			// exit.
			try {
				if (fAccessor != null) {
					fAccessor.destroyApp(true);
				}
			} catch (Throwable t) {
				Device.errorDialog("Throwable", t.getMessage(), t);
				t.printStackTrace();
			}
			try {
				Display displays[] = Display.gDisplays;
				for (int i = 0; i < displays.length; i++) {
					if (displays[i] != null) {
						if (displays[i].fPeer != null) {
							displays[i].fPeer.close();
							displays[i].fPeer.dispose();
						}
						displays[i] = null;
					}
				}
			} catch (Throwable t) {}
			try {
				Device.dispose();
			} catch (Throwable t) {}
			try {
				Image.disposeAll();
			} catch (Throwable t) {}
			try {
				Font.disposeAll();
			} catch (Throwable t) {}
			VM.allowMidpExit();
			// The exit code is 1 unless midletDestroyed set it to 0.
			System.exit(gExitCode);
		}
	}

	/**
	 * Main method for running a MIDlet application when launched from the
	 * command line.
	 * 
	 * @param args
	 *            The fully qualified name of the MIDlet to be run
	 */
	public static void main(String[] args){
		gAppManager = new AppManager();
		// With no arguments, an error is reported and nothing is launched.
		if (args.length == 0) {
			String message = "No MIDlet specified.";
			Device.errorDialog("Error", message);
			System.err.println(message);
			return;
		}
		gAppManager.initializeProperties();
		gAppManager.launch(args[0]);
	}

	/**
	 * Notify MIDletSuite Manager that the application has been killed.
	 */
	public void killApplication() {
		disposeAndExit();
	}

	/**
	 * Notification that a MIDlet has been paused.
	 */
	public void midletPaused(MIDlet mlet) {
		// Do nothing
	}

	/**
	 * Ask the application manager whether a particular midlet may be destroyed.
	 * If it returns true, it need not call back the midlet to actually
	 * destroy. Otherwise, the application manager must call destroyApp on
	 * the midlet.
	 * 
	 * @param mlet
	 *            The MIDlet for which to request destruction.
	 * @return true to indicate that caller need not destroy the MIDlet
	 */
	public boolean requestDestroyApp(MIDlet mlet) {
		try {
			// The MIDlet may refuse destruction by throwing MIDletStateChangeException, and that
			// yields false.
			fAccessor.destroyApp(false);
		} catch (MIDletStateChangeException e) {
			return false;
		}
		return true;
	}

	public void requestPauseApp(MIDlet midlet) {
		// Nothing to do for now.
	}

	public void requestStartApp(MIDlet midlet) {
		// Nothing to do for now.
	}

	public void handleException(String name, Throwable e) {
		e.printStackTrace();
	}
    
    /**
     * Return the name of the jad file to be used for initializing the
     * environment.  The current implementation looks in the /META-INF/JXE.MF
     * file to get the JXE name, and then finds the jad file corresponding
     * to that name, if the jad file exists.
     * 
     * @return		The String name of the jad file.
     */
    public static String getJadFileName() {
        // This fallback is used when JXE.MF is absent, holds no jxeName, or names a JAD that does
        // not exist. Exceptions also fall back to it.
        String jadFile = "examples.jad";
        String newJadFile = null;
        try {
        	InputStream is = AppManager.class.getResourceAsStream("/META-INF/JXE.MF");
        	if (is != null) {
        		StringBuffer jxeName = getJxeName(is);
        		is.close();
        		if (jxeName != null) {
        			// For example, a jxeName of "demo" gives "demo.jad".
        			newJadFile = jxeName.append(".jad").toString();
        			is = AppManager.class.getResourceAsStream("/" + newJadFile);
        			if (is != null) {
        				is.close();
        				jadFile = newJadFile;
        			}
        		}
        	}
        } catch (Exception e) {
        }
        return jadFile;
    }
    
    /**
     * Search the input stream for the JXE name.
     * 
     * @param	is		The InputStream at the beginning of the
	 *					/META-INF/JXE.MF file.
     */
    private static StringBuffer getJxeName(InputStream is) throws IOException {
    	if (lookFor("jxeName ", is)) {
    		StringBuffer name = new StringBuffer();
    		// The name is the rest of the line after "jxeName ".
    		int c = is.read();
    		while (c != -1 && c != '\r' && c != '\n') {
    			name.append((char)c);
    			c = is.read();
    		}
    		// Only one trailing character at or below space is removed, such as a tab before the
    		// line end.
    		int endPosition = name.length() - 1;
    		if (name.charAt(endPosition) <= ' ') {
    			name.deleteCharAt(endPosition);
    		}
    		return name;
    	}
    	return null;
    }
    
    /**
     * Search the input stream for a String.  Consume as many characters as possible.
     * 
     * @param	text	The String to search for in the input stream.
     * @param	is		The input stream to be searched.
     * @return			true if the String is in the stream; false otherwise.
     */
    private static boolean lookFor(String text, InputStream is) throws IOException {
    	// Matching restarts at the character after a mismatch, and the mismatching character is
    	// not re-tested as a new start. On success the stream is left just past the match; end of
    	// stream returns false.
    	for (boolean found = false; !found;) {
    		for (int i = 0, max = text.length(); i < max; i++) {
    			int c = is.read();
    			if (c == -1) {
    				return found;
    			}
    			if (c != text.charAt(i)) {
    				break;
    			} else if (i == max - 1) {
    				found = true;
    			}
    		}
    	}
    	return true;
    }
}
