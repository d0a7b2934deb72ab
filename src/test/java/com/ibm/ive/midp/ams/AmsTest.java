/*
 * Drives the application manager MIDlet through scripted input against a temporary storage folder
 * and checks what it draws and prints. main is run as its own program to add two suites to the
 * folder's catalog. installTwo runs it with PALMOS_HOME set to the fresh folder from makeStorage
 * and adds empty PRC files, and ams then starts the manager on that same folder. The tests check
 * the suite list, its menu, the details page, deleting, launching and a failed update.
 */
package com.ibm.ive.midp.ams;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.ive.midp.DeviceRun;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

public class AmsTest {
	static final String APP_MANAGER = "javax.microedition.lcdui.AppManager";
	static final String AMS = "com.ibm.ive.midp.ams.ui.AmsMidlet";

	/**
	 * A fresh temporary folder for each test, so each test starts with no installed suites.
	 */
	File fHome;

	/**
	 * Installs the suites Alpha 1.0 (from a JAD URL) and Beta 2.1 (with no URLs) through the
	 * catalog of the storage folder.
	 */
	public static void main(String[] args) throws Exception {
		MidletCatalog catalog = MidletCatalog.getDefault();
		MidletEntry alpha = catalog.createMidletEntry();
		alpha.fProperties.put("MIDlet-Name", "Alpha");
		alpha.fProperties.put("MIDlet-Version", "1.0");
		alpha.fProperties.put("MIDlet-Vendor", "Tests");
		alpha.fProperties.put("MIDlet-Description", "The first");
		alpha.fJadURL = "http://localhost:1/alpha.jad";
		catalog.addMidlet(alpha);
		MidletEntry beta = catalog.createMidletEntry();
		beta.fProperties.put("MIDlet-Name", "Beta");
		beta.fProperties.put("MIDlet-Version", "2.1");
		beta.fProperties.put("MIDlet-Vendor", "Tests");
		catalog.addMidlet(beta);
	}

	@Before
	public void makeStorage() throws Exception {
		fHome = Files.createTempDirectory("palmos").toFile();
	}

	void installTwo() throws Exception {
		// Runs main with no input lines so the catalog in fHome gets Alpha and Beta; the empty PRC
		// files give the delete test a file it can see removed.
		DeviceRun.run(new String[0], Collections.<String>emptyList(), home(), AmsTest.class.getName());
		new File(fHome, "Alpha.prc").createNewFile();
		new File(fHome, "Beta.prc").createNewFile();
	}

	Map<String, String> home() {
		return Collections.singletonMap("PALMOS_HOME", fHome.getPath());
	}

	DeviceRun ams(String... lines) throws Exception {
		return DeviceRun.run(lines, Collections.<String>emptyList(), home(), APP_MANAGER, AMS);
	}

	@Test
	public void theListShowsTheInstalledSuitesAndTheirCommands() throws Exception {
		installTwo();
		DeviceRun run = ams("stop");
		// With suites, the menu numbers its items 7001 to 7004 in order; the list rows sit at y 19
		// and 33, which is why pen 20 38 elsewhere selects Beta.
		assertTrue(run.toString(), run.hasInOrder("palmos: menu item 7001 Launch\npalmos: menu item 7002 Details\n"
				+ "palmos: menu item 7003 Install\npalmos: menu item 7004 Delete\n", "palmos: text 2,2 MIDlets",
				"palmos: text 6,19 Alpha - 1.0", "palmos: text 6,33 Beta - 2.1"));
		// suites without an icon
		assertFalse(run.toString(), run.out.contains("palmos: image"));
	}

	@Test
	public void withNoSuiteOnlyInstallIsOffered() throws Exception {
		DeviceRun run = ams("stop");
		// With no suite, Install takes the first number, 7001, so the same item id means a
		// different command depending on the list.
		assertTrue(run.toString(), run.out.contains("palmos: menu item 7001 Install\n"));
		assertFalse(run.toString(), run.out.contains("palmos: menu item 7002"));
	}

	@Test
	public void detailsShowsThePageAndBackReturns() throws Exception {
		installTwo();
		DeviceRun run = ams("menu 7002", "key 0x1f", "menu 9001", "stop");
		// Alpha was added with no Info URL property, so the page shows (none) for it, and its
		// domain is untrusted.
		assertTrue(run.toString(), run.hasInOrder("palmos: text 2,2 Details", "Name", "Alpha", "Description", "The first",
				"Version", "1.0", "Info URL", "(none)", "Vendor", "Tests", "Security domain", "untrusted",
				"palmos: text 2,2 MIDlets"));
	}

	@Test
	public void deleteRemovesASuiteAlsoAfterARestart() throws Exception {
		installTwo();
		// the fire key on the list that the delete built again, and on an empty list
		DeviceRun run = ams("pen 20 38", "menu 7004", "key 519", "wait 400", "stop");
		assertTrue(run.toString(), run.hasInOrder("Beta - 2.1", "palmos: database deleted", "Beta.prc"));
		assertFalse(run.toString(), run.err.contains("Exception"));
		assertFalse(new File(fHome, "Beta.prc").exists());
		// A second run on the same folder reads the catalog again, so Beta stays gone.
		run = ams("menu 7004", "key 519", "wait 400", "stop");
		assertTrue(run.toString(), run.out.contains("Alpha - 1.0"));
		assertFalse(run.toString(), run.out.contains("Beta"));
		assertFalse(run.toString(), run.err.contains("Exception"));
	}

	@Test
	public void launchPrintsTheLaunchOfTheSelectedSuite() throws Exception {
		installTwo();
		DeviceRun run = ams("pen 20 38", "menu 7001", "stop");
		assertTrue(run.toString(), run.out.contains("palmos: launch Beta\n"));
	}

	@Test
	public void updateWithoutUrlsShowsTheErrorAlert() throws Exception {
		installTwo();
		// Beta was added with neither a JAD nor a JAR URL, so the update item on its details page
		// ends in the error alert, whose text wraps onto a second line at y 30.
		DeviceRun run = ams("pen 20 38", "menu 7002", "menu 7001", "stop");
		assertTrue(run.toString(), run.hasInOrder("palmos: text 2,2 Details", "Beta", "palmos: sound error",
				"palmos: text 2,2 Update failed", "The location to update \npalmos: text 2,30 from is not known."));
	}
}
