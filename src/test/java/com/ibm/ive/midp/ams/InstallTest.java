/*
 * Runs the application manager against a local HTTPS server to test installing MIDlet suites over
 * the air. startServer builds a demo JAR and JAD descriptors and registers handlers for plain,
 * mismatching, login-protected and counted downloads; send writes each body in slow 1500-byte
 * pieces so that progress can be seen. install builds the input lines that open the install page
 * and submit a URL, and ams appends stop and runs the manager on the per-test folder. resources
 * parses the PRC file that an install writes so its records can be checked, and the last test
 * checks Conversion's little-endian and hex helpers.
 */
package com.ibm.ive.midp.ams;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.ive.midp.DeviceRun;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class InstallTest {
	static final String APP_MANAGER = "javax.microedition.lcdui.AppManager";
	static final String AMS = "com.ibm.ive.midp.ams.ui.AmsMidlet";
	/**
	 * All zero, which lets the class record check build its expected bytes from the class name
	 * alone.
	 */
	static final byte[] CLASS_BYTES = new byte[100];
	static final byte[] DATA = new byte[4000];

	static {
		// A fixed seed gives the same bytes in every run, and random bytes barely compress, which
		// keeps the JAR above the 4000 bytes that the progress check expects.
		new java.util.Random(1).nextBytes(DATA);
	}

	HttpsServer fServer;
	File fHome;
	List<String> fAuthorizations = new ArrayList<String>();
	/**
	 * Counts requests to /auto.jad over the autotester's whole run; that handler picks its
	 * response from this count.
	 */
	int fJadRequests;

	static byte[] jar(String name, String version) throws Exception {
		Manifest manifest = new Manifest();
		manifest.getMainAttributes().putValue("Manifest-Version", "1.0");
		manifest.getMainAttributes().putValue("MIDlet-Name", name);
		manifest.getMainAttributes().putValue("MIDlet-Version", version);
		manifest.getMainAttributes().putValue("MIDlet-Vendor", "Tests");
		manifest.getMainAttributes().putValue("MIDlet-1", name + ", , demo.Main");
		manifest.getMainAttributes().putValue("MIDlet-Icon", "/icon.png");
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		JarOutputStream jar = new JarOutputStream(bytes, manifest);
		jar.putNextEntry(new ZipEntry("demo/Main.class"));
		jar.write(CLASS_BYTES);
		jar.putNextEntry(new ZipEntry("res/data.bin"));
		jar.write(DATA);
		jar.putNextEntry(new ZipEntry("icon.png"));
		jar.write(javax.microedition.lcdui.FormsTest.png(12, 8));
		jar.close();
		return bytes.toByteArray();
	}

	static String jad(String name, String version, String jarName, int size) {
		return "MIDlet-Name: " + name + "\nMIDlet-Version: " + version + "\nMIDlet-Vendor: Tests\nMIDlet-Jar-URL: " + jarName
				+ "\nMIDlet-Jar-Size: " + size + "\nMIDlet-Description: A test suite\n";
	}

	static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
		// A length of -1 tells the server there is no body, while 0 would mean a chunked one; the
		// empty 401, 503 and 404 replies rely on this.
		exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		// the body goes in parts, so that the download takes a while
		for (int i = 0; i < body.length; i += 1500) {
			// A body of 4001 bytes goes as 1500, 1500 and 1001 bytes, with 300 ms after each, so
			// about 900 ms in all.
			out.write(body, i, Math.min(1500, body.length - i));
			out.flush();
			try {
				Thread.sleep(300);
			} catch (InterruptedException e) {
			}
		}
		exchange.close();
	}

	/**
	 * Registers a handler that gives every request under the path the same code and body.
	 */
	void serve(String path, final int code, final byte[] body) {
		fServer.createContext(path, new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				send(exchange, code, body);
			}
		});
	}

	@Before
	public void startServer() throws Exception {
		fHome = Files.createTempDirectory("palmos").toFile();
		// Port 0 binds a free port; url reads back the one chosen.
		fServer = HttpsServer.create(new InetSocketAddress("localhost", 0), 0);
		fServer.setHttpsConfigurator(new HttpsConfigurator(DeviceRun.tls()));
		final byte[] demo = jar("Demo", "1.0");
		// The JAD names the JAR by a relative URL, while alpha.jad below gives a full one.
		serve("/suite.jad", 200, jad("Demo", "1.0", "suite.jar", demo.length).getBytes());
		serve("/suite.jar", 200, demo);
		// Declares the name Other against a JAR whose manifest says Demo, so the install must fail
		// on MIDlet-Name.
		serve("/bad.jad", 200, jad("Other", "1.0", "/suite.jar", demo.length).getBytes());
		byte[] alpha = jar("Alpha", "2.0");
		// Version 2.0 is newer than the Alpha 1.0 that AmsTest.main adds, which leads to the
		// replace question.
		serve("/alpha.jad", 200, jad("Alpha", "2.0", url("/alpha.jar"), alpha.length).getBytes());
		serve("/alpha.jar", 200, alpha);
		fServer.createContext("/secure/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				String authorization = exchange.getRequestHeaders().getFirst("Authorization");
				// Records every header, null when absent, so the login test can check that the
				// first request had none and the second had the credentials.
				fAuthorizations.add(authorization);
				// Any other value, a missing one included, gets a 401 that names the realm the
				// login page shows.
				if (!"Basic dXNlcjpzZWNyZXQ=".equals(authorization)) {
					exchange.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"Test Realm\"");
					send(exchange, 401, new byte[0]);
				} else if (exchange.getRequestURI().getPath().endsWith(".jad"))
					send(exchange, 200, jad("Demo", "1.0", "suite.jar", demo.length).getBytes());
				else
					send(exchange, 200, demo);
			}
		});
		fServer.createContext("/auto.jad", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				int request = ++fJadRequests;
				// Request 1 gets the JAD, 2 to 71 get 503, 72 gets the JAD again and 73 on get
				// 404: one good install, seventy busy replies, a second install, then a failure
				// that ends the autotester.
				if (request > 1 && request < 72)
					send(exchange, 503, new byte[0]);
				else if (request > 72)
					send(exchange, 404, new byte[0]);
				else
					send(exchange, 200, jad("Demo", "1.0", "suite.jar", demo.length).getBytes());
			}
		});
		fServer.start();
	}

	@After
	public void stopServer() {
		fServer.stop(0);
	}

	String url(String path) {
		return "https://localhost:" + fServer.getAddress().getPort() + path;
	}

	Map<String, String> home() {
		return Collections.singletonMap("PALMOS_HOME", fHome.getPath());
	}

	/**
	 * The input lines that open the install page and install from the URL.
	 */
	List<String> install(String url) {
		// With no suite installed, Install is menu item 7001.
		return install(url, 7001);
	}

	List<String> install(String url, int installItem) {
		return new ArrayList<String>(Arrays.asList("menu " + installItem, "key 0x1f", "key 0x1f", "text " + url, "key 0x109", "menu 7001",
				"wait 3500"));
	}

	DeviceRun ams(List<String> lines) throws Exception {
		// Appends to the given list, so callers pass a list they own.
		lines.add("stop");
		return DeviceRun.run(lines.toArray(new String[0]), Collections.<String>emptyList(), home(), APP_MANAGER, AMS);
	}

	/**
	 * The resources of a PRC file, each as type, id and data.
	 */
	static List<Object[]> resources(File prc) throws IOException {
		DataInputStream in = new DataInputStream(new FileInputStream(prc));
		byte[] data = new byte[(int) prc.length()];
		in.readFully(data);
		in.close();
		// The header must carry the type JMid at offset 60, the creator j9pa at 64 and the
		// big-endian two-byte value 0x0A01 at 32.
		assertEquals("JMid", new String(data, 60, 4));
		assertEquals("j9pa", new String(data, 64, 4));
		assertEquals(0x0A01, ((data[32] & 0xFF) << 8) | (data[33] & 0xFF));
		// The record count is a big-endian two-byte value at 76; the ten-byte entries start at 78.
		int count = ((data[76] & 0xFF) << 8) | (data[77] & 0xFF);
		List<Object[]> resources = new ArrayList<Object[]>();
		for (int i = 0; i < count; i++) {
			int entry = 78 + i * 10;
			int offset = java.nio.ByteBuffer.wrap(data, entry + 6, 4).getInt();
			// A resource ends where the next one starts, read six bytes into the next entry, and
			// the last runs to the end of the file; for entry 0 the two offsets lie at 84 and 94.
			int end = i + 1 < count ? java.nio.ByteBuffer.wrap(data, entry + 16, 4).getInt() : data.length;
			resources.add(new Object[] {new String(data, entry, 4), (int) java.nio.ByteBuffer.wrap(data, entry + 4, 2).getShort(),
					Arrays.copyOfRange(data, offset, end)});
		}
		return resources;
	}

	@Test
	public void installingFromAJadAddsTheSuiteAndWritesItsDatabase() throws Exception {
		List<String> lines = install(url("/suite.jad"));
		lines.add("menu 7001");
		lines.add("wait 1000");
		DeviceRun run = ams(lines);
		// the list shows the suite with the icon that its JAR holds, also after a restart
		assertTrue(run.toString(), run.hasInOrder("palmos: text 2,2 Please wait", "palmos: text 2,2 Question",
				"This MIDlet suite is not \npalmos: text 2,28 trusted. Install it?", "palmos: database created Demo", "palmos: database written",
				"palmos: image 12x8 at 6,21\npalmos: text 22,19 Demo - 1.0"));
		// Progress lines read current/total; the total comes from the last match, and most is the
		// largest current value.
		Matcher m = Pattern.compile("palmos: text \\d+,\\d+ (\\d+)/(\\d+)\n").matcher(run.out);
		int most = -1, total = 0;
		while (m.find()) {
			total = Integer.parseInt(m.group(2));
			most = Math.max(most, Integer.parseInt(m.group(1)));
		}
		assertTrue("the progress gauge follows the download\n" + run, total > 4000 && most > 0 && most <= total);
		// A run with only the stop line checks that the suite and its icon are read back from
		// storage.
		run = ams(new ArrayList<String>());
		assertTrue(run.toString(), run.out.contains("palmos: image 12x8 at 6,21\npalmos: text 22,19 Demo - 1.0"));
		List<Object[]> resources = resources(new File(fHome, "Demo.prc"));
		assertEquals("Tbmp", resources.get(0)[0]);
		assertEquals(2002, resources.get(0)[1]);
		assertEquals("mJad", resources.get(1)[0]);
		assertTrue(new String((byte[]) resources.get(1)[2]).startsWith("MIDlet-Name: Demo\n"));
		// The records between the mJad and the final tver are Clas or Rsrc ones.
		for (Object[] resource : resources.subList(2, resources.size() - 1)) {
			byte[] data = (byte[]) resource[2];
			if (resource[0].equals("Clas")) {
				// The expected bytes are the class name followed by 105 zero bytes: five after the
				// name, then the 100 zero class bytes.
				byte[] expected = new byte["demo/Main".length() + 5 + CLASS_BYTES.length];
				System.arraycopy("demo/Main".getBytes(), 0, expected, 0, 9);
				assertArrayEquals(expected, data);
			} else {
				assertEquals("Rsrc", resource[0]);
				// The name runs to the first zero byte; with none, indexOf gives -1, Math.max
				// makes it 0, and the empty name fails the check.
				String name = new String(data, 0, Math.max(0, new String(data, "ISO-8859-1").indexOf(0)));
				assertTrue(name, name.equals("res/data.bin") || name.equals("icon.png") || name.equals("META-INF/MANIFEST.MF"));
			}
		}
		Object[] version = resources.get(resources.size() - 1);
		assertEquals("tver", version[0]);
		assertEquals("1.0\0", new String((byte[]) version[2]));
	}

	@Test
	public void aJadThatDisagreesWithTheManifestFails() throws Exception {
		List<String> lines = install(url("/bad.jad"));
		lines.add("menu 7001");
		DeviceRun run = ams(lines);
		assertTrue(run.toString(), run.hasInOrder("palmos: sound error", "palmos: text 2,2 Install failed", "The JAD and the ",
				"manifest differ in ", "MIDlet-Name", "palmos: text 2,2 Install\n"));
	}

	@Test
	public void aLocationThatIsNoUrlFailsAndReturnsToTheInstallPage() throws Exception {
		// No text line is given, so the install page submits an empty location, which fails with
		// the error sound and returns to the install page.
		DeviceRun run = ams(new ArrayList<String>(Arrays.asList("menu 7001", "menu 7001", "wait 1000", "menu 7001")));
		assertTrue(run.toString(), run.hasInOrder("palmos: text 2,2 Please wait", "palmos: sound error", "palmos: text 2,2 Install failed",
				"palmos: text 2,2 Install\n"));
	}

	@Test
	public void aServerThatAsksForALoginGetsTheCredentials() throws Exception {
		List<String> lines = install(url("/secure/suite.jad"));
		// After the 401 to the first request, these lines fill in the login page's two fields and
		// submit, and the install then goes through.
		lines.addAll(Arrays.asList("key 0x1f", "text user", "key 0x109", "key 0x1f", "text secret", "key 0x109", "menu 7001",
				"wait 3500", "menu 7001", "wait 1000"));
		DeviceRun run = ams(lines);
		assertTrue(run.toString(), run.hasInOrder("palmos: text 2,2 Login", "Log in to Test Realm", "palmos: text 22,19 Demo - 1.0"));
		assertEquals(null, fAuthorizations.get(0));
		assertEquals("Basic dXNlcjpzZWNyZXQ=", fAuthorizations.get(1));
	}

	@Test
	public void installingANewerVersionAsksFirst() throws Exception {
		// Adds Alpha 1.0 and Beta 2.1 first, which is why Install is menu item 7003 here.
		DeviceRun.run(new String[0], Collections.<String>emptyList(), home(), AmsTest.class.getName());
		List<String> lines = install(url("/alpha.jad"), 7003);
		lines.addAll(Arrays.asList("menu 7001", "wait 2000", "menu 7001", "wait 1000"));
		DeviceRun run = ams(lines);
		// The replaced Alpha is now listed after Beta, on the row at y 33 with its icon.
		assertTrue(run.toString(), run.hasInOrder("An older version of this ", "MIDlet suite is installed. ", "Replace it?",
				"trusted. Install it?", "palmos: text 6,19 Beta - 2.1", "palmos: text 22,33 Alpha - 2.0"));
	}

	@Test
	public void theAutotesterInstallsLaunchesAndRemovesUntilAFailure() throws Exception {
		File jad = new File(fHome, "ams.jad");
		// The manager finds the Autotest-URL in the JAD that the midp.jad property names.
		Files.write(jad.toPath(), ("Autotest-URL: " + url("/auto.jad") + "\n").getBytes());
		DeviceRun run = DeviceRun.run(new String[0], Arrays.asList("-Dmidp.jad=" + jad.getPath()), home(), APP_MANAGER, AMS);
		assertEquals(run.toString(), 0, run.exitCode);
		assertTrue(run.toString(), run.hasInOrder("palmos: launch Demo", "palmos: database deleted", "Server busy, trying again",
				"palmos: launch Demo", "palmos: database deleted", "Error downloading the MIDlet suite"));
	}

	@Test
	public void conversionsOfHexAndLittleEndian() {
		byte[] b = new byte[4];
		// intToBytes writes the lowest byte first, and bytesToInt reads back only as many bytes as
		// asked, so three bytes give 0x345678.
		Conversion.intToBytes(0x12345678, b, 0, 4);
		assertArrayEquals(new byte[] {0x78, 0x56, 0x34, 0x12}, b);
		assertEquals(0x12345678, Conversion.bytesToInt(b, 0, 4));
		assertEquals(0x345678, Conversion.bytesToInt(b, 0, 3));
		Conversion.intToBytes(-300, b, 0, 4);
		assertEquals("D4FEFFFF", Conversion.toHexString(b));
		assertEquals(-300, Conversion.bytesToInt(b, 0, 4));
		// Only the first two bytes change; toHexString with a range reads just those two.
		Conversion.intToBytes(-2, b, 0, 2);
		assertEquals("FEFF", Conversion.toHexString(b, 0, 2));
		// Restores all four bytes before the whole array is shown.
		Conversion.intToBytes(0x12345678, b, 0, 4);
		assertEquals("78563412", Conversion.toHexString(b));
		assertEquals("FF", Conversion.toHex((byte) -1));
		// toHex pads a byte to two and an int to eight uppercase digits.
		assertEquals("0000ABCD", Conversion.toHex(0xABCD));
		assertEquals("Hi", Conversion.stringFromHexString("4869"));
		assertArrayEquals(new byte[] {(byte) 0xC8, 0x01}, Conversion.byteArrayFromHexString("C801"));
	}
}
