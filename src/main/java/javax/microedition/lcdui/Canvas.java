/*
 * A base for screens the application paints itself. The key and pointer callbacks do nothing until
 * overridden, and key mapping and capability queries go to CanvasPeer and Device. repaint queues a
 * paint on the display's event thread through callSerially.
 */
package javax.microedition.lcdui;

import com.ibm.ive.midp.Device;

/**
 * A Displayable that the application paints itself and that gets the keys and the pen.
 */
public abstract class Canvas extends Displayable {
	public static final int UP = 1;
	public static final int DOWN = 6;
	public static final int LEFT = 2;
	public static final int RIGHT = 5;
	public static final int FIRE = 8;
	public static final int GAME_A = 9;
	public static final int GAME_B = 10;
	public static final int GAME_C = 11;
	public static final int GAME_D = 12;
	public static final int KEY_NUM0 = 48;
	public static final int KEY_STAR = 42;
	public static final int KEY_POUND = 35;

	protected Canvas() {
		// A canvas starts without a title.
		super(null);
	}

	protected abstract void paint(Graphics g);

	protected void keyPressed(int keyCode) {
	}

	protected void keyReleased(int keyCode) {
	}

	protected void keyRepeated(int keyCode) {
	}

	protected void pointerPressed(int x, int y) {
	}

	protected void pointerReleased(int x, int y) {
	}

	protected void pointerDragged(int x, int y) {
	}

	public int getGameAction(int keyCode) {
		return CanvasPeer.getGameAction(keyCode);
	}

	public int getKeyCode(int gameAction) {
		return CanvasPeer.getKeyCode(gameAction);
	}

	public String getKeyName(int keyCode) {
		return Device.getKeyName(keyCode);
	}

	public boolean hasPointerEvents() {
		return Device.hasPointerEvents();
	}

	public boolean hasPointerMotionEvents() {
		return Device.hasPointerDragEvents();
	}

	public boolean hasRepeatEvents() {
		return Device.hasKeyRepeatEvents();
	}

	/**
	 * Runs the repaints, and every other runnable that waits, now.
	 */
	public final void serviceRepaints() {
		Device.flushRunnableQueue();
	}

	/**
	 * The content area, in the device's pixels on a high-resolution screen.
	 */
	public int getWidth() {
		// Without a peer the whole display is measured; for example, a 120-pixel content width
		// with multiplier 2 on a high-resolution screen gives 240.
		int width = fPeer == null ? Device.getDisplayWidth() : fPeer.fContentBounds.width;
		return Device.gHighResolution ? width * Device.gDensityMultiplier : width;
	}

	public int getHeight() {
		int height = fPeer == null ? Device.getDisplayHeight() : fPeer.fContentBounds.height;
		return Device.gHighResolution ? height * Device.gDensityMultiplier : height;
	}

	public final void repaint() {
		// Covers the whole content area, in the scaled size that getWidth and getHeight give.
		repaint(0, 0, getWidth(), getHeight());
	}

	/**
	 * Paints the area later, on the event thread.
	 */
	public final void repaint(final int x, final int y, final int width, final int height) {
		// The peer is read once here; a canvas that has no peer yet drops the request.
		final CanvasPeer peer = (CanvasPeer) fPeer;
		if (peer == null)
			return;
		peer.fDisplay.callSerially(new Runnable() {
			public void run() {
				// If the canvas got another peer or lost it before this ran, the old peer does not
				// paint.
				if (fPeer == peer)
					peer.callPaint(x, y, width, height);
			}
		});
	}

	int getDisplayableType() {
		return 0;
	}
}
