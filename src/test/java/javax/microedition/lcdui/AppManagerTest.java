package javax.microedition.lcdui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.ive.midp.DeviceRun;

import org.junit.Test;

public class AppManagerTest {

	@Test
	public void withoutAMidletShowsTheErrorBox() throws Exception {
		DeviceRun run = DeviceRun.run(new String[0], "javax.microedition.lcdui.AppManager");
		assertEquals(run.toString(), 0, run.exitCode);
		assertTrue(run.toString(), run.out.contains("palmos: message box \"Error\" [Quit]\npalmos:   No MIDlet specified."));
		assertTrue(run.toString(), run.err.contains("No MIDlet specified."));
	}
}
