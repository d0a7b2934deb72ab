package javax.microedition.lcdui;

/**
 * The peer that ChoiceImpl tells of each change to its elements.
 */
interface IChoicePeer {
	void insert(int index, String elementName, Image snapshot);
	void delete(int index);
	void deleteAll();
	void set(int index, String elementName, Image snapshot);
	void setFont(int index, Font font);
	void setSelectedIndex(int index, boolean selected);
}
