package javax.microedition.lcdui;

/**
 * A set of elements, each a string with an optional image, of which the user selects.
 */
public interface Choice {
	int EXCLUSIVE = 1;
	int MULTIPLE = 2;
	int IMPLICIT = 3;
	int POPUP = 4;

	int append(String stringPart, Image imagePart);
	void delete(int elementNum);
	Image getImage(int elementNum);
	int getSelectedFlags(boolean[] selectedArray_return);
	int getSelectedIndex();
	String getString(int elementNum);
	void insert(int elementNum, String stringPart, Image imagePart);
	boolean isSelected(int elementNum);
	void set(int elementNum, String stringPart, Image imagePart);
	void setSelectedFlags(boolean[] selectedArray);
	void setSelectedIndex(int elementNum, boolean selected);
	int size();
}
