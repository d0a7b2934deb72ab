package javax.microedition.lcdui;

/**
 * The ticker of a screen: its text moves left a few pixels at each tick of the display's
 * animator and comes back in from the right.
 */
class TickerComponent extends DisplayableComponent {
	static final int STEP = 4;

	Ticker fTicker;
	int fOffset = -1;
	Runnable fAnimation;

	TickerComponent(DisplayablePeer peer, Ticker ticker) {
		super(peer);
		fTicker = ticker;
		fAnimation = new Runnable() {
			public void run() {
				fOffset -= STEP;
				if (fOffset < -gFont.getStringWidth(fTicker.fText))
					fOffset = fWidth;
				fDisplayablePeer.paintComponent(TickerComponent.this);
			}
		};
		Animator.getAnimator(peer.fDisplay).add(fAnimation);
	}

	void sizeChanged(int width, int height) {
		if (fOffset == -1)
			fOffset = width;
	}

	void paint(Graphics g) {
		g.setColor(DisplayPeer.COLOR_TICKER_BACKGROUND);
		g.fillRect(0, 0, fWidth, fHeight);
		g.setColor(DisplayPeer.COLOR_TICKER_FOREGROUND);
		g.drawString(formatLine(fTicker.fText), fOffset, 1, 0);
	}

	void dispose() {
		Animator.getAnimator(fDisplayablePeer.fDisplay).remove(fAnimation);
	}
}
