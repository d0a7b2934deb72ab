/*
 * Checks the permissions page of the application manager and the domain rule for launching
 * programs. Before each test, installTwo adds Alpha and Beta to a fresh folder through
 * AmsTest.main; ams runs the manager there, and MidletLoaderModes reads back the MidletMetadata
 * properties that a save writes. main is started as its own program to launch a shell script
 * through ProgramLauncher and print either its exit code or the refusal.
 */
package com.ibm.ive.midp.ams;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.ive.midp.DeviceRun;
import com.ibm.ive.midp.ext.ProgramLauncher;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;

public class PermissionsTest {
	File fHome;

	/**
	 * Runs the script that the argument names with /bin/sh and prints its exit code.
	 */
	public static void main(String[] args) {
		try {
			System.out.println("exit code " + new ProgramLauncher().launchProgram("/bin/sh", args[0], true));
		} catch (SecurityException e) {
			System.out.println("refused " + e.getMessage());
		}
	}

	@Before
	public void installTwo() throws Exception {
		fHome = Files.createTempDirectory("palmos").toFile();
		DeviceRun.run(new String[0], Collections.<String>emptyList(), Collections.singletonMap("PALMOS_HOME", fHome.getPath()),
				AmsTest.class.getName());
	}

	DeviceRun ams(String... lines) throws Exception {
		return DeviceRun.run(lines, Collections.<String>emptyList(), Collections.singletonMap("PALMOS_HOME", fHome.getPath()),
				"javax.microedition.lcdui.AppManager", "com.ibm.ive.midp.ams.ui.AmsMidlet");
	}

	@Test
	public void thePermissionsPageShowsTheGroupsOfAnUntrustedSuite() throws Exception {
		// On the list, 7002 opens Details of Alpha, and on Details, 7002 opens this page; the two
		// net groups show their mode indented at x 17, while Launch Programs shows only Not
		// allowed at x 2.
		DeviceRun run = ams("menu 7002", "menu 7002", "stop");
		assertTrue(run.toString(), run.hasInOrder("palmos: menu item 7001 Save", "palmos: menu item 9001 Cancel",
				"palmos: text 2,2 Permissions", "palmos: text 2,17 Net Access", "palmos: text 17,31 Ask every time",
				"palmos: text 2,46 Low Level Net Access", "palmos: text 17,60 No", "palmos: text 2,75 Launch Programs",
				"palmos: text 2,88 Not allowed"));
	}

	@Test
	public void aSavedModeShowsWhenThePageOpensAgainAndCancelKeepsIt() throws Exception {
		// pick 2 with the tap at y 33 sets the Net Access mode to Ask once a session, 7001 saves
		// it and returns to Details, and the later pick 0 shows No only until 9001 cancels it.
		DeviceRun run = ams("menu 7002", "menu 7002", "pick 2", "pen 10 33", "menu 7001", "menu 7002", "pick 0", "pen 10 33",
				"menu 9001", "menu 7002", "stop");
		assertTrue(run.toString(), run.hasInOrder("palmos: text 17,31 Ask every time", "palmos:   2 Ask once a session",
				"palmos: text 17,31 Ask once a session", "palmos: text 2,2 Details", "palmos: text 2,2 Permissions",
				"palmos: text 17,31 Ask once a session", "palmos: text 17,31 No", "palmos: text 2,2 Details",
				"palmos: text 2,2 Permissions", "palmos: text 17,31 Ask once a session"));
		// The saved mode is stored as 2, the same index the pick line chose.
		assertEquals(2, MidletLoaderModes.read(fHome, "Alpha", "javax.microedition.io.Connector.https"));
		// both groups that were saved are recorded, each by its whole name
		String answered = "," + MidletLoaderModes.metadata(fHome).getProperty("entry|Alpha|Tests|UserChoices") + ",";
		// Wrapping the value in commas makes each contains match a whole name, and the equal
		// length leaves no room for a third entry; a missing property gives ,null, and fails.
		assertTrue(answered, answered.length() == ",Net Access,Low Level Net Access,".length() && answered.contains(",Net Access,")
				&& answered.contains(",Low Level Net Access,"));
	}

	@Test
	public void aDomainThatAllowsLaunchingRunsAProgram() throws Exception {
		File script = new File(fHome, "exit3.sh");
		Files.write(script.toPath(), "exit 3\n".getBytes());
		// PALMOS_DOMAIN set to trusted is what allows the launch; the script exits with 3, and
		// main prints that code.
		DeviceRun run = DeviceRun.run(new String[0], Collections.<String>emptyList(), Collections.singletonMap("PALMOS_DOMAIN", "trusted"),
				PermissionsTest.class.getName(), script.getPath());
		assertTrue(run.toString(), run.out.contains("palmos: program launched /bin/sh " + script.getPath() + "\nexit code 3\n"));
		// Without that setting the launch throws SecurityException, whose message names
		// ProgramLauncher.
		run = DeviceRun.run(new String[0], PermissionsTest.class.getName(), script.getPath());
		assertTrue(run.toString(), run.out.contains("refused com.ibm.ive.midp.ext.ProgramLauncher"));
		assertFalse(run.toString(), run.out.contains("program launched"));
	}

	/**
	 * Reads the metadata file of a storage folder, and a mode from it.
	 */
	static class MidletLoaderModes {
		static java.util.Properties metadata(File home) throws Exception {
			java.util.Properties metadata = new java.util.Properties();
			metadata.load(new java.io.FileInputStream(new File(home, "MidletMetadata")));
			return metadata;
		}

		static int read(File home, String suite, String permission) throws Exception {
			// Keys have the form mode|suite|permission; a missing key makes parseInt throw
			// NumberFormatException.
			return Integer.parseInt(metadata(home).getProperty("mode|" + suite + "|" + permission));
		}
	}
}
