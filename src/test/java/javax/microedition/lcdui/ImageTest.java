/*
 * Tests Image creation, measuring and disposal, mostly by calling Image directly with no device.
 * main is a tiny program that draws on a mutable image and copies it; one test runs it through
 * DeviceRun and compares its whole output.
 */
package javax.microedition.lcdui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ibm.ive.midp.DeviceRun;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.NoSuchElementException;

import org.junit.Test;

public class ImageTest {

	/**
	 * Draws on a mutable image and copies it.
	 */
	public static void main(String[] args) {
		Image image = Image.createImage(30, 20);
		Graphics g = image.getGraphics();
		g.drawString("on image", 2, 3, Graphics.TOP | Graphics.LEFT);
		// x 40 lies past the image's width of 30, so this string is expected not to appear in the
		// output.
		g.drawString("clipped", 40, 3, Graphics.TOP | Graphics.LEFT);
		try {
			// Drawing an image onto its own graphics must throw IllegalArgumentException.
			g.drawImage(image, 0, 0, Graphics.TOP | Graphics.LEFT);
		} catch (IllegalArgumentException e) {
			System.out.println("not drawn on itself");
		}
		// The copy of a mutable image keeps its 30x20 size but is not mutable.
		Image copy = Image.createImage(image);
		System.out.println("copy " + copy.getWidth() + "x" + copy.getHeight() + " mutable " + copy.isMutable());
	}

	@Test
	public void aPngGivesItsWidthAndHeight() throws Exception {
		byte[] data = FormsTest.png(20, 10);
		// Three bytes of padding before the PNG check that the offset is honoured.
		byte[] padded = new byte[data.length + 3];
		System.arraycopy(data, 0, padded, 3, data.length);
		Image image = Image.createImage(padded, 3, data.length);
		assertEquals(20, image.getWidth());
		assertEquals(10, image.getHeight());
		assertFalse(image.isMutable());
		// A resource loaded by a relative name, expected to be 12x8.
		image = Image.createImage("icon.png");
		assertEquals(12, image.getWidth());
		assertEquals(8, image.getHeight());
	}

	@Test
	public void aStreamIsReadToItsEndWhateverItSaysIsAvailable() throws Exception {
		byte[] data = FormsTest.png(20, 10);
		// Reports nothing available and reads at most 7 bytes per call, so getByteArray must keep
		// reading until the end of the stream.
		InputStream in = new ByteArrayInputStream(data) {
			public int available() {
				return 0;
			}

			public int read(byte[] b, int off, int len) {
				return super.read(b, off, Math.min(len, 7));
			}
		};
		assertArrayEquals(data, Image.getByteArray(in));
	}

	@Test
	public void badDataAWrongOffsetAndMissingResourcesAreRefused() throws Exception {
		try {
			Image.createImage(new byte[] {1, 2, 3, 4, 5, 6, 7, 8}, 0, 8);
			throw new AssertionError("bad data accepted");
		} catch (IllegalArgumentException e) {
		}
		try {
			// Offset 4 plus length 8 runs past the 10-byte array.
			Image.createImage(new byte[10], 4, 8);
			throw new AssertionError("wrong offset accepted");
		} catch (ArrayIndexOutOfBoundsException e) {
		}
		try {
			Image.createImage("/missing.png");
			throw new AssertionError("missing resource accepted");
		} catch (IOException e) {
		}
		try {
			// A Palm-prefixed block that names no existing device resource; the exception message
			// must end with 300.
			Image.createImage(new byte[] {'P', 'a', 'l', 'm', 0x01, 0x2C}, 0, 6);
			throw new AssertionError("missing device resource accepted");
		} catch (NoSuchElementException e) {
			assertTrue(e.getMessage(), e.getMessage().endsWith("300"));
		}
	}

	@Test
	public void aMutableImageDrawsAndItsCopyKeepsItsSize() throws Exception {
		DeviceRun run = DeviceRun.run(new String[0], ImageTest.class.getName());
		assertEquals(run.toString(), "palmos: text 2,3 on image\nnot drawn on itself\ncopy 30x20 mutable false\n", run.out);
	}

	@Test
	public void anImmutableImageIsItsOwnCopyAndDisposeAllReleasesImages() throws Exception {
		byte[] data = FormsTest.png(4, 4);
		Image image = Image.createImage(data, 0, data.length);
		// An immutable image comes back as itself rather than a copy, and disposeAll marks it
		// disposed.
		assertSame(image, Image.createImage(image));
		Image.disposeAll();
		assertTrue(image.isDisposed());
	}
}
