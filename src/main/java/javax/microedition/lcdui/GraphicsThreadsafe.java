package javax.microedition.lcdui;

import com.ibm.ive.midp.Device;

/**
 * A Graphics that the application may use from any thread: a window of the display or a mutable
 * image. Each drawing call holds the library lock.
 */
class GraphicsThreadsafe extends Graphics {

	GraphicsThreadsafe(int windowHandle) {
		super(windowHandle, Device.getDisplayWidth(), Device.getDisplayHeight());
	}

	GraphicsThreadsafe(Image image) {
		super(image.fBitmapWindow, image.fWidth, image.fHeight);
	}

	void drawShape(int shape, int[] points) {
		synchronized (Device.gLibraryLock) {
			super.drawShape(shape, points);
		}
	}

	public void drawString(String str, int x, int y, int anchor) {
		synchronized (Device.gLibraryLock) {
			super.drawString(str, x, y, anchor);
		}
	}

	public void drawImage(Image img, int x, int y, int anchor) {
		synchronized (Device.gLibraryLock) {
			super.drawImage(img, x, y, anchor);
		}
	}
}
