package javax.microedition.lcdui;

/**
 * Told when the user changes an item of a Form.
 */
public interface ItemStateListener {
	void itemStateChanged(Item item);
}
