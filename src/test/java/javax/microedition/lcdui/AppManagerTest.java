/*
 * Checks how AppManager starts, ends and reports on a MIDlet by launching it through DeviceRun and
 * reading the exit code, stdout and stderr. The nested MIDlets differ only in startApp: Lifecycle
 * prints its thread and properties and then calls notifyDestroyed, Waiting stays up until the
 * script stops it, and Failing throws. The last test builds a class path directory holding a
 * JXE.MF and a JAD to show which JAD the properties come from.
 */
package javax.microedition.lcdui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.ive.midp.DeviceRun;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.microedition.midlet.MIDlet;

import org.junit.Test;

public class AppManagerTest {
	static final String APP_MANAGER = "javax.microedition.lcdui.AppManager";

	/**
	 * Prints where startApp runs and its properties, then ends itself.
	 */
	public static class Lifecycle extends MIDlet {
		/**
		 * Prints the thread name so the test can check that startApp runs on a thread named
		 * Thread-N.
		 */
		protected void startApp() {
			System.out.println("startApp on " + Thread.currentThread().getName());
			System.out.println("name=" + getAppProperty("MIDlet-Name") + " vendor=" + getAppProperty("MIDlet-Vendor")
					+ " description=" + getAppProperty("MIDlet-Description"));
			// No destroyApp output is expected after this: the test wants exit code 0 and no
			// destroyApp line.
			notifyDestroyed();
		}

		protected void pauseApp() {
		}

		protected void destroyApp(boolean unconditional) {
			System.out.println("destroyApp " + unconditional);
		}
	}

	/**
	 * Returns from startApp without ending, so only the stop line ends it, calling
	 * destroyApp(true) and exiting with 1.
	 */
	public static class Waiting extends Lifecycle {
		protected void startApp() {
			System.out.println("started");
		}
	}

	public static class Failing extends Lifecycle {
		protected void startApp() {
			throw new IllegalStateException("broken");
		}
	}

	@Test
	public void withoutAMidletShowsTheErrorBox() throws Exception {
		// No MIDlet argument: the error box shows, the message also goes to stderr, and the exit
		// code is still 0.
		DeviceRun run = DeviceRun.run(new String[0], APP_MANAGER);
		assertEquals(run.toString(), 0, run.exitCode);
		assertTrue(run.toString(), run.out.contains("palmos: message box \"Error\" [Quit]\npalmos:   No MIDlet specified."));
		assertTrue(run.toString(), run.err.contains("No MIDlet specified."));
	}

	@Test
	public void notifyDestroyedEndsWithExitCodeZero() throws Exception {
		DeviceRun run = DeviceRun.run(new String[0], APP_MANAGER, Lifecycle.class.getName());
		assertEquals(run.toString(), 0, run.exitCode);
		assertTrue(run.toString(), run.out.contains("startApp on Thread-"));
		// the JAD's value stands over the manifest's; a continued manifest line joins
		assertTrue(run.toString(), run.out.contains("name=Test Suite vendor=JAD Vendor description=From the manifest"));
		assertTrue(run.toString(), !run.out.contains("destroyApp"));
	}

	@Test
	public void theStopKeyDestroysTheMidletWithExitCodeOne() throws Exception {
		DeviceRun run = DeviceRun.run(new String[] {"wait 200", "stop"}, APP_MANAGER, Waiting.class.getName());
		assertEquals(run.toString(), 1, run.exitCode);
		assertTrue(run.toString(), run.out.contains("started\ndestroyApp true"));
	}

	@Test
	public void aFailingStartAppShowsItsStackTrace() throws Exception {
		DeviceRun run = DeviceRun.run(new String[0], APP_MANAGER, Failing.class.getName());
		assertEquals(run.toString(), 1, run.exitCode);
		// The box shows the exception message, then details with the exception and a stack line
		// naming Failing.startApp.
		assertTrue(run.toString(), run.out.contains("palmos: message box \"Java Exception\" [Quit] [Details]\npalmos:   broken\n"
				+ "palmos:   details: java.lang.IllegalStateException: broken\npalmos:   \tat " + Failing.class.getName() + ".startApp"));
	}

	@Test
	public void theJadIsTheOneThatJxeMfNames() throws Exception {
		File dir = Files.createTempDirectory("jxe").toFile();
		new File(dir, "META-INF").mkdir();
		// The jxeName line ends in a space and demo.jad must still be found; its MIDlet-Name wins
		// while the vendor still comes from the manifest.
		Files.write(new File(dir, "META-INF/JXE.MF").toPath(), "Other: x\njxeName demo \n".getBytes());
		Files.write(new File(dir, "demo.jad").toPath(), "MIDlet-Name: Demo Suite\n".getBytes());
		// The temporary directory goes on the class path through the -cp option.
		DeviceRun run = DeviceRun.run(new String[0], Arrays.asList("-cp", dir.getPath()), null, APP_MANAGER, Lifecycle.class.getName());
		assertTrue(run.toString(), run.out.contains("name=Demo Suite vendor=Manifest Vendor"));
	}
}
