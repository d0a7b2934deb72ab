package javax.microedition.lcdui;

/**
 * The device's popup list, which shows the elements of a popup choice and selects the one
 * chosen.
 */
class PopupSelector {

	/**
	 * Shows the list; answers the index chosen, or -1 when it is cancelled.
	 */
	static native int popupList(String[] elements, int selected);

	static void selectChoice(ChoiceComponent choice) {
		ChoiceImpl impl = choice.fChoice;
		String[] elements = new String[impl.size()];
		for (int i = 0; i < elements.length; i++)
			elements[i] = impl.getString(i);
		int index = popupList(elements, impl.getSelectedIndex());
		if (index >= 0 && index < elements.length)
			choice.toggleSelection(index);
		else
			choice.repaint();
	}
}
