/*
 * Peer for a Canvas that sends key events to the canvas's key callbacks, maps game actions to key
 * codes and back, and paints the application's canvas through its own Graphics, fCanvasGraphics.
 * callPaint sets up that Graphics with default state, clips the requested region to the content
 * bounds, calls the canvas paint method and flushes the content area. The repaint runnable paints
 * only the surrounding title, ticker and command parts. createContents makes the CanvasComponent
 * that layoutContents sizes to fContentBounds and that hit testing prefers. createGraphics must
 * run before callPaint, which reads fCanvasGraphics.fHandle, and dispose releases both objects.
 */
package javax.microedition.lcdui;

import com.ibm.ive.midp.Device;
import com.ibm.ive.midp.Event;

class CanvasPeer extends DisplayablePeer {
	
	
	
	/* ========================================================================
	 * Instance data
	 * ========================================================================
	 */
	boolean fIsGameCanvas = false;
	/**
	 * Graphics passed to the application's paint; createGraphics makes it unbuffered when
	 * fIsGameCanvas is set, and dispose releases it and sets it to null.
	 */
	Graphics fCanvasGraphics;
	/**
	 * Component covering the content area; coordinate conversion and hit testing treat it apart
	 * from the base peer's components.
	 */
	CanvasComponent fCanvasComponent;
	
	
	
	/* ========================================================================
	 * Constructors
	 * ========================================================================
	 */
	public CanvasPeer(Display display, Canvas canvas, int x, int y, int w, int h) {
		super(display, canvas, x, y, w, h);
	}
	
	

	/* ========================================================================
	 * Helper methods
	 * ========================================================================
	 */
	void createScrollBar() {}
	
	
	/**
	 * Key events go to the matching Canvas method. Any other type is dropped.
	 */
	void dispatchKeyEvent(Event e) {
		Canvas canvas = (Canvas)fDisplayable;
		switch (e.fType) {
			case Event.KEY_PRESSED:
				canvas.keyPressed(e.fKeyCode);
				return;
			case Event.KEY_RELEASED:
				canvas.keyReleased(e.fKeyCode);
				return;
			case Event.KEY_REPEATED:
				canvas.keyRepeated(e.fKeyCode);
				return;
		}
	}
	
	
	void showNotify() {}
	void hideNotify() {}
	
	
	/**
	 * Fixed game action to key code table; getGameAction is its inverse, so
	 * getGameAction(getKeyCode(Canvas.LEFT)) gives LEFT through -3. An unknown action throws
	 * IllegalArgumentException.
	 */
	static int getKeyCode(int gameAction) {
		switch (gameAction) {
			case Canvas.LEFT:
				return -3;
			case Canvas.RIGHT:
				return -4;
			case Canvas.UP:
				return -1;
			case Canvas.DOWN:
				return -2;
			case Canvas.FIRE:
				return -5;
			case Canvas.GAME_A:
				return 65;
			case Canvas.GAME_B:
				return 66;
			case Canvas.GAME_C:
				return 67;
			case Canvas.GAME_D:
				return 68;
		}
		throw new IllegalArgumentException();
	}
	
	
	/**
	 * Key code 0 is rejected with IllegalArgumentException, while any other unmapped code returns
	 * 0 to mean that the key has no game action.
	 */
	static int getGameAction(int keyCode) {
		switch (keyCode) {
			case -3:
				return Canvas.LEFT;
			case -4:
				return Canvas.RIGHT;
			case -1:
				return Canvas.UP;
			case -2:
				return Canvas.DOWN;
			case -5:
				return Canvas.FIRE;
			case 65:
				return Canvas.GAME_A;
			case 66:
				return Canvas.GAME_B;
			case 67:
				return Canvas.GAME_C;
			case 68:
				return Canvas.GAME_D;
			case 0:
				throw new IllegalArgumentException();
			default:
				return 0;
		}
	}
	
	
	void callPaint(int x, int y, int w, int h) {
		// A hidden canvas is neither painted nor flushed.
		if (!fDisplayable.isShown()) return;
		
		
		Graphics g = fCanvasGraphics;
		// These shared Graphics globals mark that a displayable paint is under way and which
		// handle is active; font, colour and stroke are reset so each paint starts from defaults
		// whatever the last paint left.
		Graphics.gDisplayableIsPainting = true;
		Graphics.gActiveGraphicsHandle = g.fHandle;
		g.fFont = Font.getDefaultFont();
		g.fColor = 0;
		g.fStrokeStyle = Graphics.SOLID;
		
		
		int width = getWidth();
		int height = getHeight();
		int contentBoundsX = fContentBounds.x;
		int contentBoundsY = fContentBounds.y;
		int contentBoundsWidth = fContentBounds.width;
		int contentBoundsHeight = fContentBounds.height;
		
		
		// Get hi-res info from the device
		int oldDensity = 0;
		// In high resolution mode the coordinate system is switched to display density and every
		// size, bound and restricted clip is scaled by the multiplier. With multiplier 2, content
		// bounds (0, 20, 240, 300) become (0, 40, 480, 600); the old density is restored after the
		// flush.
		if (Device.gHighResolution) {
			oldDensity = Device.setCoordinateSystem(Device.gDisplayDensity);			
			int multiplier = Device.gDensityMultiplier;
			width *= multiplier;
			height *= multiplier;
			contentBoundsX *= multiplier;
			contentBoundsY *= multiplier;
			contentBoundsWidth *= multiplier;
			contentBoundsHeight *= multiplier;
			// Scale the clip restriction to device coordinates
			g.fRestrictedClipX = g.fRestrictedClipX * multiplier ;
			g.fRestrictedClipY = g.fRestrictedClipY * multiplier ;
			g.fRestrictedClipWidth = g.fRestrictedClipWidth * multiplier ;
			g.fRestrictedClipHeight = g.fRestrictedClipHeight * multiplier ;
		}
		
		
		// Contain clip to the canvas
		g.fTranslateX = contentBoundsX;
		// The origin moves to the content's top left corner and the clip is restricted to the
		// content area, so drawing done by the application stays off the title and command areas.
		g.fTranslateY = contentBoundsY;
		g.restrictClip(
			g.fTranslateX,
			g.fTranslateY,
			contentBoundsWidth,
			contentBoundsHeight
		);
		// The requested region is clamped to the canvas in canvas coordinates. With width 240, x =
		// -10 and w = 50 become x = 0 and w = 40, and x = 200 with w = 100 gives w = 40; a
		// negative size ends as 0.
		if (x < 0) {
			w += x;
			x = 0;
		}
		if (y < 0) {
			h += y;
			y = 0;
		}
		if (x + w > width) {
			w = width - x;
		}
		if (y + h > height) {
			h = height - y;
		}
		if (w < 0) {
			w = 0;
		}
		if (h < 0) {
			h = 0;
		}
		// fClipRect keeps the clip in canvas coordinates, before translation.
		g.fClipRect.x = x;
		g.fClipRect.y = y;
		g.fClipRect.width = w;
		g.fClipRect.height = h;
		// The clip is then moved to device coordinates and intersected with the restricted clip,
		// which gives the rectangle passed to initGraphics.
		x += g.fTranslateX;
		y += g.fTranslateY;
		if (x < 0) {
			w = w+ x;
			x = 0;
		}
		if (y < 0) {
			h = h + y;
			y = 0;
		}
		if (x < g.fRestrictedClipX) {
			w -= (g.fRestrictedClipX - x);
			x = g.fRestrictedClipX;
		}
		if (y < g.fRestrictedClipY) {
			h -= (g.fRestrictedClipY - y);
			y = g.fRestrictedClipY;
		}
		// The right and bottom edges are capped at the restricted clip, and a negative size
		// becomes 0.
		w = Math.max(0, Math.min(w, g.fRestrictedClipX + g.fRestrictedClipWidth - x));
		h = Math.max(0, Math.min(h, g.fRestrictedClipY + g.fRestrictedClipHeight - y));

		g.initGraphics(
			g.fHandle,
			x,
			y,
			w,
			h
		);
		
		
		// Call the application's paint method
		try {
			((Canvas)fDisplayable).paint(g);
		}
		catch (Exception e) {
			// An Exception from paint is printed and not passed on, so the clip restriction reset
			// and the flush below still run.
			System.err.println(MsgDrawnCommon.getString(
				"CanvasPeer.UncaughtExceptionInPaint")
			);
			e.printStackTrace();
		}
		g.resetClipRestriction();
		
		
		// Flush changes to the screen
		g.flush(
			contentBoundsX,
			contentBoundsY,
			contentBoundsWidth,
			contentBoundsHeight
		);
		// Density is restored, and the translation goes back to the unscaled content origin.
		if (Device.gHighResolution) {
			Device.setCoordinateSystem(oldDensity);
			g.fTranslateX = fContentBounds.x;
			g.fTranslateY = fContentBounds.y;
		}
	}
	

	int getHeight() {
		return (fContentBounds.height);
	}
	
	
	/**
	 * The runnable does nothing once the peer is disposed. Otherwise it clears the whole
	 * displayable to the background colour, paints any title, ticker and command components, and
	 * flushes only the strips above and below the content area, which callPaint fills.
	 */
	Runnable getRepaintRunnable() {
		return new Runnable() {
			public void run() {
				if (fDisposed) return;
				
				
				fGraphics.activate();
				fGraphics.fTranslateX = fX;
				fGraphics.fTranslateY = fY;
				fGraphics.setClip(0, 0, fWidth, fHeight);
				fGraphics.setColor(DisplayPeer.COLOR_DISPLAYABLE_BACKGROUND_RGB);
				fGraphics.fillRect(0, 0, fWidth, fHeight);
				
				
				if (fTitleComponent != null) {
					fTitleComponent.setOriginAndClip(fGraphics);
					fTitleComponent.paint(fGraphics);
				}
				if (fTickerComponent != null) {
					fTickerComponent.setOriginAndClip(fGraphics);
					fTickerComponent.paint(fGraphics);
				}
				if (fCommandComponent != null) {
					fCommandComponent.setOriginAndClip(fGraphics);
					fCommandComponent.paint(fGraphics);
				}
				// For content y = 20, height 280 and fHeight 320, rows 0 to 20 are flushed here
				// and rows 300 to 320 below.
				if (fContentBounds.y > 0)
				{
					fGraphics.flush(0, 0, fWidth, fContentBounds.y);
				}
				int contentHeight = fContentBounds.y + fContentBounds.height;
				if (contentHeight < fHeight) {
					fGraphics.flush(0, contentHeight, fWidth, fHeight - contentHeight);
				}
			}
		};
	}
	
	
	/**
	 * Both flags are ignored; the canvas only asks for a repaint of itself.
	 */
	void paintContents(boolean clearBackground, boolean flush) {
		// call app's paint method
		((Canvas)fDisplayable).repaint();
	}
	
	
	void layoutContents() {
		fCanvasComponent.setBounds(
			fContentBounds.x,
			fContentBounds.y,
			fContentBounds.width,
			fContentBounds.height
		);
	}
	
	
	void createGraphics() {
		super.createGraphics();
		// A game canvas never gets a double buffered Graphics here, even on a double buffered
		// device.
		boolean doubleBuffer = Device.isDoubleBuffered() && !fIsGameCanvas;
		fCanvasGraphics = Graphics.createGraphics(fDisplayable, doubleBuffer);
	}
	
	
	void createDisplayablePeerOnly() {
		super.create();
	}
	
	
	/**
	 * Runs only the base dispose, so fCanvasGraphics and fCanvasComponent are kept.
	 */
	void disposeDisplayablePeerOnly() {
		super.dispose();
	}
	
	
	/**
	 * Fields are set to null after release, so a second dispose skips them.
	 */
	void dispose() {
		super.dispose();
		if (fCanvasGraphics != null) {
			fCanvasGraphics.dispose();
			fCanvasGraphics = null;
		}
		if (fCanvasComponent != null) {
			fCanvasComponent.dispose();
			fCanvasComponent = null;
		}
	}

	
	void createContents() {
		fCanvasComponent = new CanvasComponent(this);
	}
	
	
	int getComponentX(Component c, int x) {
		if (c == fCanvasComponent) {
			// Turns a displayable-relative x into one relative to the canvas component.
			return x - fContentBounds.x;
		}
		return super.getComponentX(c, x);
	}
	
	
	int getComponentY(Component c, int y) {
		if (c == fCanvasComponent) {
			return y - fContentBounds.y;
		}
		return super.getComponentY(c, y);
	}
	
	
	DisplayableComponent getPeer(int x, int y) {
		// The canvas component is hit tested before the base peer's components.
		if (fCanvasComponent.contains(x, y)) {
			return fCanvasComponent;
		}
		return super.getPeer(x, y);
	}
}
