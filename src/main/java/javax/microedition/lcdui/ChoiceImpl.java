package javax.microedition.lcdui;

import com.ibm.ive.midp.FastVector;

/**
 * <p>
 * Holds the elements and the selection state shared by the components that
 * offer the user a choice between elements.
 * </p>
 */
class ChoiceImpl implements Choice {

	/**
	 * A Vector of Strings, parallel to fImages, fImageSnapshots and fFonts.
	 */
	FastVector fStrings;

	/**
	 * A Vector of Images and optional null values, parallel to fStrings.
	 */
	FastVector fImages;

	/**
	 * A Vector of Image Snapshots and optional null values, parallel to
	 * fStrings.
	 */
	FastVector fImageSnapshots;

	/**
	 * A Vector of Fonts and optional null values, parallel to fStrings.
	 */
	FastVector fFonts;

	/**
	 * Keep track of selection state for MULTIPLE type containers.
	 */
	private FastVector fSelectionList;

	/**
	 * Keep track of selected index for non-MULTIPLE type containers. -1 means
	 * nothing is selected.
	 */
	int fSelectedIndex = -1;

	/**
	 * The peer, set if this class is part of a ChoiceGroup.
	 */
	IChoicePeer fPeer;

	/**
	 * The fit policy of the elements.
	 */
	int fFitPolicy;

	/**
	 * The type of this Choice instance.
	 */
	int fType;

	/**
	 * Create a new, empty Choice of the specified type.
	 * 
	 * @param type
	 *            the type of the Choice (from those defined in List or
	 *            ChoiceGroup).
	 */
	public ChoiceImpl(int type) {

		// The vectors start null and are created by setContents or by the first append.
		fType = type;
	}

	public void setContents(String[] stringElems, Image[] imageElems) {

		if (stringElems == null) {
			throw new NullPointerException();
		}

		fStrings = new FastVector(stringElems.length);
		for (int i = 0; i < stringElems.length; i++) {
			if (stringElems[i] == null) {
				throw new NullPointerException();
			}
			fStrings.addElement(stringElems[i]);
		}
		if (imageElems != null) {
			if (imageElems.length != stringElems.length) {
				throw new IllegalArgumentException();
			}
			for (int i = 0; i < imageElems.length; i++) {
				if (imageElems[i] != null && imageElems[i].isMutable()) {
					throw new IllegalArgumentException();
				}
			}
		}

		fImages = new FastVector(stringElems.length);
		fImageSnapshots = new FastVector(stringElems.length);
		if (imageElems != null) {
			for (int i = 0; i < imageElems.length; i++) {
				fImages.addElement(imageElems[i]);
				fImageSnapshots.addElement(createSnapshot(imageElems[i]));
			}
		} else {
			// With no images given, the image and snapshot vectors are padded with nulls so they
			// stay parallel to fStrings.
			fImages.setSize(stringElems.length);
			fImageSnapshots.setSize(stringElems.length);
		}

		if (fType == Choice.MULTIPLE) {
			fSelectionList = new FastVector(stringElems.length);
			for (int i = 0; i < stringElems.length; i++)
				fSelectionList.addElement(new Boolean(false));
		} else {
			// A non-MULTIPLE choice with elements starts with element 0 selected. An empty array
			// leaves the selected index as it was.
			if (stringElems.length != 0)
				updateSelectionIndex(0);
		}
	}

	/**
	 * Append an element to the Choice. The consistency requirements for string
	 * and image apply.
	 * 
	 * The element is added at the end of the list, after any existing elements.
	 * 
	 * @param stringPart
	 *            the string part of the new element to be added
	 * @param imagePart
	 *            the image part of the new element to be appended, or null if
	 *            there is no image part
	 * @return The index assigned to the appended element.
	 */
	public int append(String stringPart, Image imagePart) {

		if (stringPart == null) {
			throw new NullPointerException();
		}
		if (imagePart != null && imagePart.isMutable()) {
			throw new IllegalArgumentException();
		}

		// Until now, this choice might not have a list of strings, images,
		// image snapshots and fonts, or selection index, in which case they
		// should be initialized.
		if (fStrings == null) {
			// fStrings becomes null again after the last delete or after deleteAll, so the vectors
			// are recreated here on demand.
			fStrings = new FastVector();
			fImages = new FastVector();
			fImageSnapshots = new FastVector();
		}
		// This is tested before the element is added, while size() is still 0, so the first
		// element of an EXCLUSIVE or IMPLICIT choice becomes selected.
		if ((fType != Choice.MULTIPLE) && (fStrings.size() == 0))
			updateSelectionIndex(0);

		fStrings.addElement(stringPart);
		fImages.addElement(imagePart);

		Image imageSnapshot = createSnapshot(imagePart);

		fImageSnapshots.addElement(imageSnapshot);

		if (fType == Choice.MULTIPLE) {
			if (fSelectionList == null)
				fSelectionList = new FastVector();
			fSelectionList.addElement(new Boolean(false));
		}

		int index = fStrings.size() - 1;

		// The peer receives the snapshot, while getImage keeps returning the original from
		// fImages.
		if (fPeer != null)
			fPeer.insert(index, stringPart, imageSnapshot);

		return index;
	}

	/**
	 * Create a snapshot of the image object passed in.
	 * 
	 * @param image
	 * @return The snapshot of the given image, or null if image is null.
	 */
	protected Image createSnapshot(Image image) {

		// Null passes through so that fImageSnapshots keeps a null entry in step with fImages.
		if (image == null)
			return null;
		else
			return Image.createImage(image);
	}

	/**
	 * Delete an element from the Choice.
	 * 
	 * @param elementToDelete
	 *            is the index of the element to be deleted.
	 * 
	 * @exception IndexOutOfBoundsException
	 *                if <code>elementToDelete</code> is invalid.
	 */
	public void delete(int elementToDelete) {

		checkIndex(elementToDelete);

		fStrings.removeElementAt(elementToDelete);

		fImages.removeElementAt(elementToDelete);
		fImageSnapshots.removeElementAt(elementToDelete);

		// Reset fString, fImages, fImageSnapshots to null if no strings are
		// present.
		if (fStrings.size() == 0) {
			// An empty choice is held as null vectors, not empty ones. size(), checkIndex and
			// append all test fStrings for null.
			fStrings = null;
			fImages = null;
			fImageSnapshots = null;
		}

		if (fType == Choice.MULTIPLE) {
			fSelectionList.removeElementAt(elementToDelete);
			if (fSelectionList.size() == 0)
				fSelectionList = null;
		} else {
			// Deleting the selected element moves the selection to element 0, or to -1 once the
			// last element is gone. Deleting an element before it shifts the index down, e.g.
			// selected 3, delete 1 gives 2.
			if (elementToDelete == fSelectedIndex)
				updateSelectionIndex(fStrings == null ? -1 : 0);
			else if (elementToDelete < fSelectedIndex)
				updateSelectionIndex(fSelectedIndex - 1);
		}

		// fFonts may be shorter than the list; only remove an entry it has.
		if (fFonts != null) {
			// fFonts only reaches as far as the highest element ever given a font, so an index
			// past its end has no entry to remove.
			if (elementToDelete < fFonts.size()) {
				fFonts.removeElementAt(elementToDelete);
				if (fFonts.size() == 0)
					fFonts = null;
			}
		}

		if ((fPeer != null)) {
			fPeer.delete(elementToDelete);
		}
	}

	/**
	 * Delete all elements from the Choice.
	 */
	public void deleteAll() {

		if (fStrings == null)
			return;

		fStrings = null;
		fImages = null;

		if (fType == Choice.MULTIPLE)
			fSelectionList = null;
		else
			updateSelectionIndex(-1);

		if (fFonts != null)
			fFonts = null;

		// The peer is told only after the local state has been cleared.
		if (fPeer != null) {
			fPeer.deleteAll();
		}

		if (fImageSnapshots != null)
			fImageSnapshots = null;
	}

	/**
	 * Get the font assigned to an element.
	 * 
	 * @param elementNum
	 *            is the index of the element being queried
	 * @return the Font
	 * @exception IndexOutOfBoundsException
	 *                if <code>elementNum</code> is invalid.
	 */
	public Font getFont(int elementNum) {

		checkIndex(elementNum);
		// Elements beyond the end of fFonts, or with a null entry, use Font.getFont(0).
		if (fFonts != null && elementNum < fFonts.size()) {
			Font f = (Font) fFonts.elementAt(elementNum);

			if (f != null) {
				return f;
			}
		}

		// returns the default, in case no font is set for an element.
		return Font.getFont(0);
	}

	/**
	 * Gets the image part of an element.
	 * 
	 * <p>
	 * If there is no image part, this returns the <code>null</code> value.
	 * </p>
	 * 
	 * @param elementNum
	 *            the index of the element to be queried
	 * @return The Image of the element (not the snapshot).
	 * @exception IndexOutOfBoundsException
	 *                if <code>elementNum</code> is invalid
	 */
	public Image getImage(int elementNum) {

		// As per Spec, throw an exception if the elementNum is not in range
		checkIndex(elementNum);
		// Returns the original image; the peer shows the snapshot from fImageSnapshots.
		return (Image) fImages.elementAt(elementNum);
	}

	/**
	 * Queries a set of elements of <code>Choice</code> to see if they are
	 * selected.
	 * 
	 * <P>
	 * <code>selectedArray_return</code> must be long enough to have an element
	 * for each element of <code>Choice</code>.
	 * </P>
	 * 
	 * <P>
	 * For <code>EXCLUSIVE</code> and <code>IMPLICIT</code> choices, this method
	 * sets at most one element of <code>selectedArray_return</code> to
	 * <code>true</code>. Other elements of <code>selectedArray_return</code>
	 * are set to <code>false</code>.
	 * </P>
	 * 
	 * @param selectedElementsToQuery
	 *            is an array of booleans to receive the results of the query.
	 *            State of elements that are not in the <code>Choice</code> will
	 *            be disregarded.
	 * @return the number of selected elements in the <code>Choice</code>.
	 * @exception IllegalArgumentException
	 *                if the size of <code>selectedElementsToQuery</code> is
	 *                smaller than the size of the <code>Choice</code>.
	 * @exception NullPointerException
	 *                if selectedElementsToQuery is null.
	 */
	public int getSelectedFlags(boolean[] selectedElementsToQuery) {

		if (selectedElementsToQuery == null)
			throw new NullPointerException();
		// An empty choice accepts any array length, including zero.
		if (fStrings != null && selectedElementsToQuery.length < fStrings.size()) {
			throw new IllegalArgumentException();
		}

		if (fType == Choice.MULTIPLE) {
			return getSelectedFlagsMultiple(selectedElementsToQuery);
		} else {
			return getSelectedFlagsSingle(selectedElementsToQuery);
		}
	}

	/**
	 * Get selected flags for MULTIPLE type.
	 */
	private int getSelectedFlagsMultiple(boolean[] selectedElementsToQuery) {

		int sizeOfContainer = 0;
		int i, numberSelected = 0;

		if (fSelectionList != null) {
			for (i = 0; i < fSelectionList.size(); i++) {
				selectedElementsToQuery[i] = ((Boolean) fSelectionList.elementAt(i)).booleanValue();
				if (selectedElementsToQuery[i])
					numberSelected++;
				sizeOfContainer++;
			}
		}
		// Entries past the element count are cleared to false.
		for (i = sizeOfContainer; i < selectedElementsToQuery.length; i++)
			selectedElementsToQuery[i] = false;
		return numberSelected;
	}

	/**
	 * Get selected flags for anything except MULTIPLE type.
	 */
	private int getSelectedFlagsSingle(boolean[] selectedElementsToQuery) {

		// Every entry of the array is written; with fSelectedIndex at -1 all of them become false.
		for (int i = 0; i < selectedElementsToQuery.length; i++)
			selectedElementsToQuery[i] = (i == fSelectedIndex);
		return (fSelectedIndex == -1 ? 0 : 1);
	}

	/**
	 * Gets the selected element of an <code>EXCLUSIVE</code> or
	 * <code>IMPLICIT</code> <code>Choice</code> object.
	 * 
	 * <P>
	 * Always returns -1 for <code>Choice.MULTIPLE</code> type.
	 * </P>
	 * 
	 * @return the currently selected element number, or -1 if none is selected.
	 */
	public int getSelectedIndex() {

		if (fType == Choice.MULTIPLE)
			return -1;
		else
			return fSelectedIndex;
	}

	/**
	 * Gets the string part of an element.
	 * 
	 * @param elementNum
	 *            the index of the element to be queried
	 * @return The string part of the element.
	 * @exception IndexOutOfBoundsException
	 *                if <code>elementNum</code> is invalid.
	 */
	public String getString(int elementNum) {

		checkIndex(elementNum);
		return (String) fStrings.elementAt(elementNum);
	}

	/**
	 * Inserts an element into the <code>Choice</code> just prior to the element
	 * specified.
	 * 
	 * <P>
	 * The element is inserted into the list at <code>elementNum</code>. If
	 * <code>elementNum</code> is the length of the <code>Choice</code> (which is
	 * defined to be the number of elements currently in the list), the element
	 * is appended at the end.
	 * </P>
	 * 
	 * The consistency requirements for string and image apply.
	 * 
	 * @param elementNum
	 *            the index of the element to be inserted.
	 * @param stringPart
	 *            the string part of the element to be inserted.
	 * @param imagePart
	 *            the image part of the element to be inserted, or
	 *            <code>null</code> if there is no image part.
	 * @exception IndexOutOfBoundsException
	 *                if elementNum is invalid.
	 */
	public void insert(int elementNum, String stringPart, Image imagePart) {

		// Allow inserting at the end (insert is same as append, then)
		if (stringPart == null) {
			throw new NullPointerException();
		}
		// On an empty choice only index 0 is valid. It is checked before the image, so this case
		// reports IndexOutOfBoundsException ahead of a mutable-image error.
		if (fStrings == null) {
			if (elementNum != 0)
				throw new IndexOutOfBoundsException();
		}

		if (imagePart != null && imagePart.isMutable()) {
			throw new IllegalArgumentException();
		}

		// Inserting at size() is treated as append, which also sets the first selection and
		// creates the vectors when needed.
		if (fStrings == null || elementNum == fStrings.size()) {
			// Allow insert at the end.
			append(stringPart, imagePart);
		} else {
			checkIndex(elementNum);

			fStrings.insertElementAt(stringPart, elementNum);
			fImages.insertElementAt(imagePart, elementNum);

			Image imageSnapshot = createSnapshot(imagePart);
			fImageSnapshots.insertElementAt(imageSnapshot, elementNum);

			if (fType == Choice.MULTIPLE)
				fSelectionList.insertElementAt(new Boolean(false), elementNum);
			else {
				// The selection follows the element, not the slot. With element 2 selected,
				// inserting at 1 or at 2 moves the selection to 3, so the same element stays
				// selected.
				if (elementNum <= fSelectedIndex) {
					updateSelectionIndex(fSelectedIndex + 1);
				}
			}

			if (fFonts != null) {
				// Fonts are shifted only when the insertion point lies inside fFonts. Positions
				// past its end already read as the default font.
				if (elementNum < fFonts.size())
					fFonts.insertElementAt(null, elementNum);
			}

			if (fPeer != null) {
				fPeer.insert(elementNum, stringPart, imageSnapshot);
			}
		}
	}

	/**
	 * Gets the selection state of an element in a <code>Choice</code> object.
	 * 
	 * @param elementNum
	 *            the index of the element to be queried
	 * @return <code>true</code> if element <code>elementNum</code> is selected,
	 *         <code>false</code> otherwise.
	 * @exception IndexOutOfBoundsException
	 *                if <code>elementNum</code> is invalid.
	 */
	public boolean isSelected(int elementNum) {

		checkIndex(elementNum);

		return isSelectedImpl(elementNum);
	}

	boolean isSelectedImpl(int elementNum) {

		if (fType == Choice.MULTIPLE) {
			// No bounds check here; callers must pass an index already validated by checkIndex.
			return ((Boolean) fSelectionList.elementAt(elementNum)).booleanValue();
		} else {
			if (elementNum == fSelectedIndex)
				return true;
			else
				return false;
		}
	}

	/**
	 * Sets the string and image part of an element, replacing previous contents
	 * of the element.
	 * 
	 * The consistency requirements for string and image apply.
	 * 
	 * @param elementNum
	 *            the index of the element to be set
	 * @param stringPart
	 *            the string part of the element
	 * @param imagePart
	 *            the image part of the element to be inserted, or
	 *            <code>null</code> if there is no image part
	 * 
	 * @exception IndexOutOfBoundsException
	 *                is <code>elementNum</code> is invalid.
	 */
	public void set(int elementNum, String stringPart, Image imagePart) {

		// NPE is thrown before IOBE.
		if (stringPart == null) {
			throw new NullPointerException();
		}

		if (imagePart != null && imagePart.isMutable()) {
			throw new IllegalArgumentException();
		}

		// The selection state and the element's font are left unchanged by set.
		checkIndex(elementNum);

		fStrings.setElementAt(stringPart, elementNum);
		fImages.setElementAt(imagePart, elementNum);
		Image imageSnapshot = createSnapshot(imagePart);
		fImageSnapshots.setElementAt(imageSnapshot, elementNum);
		if (fPeer != null)
			fPeer.set(elementNum, stringPart, imageSnapshot);
	}

	/**
	 * A font may be specified for any element of a <code>Choice</code>.
	 * 
	 * This font is used to display the string part of the element.
	 * 
	 * A <code>null</code> value for the font specifies that the default font
	 * shall be used.
	 * @param elementNum
	 *            is the index of the element to be affected.
	 * @param f
	 *            is the new <code>Font</code> for the element.
	 * @exception IndexOutOfBoundsException
	 *                if elementNum is invalid.
	 */
	public void setFont(int elementNum, Font f) {

		// check if the element number is in the valid range 
		// of this Choice.
		checkIndex(elementNum);

		if (fFonts == null) {
			// there are no elements in fFonts.
			if (f == null) {
				// either 'null' was set as the font - 
				// in this case, no need to create the fFonts vector.
				// or 'null' is getting reset.
			} else {
				// a non-default font was set.
				// (this implies that the Choice has atleast one element in it).
				fFonts = new FastVector(elementNum + 1);

				// no need to initialize the array with null objects.
				// getFont() handles this case.
				fFonts.setSize(elementNum + 1);
				// Example: setting a font on element 3 with no fFonts gives the vector [null,
				// null, null, f]. The nulls read back as the default font through getFont.
				fFonts.setElementAt(f, elementNum);
			}
		} else if (elementNum < fFonts.size()) {
			// A null here clears an existing entry back to the default without shrinking the
			// vector.
			fFonts.setElementAt(f, elementNum);
		} else {
			if (f == null) {
				// null was the default font.
				// no need to increase the size.
				// getFont() will return default font.
			}
			// just set the font of the last element.
			else {
				fFonts.setSize(elementNum + 1);

				// intermediate font undefined elements are null.
				fFonts.setElementAt(f, elementNum);
			}
		}

		if (fPeer != null) {
			fPeer.setFont(elementNum, f);
		}
	}

	/**
	 * Sets the selection state of all elements of the <code>Choice</code>
	 * object.
	 * 
	 * <P>
	 * The array must be at least as long as the size of the <code>Choice</code>
	 * .
	 * </P>
	 * 
	 * <P>
	 * For <code>EXCLUSIVE</code> and <code>IMPLICIT</code> choices, if more
	 * than one element of the array is true, the lowest indexed one of those is
	 * selected and the others are not selected.
	 * </P>
	 * @param selectedElementsToSet
	 *            is an array of booleans containing the desired state for each
	 *            element in the <code>Choice</code>. State of elements that are
	 *            not in the <code>Choice</code> will be disregarded.
	 * @exception IllegalArgumentException
	 *                if selectedElementsToSet is smaller than the size of the
	 *                <code>Choice</code>.
	 * @exception NullPointerException
	 *                if selectedElementsToSet is null.
	 */
	public void setSelectedFlags(boolean[] selectedElementsToSet) {

		if (selectedElementsToSet == null) {
			throw new NullPointerException();
		}
		int sizeOfChoice = size();
		// An empty choice returns before the length check, so any non-null array is accepted.
		if (sizeOfChoice == 0)
			return;
		if (selectedElementsToSet.length < sizeOfChoice) {
			throw new IllegalArgumentException();
		}

		if (fType == Choice.MULTIPLE) {
			for (int i = 0; i < sizeOfChoice; i++)
				setSelectedIndex(i, selectedElementsToSet[i]);
		} else /* non multiple type containers. */{
			// If no entry is true, index stays 0 and element 0 is selected. A non-MULTIPLE choice
			// with elements is never left without a selection by this method.
			int index = 0;
			for (int i = 0; i < sizeOfChoice; i++) {
				if (selectedElementsToSet[i]) {
					index = i;
					break;
				}
			}
			setSelectedIndex(index, true);
		}
	}

	/**
	 * Sets the state of an element of a <code>Choice</code> object.
	 * 
	 * <P>
	 * For <code>EXCLUSIVE</code> and <code>IMPLICIT</code> choices, selected
	 * is ignored should it be false. (That is, at least one is always selected,
	 * and unmarking a previously selected element is ignored. Another element
	 * may become selected by means of being marked.
	 * </P>
	 * @param elementNum
	 *            is the index of the element being set.
	 * @param selectedIt
	 *            is the desired state of the element.
	 * @exception IndexOutOfBoundsException
	 *                if elementNum is invalid.
	 */
	public void setSelectedIndex(int elementNum, boolean selectedIt) {

		checkIndex(elementNum);

		switch (fType) {
		case Choice.MULTIPLE:
			{
				// With a peer attached, the change goes only to fPeer and fSelectionList is not
				// updated here.
				if (fPeer != null)
					fPeer.setSelectedIndex(elementNum, selectedIt);
				else
					updateSelectionList(elementNum, selectedIt);
			}
			break;
		case Choice.EXCLUSIVE:
		case Choice.IMPLICIT:
			{
				if (!selectedIt)
					return;
				// Same split as MULTIPLE: the local index is set only when there is no peer,
				// otherwise the peer is called.
				if (fPeer == null) {
					updateSelectionIndex(elementNum);
				} else {
					fPeer.setSelectedIndex(elementNum, true);
				}
				break;
			}
		default:
			// other types: nothing to do
			break;
		}
	}

	/**
	 * Method to get the Snapshot Image Object in the particular interface for
	 * List / ChoiceGroup.
	 * 
	 * @param index
	 *            The index of the element in the collection.
	 * @return The Reference to the Immutable Image Object(Snapshot).
	 * 
	 * @see javax.microedition.lcdui.Choice#getImage(int) - for semantic differences.
	 */
	Image getImageSnapshot(int index) {

		// Return null if no image forwarded - there is none anyways...
		return fImageSnapshots == null ? null : (Image) fImageSnapshots.elementAt(index);
	}

	/**
	 * Returns the number of elements in the <code>Choice</code>.
	 * 
	 * @return the number of elements present.
	 */
	public int size() {

		// returns 0 if no strings are present
		return fStrings == null ? 0 : fStrings.size();
	}

	private void checkIndex(int index) {

		if (fStrings == null) {
			// no elements exist in the choice.
			// meaning, any index passed will be out of bounds.
			throw new IndexOutOfBoundsException();
		}

		int size = size();
		// Valid indices run from 0 to size() - 1.
		if ((index < 0) || (index > (size - 1))) {
			throw new IndexOutOfBoundsException();
		}
	}

	// All change to the selection index must go through this method.
	void updateSelectionIndex(int index) {

		fSelectedIndex = index;
	}

	// All change to the selection list must go through this method.
	void updateSelectionList(int index, boolean isSelected) {

		fSelectionList.setElementAt(new Boolean(isSelected), index);
	}
}
