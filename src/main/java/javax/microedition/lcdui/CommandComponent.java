package javax.microedition.lcdui;

/**
 * The bar of command buttons at the bottom of a screen; a pen released on a button chooses its
 * command. Buttons that do not fit are left to the menu.
 */
class CommandComponent extends DisplayableComponent {
	static final int PADDING = 4;
	static final int GAP = 4;

	Command[] fCommands;
	int[] fButtonX;
	int[] fButtonWidth;
	int fCount;

	CommandComponent(DisplayablePeer peer) {
		super(peer);
	}

	void sizeChanged(int width, int height) {
		fCommands = fDisplayablePeer.getSortedCommands();
		fButtonX = new int[fCommands.length];
		fButtonWidth = new int[fCommands.length];
		int x = 1;
		for (fCount = 0; fCount < fCommands.length; fCount++) {
			int buttonWidth = gFont.getStringWidth(fCommands[fCount].fLabel) + 2 * PADDING;
			if (x + buttonWidth > width)
				break;
			fButtonX[fCount] = x;
			fButtonWidth[fCount] = buttonWidth;
			x += buttonWidth + GAP;
		}
	}

	void paint(Graphics g) {
		g.setColor(DisplayPeer.COLOR_DISPLAYABLE_BACKGROUND_RGB);
		g.fillRect(0, 0, fWidth, fHeight);
		for (int i = 0; i < fCount; i++) {
			g.setColor(DisplayPeer.COLOR_BORDER_RGB);
			g.drawPlatformRoundRect(fButtonX[i], 1, fButtonWidth[i] - 1, fHeight - 3, 6, 6);
			g.setColor(DisplayPeer.COLOR_FOREGROUND_RGB);
			g.drawString(fCommands[i].fLabel, fButtonX[i] + PADDING, 2, 0);
		}
	}

	void pointerReleased(int x, int y) {
		for (int i = 0; i < fCount; i++) {
			if (x >= fButtonX[i] && x < fButtonX[i] + fButtonWidth[i] && y >= 0 && y < fHeight) {
				fDisplayablePeer.fDisplayable.sendCommand(fCommands[i]);
				return;
			}
		}
	}
}
