package javax.microedition.lcdui;

/**
 * Offers the commands of a screen in the device's menu: each command is a menu item whose id
 * is its group's base (screen commands, help, navigation) plus its place in the group plus one.
 */
class MenuBarComponent extends DisplayableComponent {
	/**
	 * True where the device has no menu and the commands are shown as a list instead.
	 */
	boolean fUseList;
	Command[] fCommands = new Command[0];
	int[] fIds = new int[0];

	MenuBarComponent(DisplayablePeer peer) {
		super(peer);
	}

	static int getMenuBase(Command c) {
		switch (c.fType) {
		case Command.HELP:
			return DisplayPeer.MENU_HELP_ITEM_ID;
		case Command.BACK:
		case Command.CANCEL:
		case Command.EXIT:
		case Command.STOP:
			return DisplayPeer.MENU_NAVIGATION_ITEM_ID;
		default:
			return DisplayPeer.MENU_PRIMARY_ITEM_ID;
		}
	}

	static native void setMenu(String[] labels, int[] ids);
	static native void showMenu();

	/**
	 * Builds the device's menu from the displayable's commands.
	 */
	void update() {
		fCommands = fDisplayablePeer.getSortedCommands();
		fIds = new int[fCommands.length];
		String[] labels = new String[fCommands.length];
		for (int i = 0; i < fCommands.length; i++) {
			int base = getMenuBase(fCommands[i]);
			fIds[i] = i > 0 && getMenuBase(fCommands[i - 1]) == base ? fIds[i - 1] + 1 : base + 1;
			labels[i] = fCommands[i].fLabel;
		}
		setMenu(labels, fIds);
	}

	/**
	 * The command of the chosen menu item; the device's item id arrives less one.
	 */
	Command getCommand(int selectionIndex) {
		for (int i = 0; i < fIds.length; i++) {
			if (fIds[i] - 1 == selectionIndex)
				return fCommands[i];
		}
		return null;
	}

	void show() {
		showMenu();
	}
}
