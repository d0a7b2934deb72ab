/*
 * Holds the label, type and priority of an action. The constructor checks its input, and the peers
 * read the priority when they sort commands.
 */
package javax.microedition.lcdui;

/**
 * An action the user can choose: a label, a type and a priority.
 */
public class Command {
	public static final int SCREEN = 1;
	public static final int BACK = 2;
	public static final int CANCEL = 3;
	public static final int OK = 4;
	public static final int HELP = 5;
	public static final int STOP = 6;
	public static final int EXIT = 7;
	public static final int ITEM = 8;

	String fLabel;
	int fType;
	int fPriority;

	public Command(String label, int commandType, int priority) {
		if (label == null)
			throw new NullPointerException();
		// Valid types are the range SCREEN (1) to ITEM (8), so 0 or 9 throws.
		if (commandType < SCREEN || commandType > ITEM)
			throw new IllegalArgumentException();
		fLabel = label;
		fType = commandType;
		fPriority = priority;
	}

	public String getLabel() {
		return fLabel;
	}

	public int getCommandType() {
		return fType;
	}
}
