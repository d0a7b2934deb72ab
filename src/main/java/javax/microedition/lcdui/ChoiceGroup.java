package javax.microedition.lcdui;

import com.ibm.ive.midp.Device;
import com.ibm.ive.midp.MidpMsg;

/**
 * <p>
 * A group of selectable elements intended to be part of a <A
 * HREF="Form.html"><CODE>Form</CODE></A>.
 * </p>
 */
public class ChoiceGroup extends Item implements Choice {

	ChoiceImpl fChoice;

	/**
	 * Creates a new, empty <CODE>ChoiceGroup</CODE>, specifying its title and
	 * the type of choice.
	 * 
	 * @param label
	 *            the item's label
	 * @param choiceType
	 *            <CODE>EXCLUSIVE</CODE> or <CODE>MULTIPLE</CODE>
	 * 
	 * @exception IllegalArgumentException
	 *                if <CODE>choiceType</CODE> is an illegal value.
	 */
	public ChoiceGroup(String label, int choiceType) {
		super(label);
		// EXCLUSIVE, MULTIPLE and POPUP are accepted here; IMPLICIT throws
		// IllegalArgumentException. This platform shows an EXCLUSIVE group as a popup, so a POPUP
		// group is an EXCLUSIVE one.
		switch (choiceType) {
		case Choice.POPUP:
			choiceType = Choice.EXCLUSIVE;
			// fall through
		case Choice.EXCLUSIVE:
		case Choice.MULTIPLE:
			// A new ChoiceImpl has no vectors and no peer, so size() is 0 and the selected index
			// is -1 until elements arrive.
			fChoice = new ChoiceImpl(choiceType);
			break;
		default:
			throw new IllegalArgumentException(MidpMsg
					.getString("ChoiceGroup.constructor.InvalidType"));
		}
	}

	/**
	 * Creates a new <CODE>ChoiceGroup</CODE> object with the specified title,
	 * choice type, and contents.
	 * 
	 * 
	 * <p>
	 * The <CODE>stringElements</CODE> array must be non-null. Each element of
	 * the array must be non-null (though individual elements may be empty
	 * strings).
	 * </p>
	 * 
	 * <p>
	 * The <CODE>imageElements</CODE> array may be <CODE>null</CODE> to indicate
	 * that none of the elements have images. If the <CODE>imageElements</CODE>
	 * array is non-null, it must be the same length as the
	 * <CODE>stringElements</CODE> array, and each of its elements must be
	 * <CODE>null</CODE> or an immutable <CODE>Image</CODE>.
	 * </p>
	 * 
	 * <p>
	 * The <code>String[] stringElements</code> and the
	 * <code>Image[] imageElements</code> arrays are logically parallel.
	 * </p>
	 * 
	 * @param label
	 *            the item's label
	 * 
	 * @param choiceType
	 *            <CODE>EXCLUSIVE</CODE> or <CODE>MULTIPLE</CODE>
	 * 
	 * @param stringElements
	 *            set of strings specifying the string part of the elements
	 * @param imageElements
	 *            set of images specifying the image part of the elements (may
	 *            be <CODE>null</CODE>)
	 * 
	 * @exception NullPointerException
	 *                if the <CODE>stringElements</CODE> array is
	 *                <CODE>null</CODE>
	 * @exception NullPointerException
	 *                if the <CODE>stringElements</CODE> array contains any
	 *                <CODE>null</CODE> elements
	 * @exception IllegalArgumentException
	 *                if any elements of the <CODE>imageElements</CODE> array
	 *                are mutable images
	 * @exception IllegalArgumentException
	 *                if <CODE>choiceType</CODE> is an illegal value
	 * @exception IllegalArgumentException
	 *                if the <CODE>imageElements</CODE> array is not
	 *                <CODE>null</CODE> and is not the same length as the
	 *                <CODE>stringElements</CODE> array
	 */
	public ChoiceGroup(String label, int choiceType, String[] stringElements,
			Image[] imageElements) {

		// Delegating to the two-argument constructor checks the type before the contents, so an
		// invalid type is reported ahead of a null or mismatched array.
		this(label, choiceType);

		// Insert the elements for the list.
		fChoice.setContents(stringElements, imageElements);
	}

	/**
	 * Appends an element to the <CODE>ChoiceGroup</CODE>.
	 * 
	 * <p>
	 * The string part of the element must not be <CODE>null</CODE>, but it may
	 * be an empty string. The image part may be <CODE>null</CODE>, indicating
	 * that the element has no image part. If the image is not <CODE>null</CODE>
	 * (that is, the element has an image part), the <CODE>Image</CODE> object
	 * must not be mutable.
	 * </p>
	 * 
	 * <p>
	 * The element is added at the end of the list, after any existing elements.
	 * </p>
	 * 
	 * @param stringPart
	 *            the string part of the element to be added
	 * @param imagePart
	 *            the image part of the element to be added, or <CODE>null</CODE>
	 *            if there is no image part
	 * 
	 * @return the assigned index of the element (the first element is number
	 *         zero)
	 * 
	 * @exception NullPointerException
	 *                if <CODE>stringPart</CODE> is <CODE>null</CODE>
	 * @exception IllegalArgumentException
	 *                if <CODE>imagePart</CODE> is a mutable <CODE>Image</CODE>
	 */
	public int append(String stringPart, Image imagePart) {

		// The mutable-image test runs here, before the lock and before ChoiceImpl sees the call.
		// So a null string together with a mutable image raises IllegalArgumentException, not
		// NullPointerException.
		if (imagePart != null && imagePart.isMutable()) {
			throw new IllegalArgumentException();
		}
		// Every public accessor takes Device.gLibraryLock around its call into fChoice. The
		// element vectors, the selection state and the peer are then read and changed under the
		// one library lock, and a new accessor should do the same.
		synchronized (Device.gLibraryLock) {
			return fChoice.append(stringPart, imagePart);
		}
	}

	/**
	 * Deletes the element referenced by <CODE>elementNum</CODE>.
	 * 
	 * @param elementNum
	 *            the index of the element to be deleted
	 * @exception IndexOutOfBoundsException
	 *                if <CODE>elementNum</CODE> is invalid
	 */
	public void delete(int elementNum) {

		synchronized (Device.gLibraryLock) {
			// Deleting the selected element of an EXCLUSIVE group moves the selection to element
			// 0, or to -1 when the group becomes empty.
			fChoice.delete(elementNum);
		}
	}

	/**
	 * Gets the image part of the element referenced by <CODE>elementNum</CODE>.
	 * If the element has no image part, <CODE>null</CODE> is returned.
	 * 
	 * @param elementNum
	 *            the index of the element to be queried
	 * 
	 * @exception IndexOutOfBoundsException
	 *                if <CODE>elementNum</CODE> is invalid
	 */
	public Image getImage(int elementNum) {

		synchronized (Device.gLibraryLock) {
			return fChoice.getImage(elementNum);
		}
	}

	/**
	 * Queries a set of elements of the <CODE>ChoiceGroup</CODE> to see if they
	 * are selected.
	 * 
	 * <p>
	 * The array must be at least as long as the size of the ChoiceGroup.
	 * </p>
	 * 
	 * <p>
	 * For <CODE>EXCLUSIVE</CODE> objects, this method sets at most one element
	 * of the array to <CODE>true</CODE>. Other elements are set to
	 * <CODE>false</CODE>.
	 * </p>
	 * 
	 * @param selectedArray_return
	 *            array to receive selected results
	 * 
	 * @return the number of selected elements in the <CODE>ChoiceGroup</CODE>
	 * 
	 * @exception IllegalArgumentException
	 *                if the array is shorter than the size of the
	 *                <CODE>ChoiceGroup</CODE>
	 * @exception NullPointerException
	 *                if <CODE>selectedArray_return</CODE> is <CODE>null</CODE>
	 */
	public int getSelectedFlags(boolean[] selectedArray_return) {

		synchronized (Device.gLibraryLock) {
			// When the group is empty any array, even one of length zero, is accepted; otherwise
			// it must hold at least size() entries.
			return fChoice.getSelectedFlags(selectedArray_return);
		}
	}

	/**
	 * Gets the selected element of an <CODE>EXCLUSIVE</CODE> choice group.
	 * 
	 * <P>
	 * Always returns <CODE>-1</CODE> for <CODE>MULTIPLE</CODE> type.
	 * </P>
	 * 
	 * 
	 * @return the index of the selected element (the first element is number
	 *         zero), or -1 if none is selected
	 * 
	 */
	public int getSelectedIndex() {

		synchronized (Device.gLibraryLock) {
			// Always -1 for MULTIPLE. For EXCLUSIVE it is -1 only while the group is empty.
			return fChoice.getSelectedIndex();
		}
	}

	/**
	 * Gets the string part of the element referenced by <CODE>elementNum</CODE>.
	 * 
	 * @param elementNum
	 *            the index of the element to be queried
	 * 
	 * @exception IndexOutOfBoundsException
	 *                if <CODE>elementNum</CODE> is invalid
	 */
	public String getString(int elementNum) {

		synchronized (Device.gLibraryLock) {
			return fChoice.getString(elementNum);
		}
	}

	/**
	 * Inserts an element into the <CODE>ChoiceGroup</CODE> just prior to the
	 * element specified.
	 * 
	 * <p>
	 * The string part of the element must not be <CODE>null</CODE>, but it may
	 * be an empty string. The image part may be <CODE>null</CODE>, indicating
	 * that the element has no image part. If the image is not <CODE>null</CODE>
	 * (that is, the element has an image part), the <CODE>Image</CODE> object
	 * must not be mutable.
	 * </p>
	 * 
	 * <p>
	 * If <CODE>elementNum</CODE> is the length of the <CODE>ChoiceGroup</CODE>,
	 * the element is appended to the end of the list, after any existing
	 * elements.
	 * </p>
	 * 
	 * @param elementNum
	 *            the index of the element to be inserted
	 * @param stringPart
	 *            the string part of the element to be inserted
	 * @param imagePart
	 *            the image part of the element to be inserted, or
	 *            <CODE>null</CODE> if there is no image part
	 * 
	 * @exception IndexOutOfBoundsException
	 *                if <CODE>elementNum</CODE> is invalid
	 * @exception NullPointerException
	 *                if <CODE>stringPart</CODE> is <CODE>null</CODE>
	 * @exception IllegalArgumentException
	 *                if <CODE>imagePart</CODE> is a mutable <CODE>Image</CODE>
	 */
	public void insert(int elementNum, String stringPart, Image imagePart) {

		// As in append, the mutable-image check comes before the null and index checks in
		// ChoiceImpl.insert, so it is reported first.
		if (imagePart != null && imagePart.isMutable()) {
			throw new IllegalArgumentException();
		}
		synchronized (Device.gLibraryLock) {
			fChoice.insert(elementNum, stringPart, imagePart);
		}
	}

	/**
	 * Gets the selection state of an element in the <CODE>ChoiceGroup</CODE>
	 * object.
	 * <P>
	 * Returns true if the element is selected.
	 * </P>
	 * 
	 * 
	 * @param elementNum
	 *            the number of the element
	 * @return <CODE>true</CODE> if the element is selected
	 * 
	 * @exception IndexOutOfBoundsException
	 *                if <CODE>elementNum</CODE> is invalid
	 */
	public boolean isSelected(int elementNum) {

		synchronized (Device.gLibraryLock) {
			return fChoice.isSelected(elementNum);
		}
	}

	/**
	 * Sets the string and image parts of the element referenced by
	 * <CODE>elementNum</CODE>, replacing the previous contents of the element.
	 * 
	 * <p>
	 * The string part of the element must not be <CODE>null</CODE>, but it may
	 * be an empty string. The image part may be <CODE>null</CODE>, indicating
	 * that the element has no image part. If the image is not <CODE>null</CODE>
	 * (that is, the element has an image part), the <CODE>Image</CODE> object
	 * must not be mutable.
	 * </p>
	 * 
	 * @param elementNum
	 *            the index of the element to be set
	 * @param stringPart
	 *            the string part of the element
	 * @param imagePart
	 *            the image part of the element to be inserted, or
	 *            <CODE>null</CODE> if there is no image part
	 * 
	 * @exception IndexOutOfBoundsException
	 *                if <CODE>elementNum</CODE> is invalid
	 * @exception NullPointerException
	 *                if <CODE>stringPart</CODE> is <CODE>null</CODE>
	 * @exception IllegalArgumentException
	 *                if <CODE>imagePart</CODE> is a mutable <CODE>Image</CODE>
	 */
	public void set(int elementNum, String stringPart, Image imagePart) {

		// Checked before the lock; ChoiceImpl.set repeats the null-string and mutable-image checks
		// and only then checks the index.
		if (imagePart != null && imagePart.isMutable()) {
			throw new IllegalArgumentException();
		}
		synchronized (Device.gLibraryLock) {
			fChoice.set(elementNum, stringPart, imagePart);
		}
	}

	/**
	 * Sets the selection states of all elements of the
	 * <CODE>ChoiceGroup</CODE>. For <CODE>EXCLUSIVE</CODE> objects, at most
	 * one element may be selected.
	 * 
	 * <p>
	 * The array must be at least as large as the size of the
	 * <CODE>ChoiceGroup</CODE>.
	 * </p>
	 * 
	 * <p>
	 * For <CODE>EXCLUSIVE</CODE> objects, if more than one element of the
	 * array is set to <CODE>true</CODE>, the lowest indexed one of those is
	 * selected and the others are not selected.
	 * </p>
	 * 
	 * @param selectedArray
	 *            an array with true set for every element that should become
	 *            selected
	 * 
	 * @exception NullPointerException
	 *                if the array is null
	 * @exception IllegalArgumentException
	 *                if the array is shorter than the size of the
	 *                <CODE>ChoiceGroup</CODE>
	 */
	public void setSelectedFlags(boolean[] selectedArray) {

		synchronized (Device.gLibraryLock) {
			// For EXCLUSIVE the lowest true entry is selected, or element 0 when no entry is true.
			// An empty group ignores the array after the null check.
			fChoice.setSelectedFlags(selectedArray);
		}
	}

	/**
	 * Sets the selected state of an element in the <CODE>ChoiceGroup</CODE>
	 * object.
	 * 
	 * <P>
	 * For <CODE>EXCLUSIVE</CODE> type objects, select is ignored if false.
	 * </P>
	 * 
	 * @param elementNum
	 *            number of the element to be set
	 * 
	 * @param selected
	 *            <CODE>true</CODE> for selected
	 * 
	 * @exception IndexOutOfBoundsException
	 *                if <CODE>elementNum</CODE> is invalid
	 */
	public void setSelectedIndex(int elementNum, boolean selected) {

		synchronized (Device.gLibraryLock) {
			// For EXCLUSIVE a false value is ignored, so the current selection can be moved but
			// never cleared.
			fChoice.setSelectedIndex(elementNum, selected);
		}
	}

	/**
	 * Returns the number of elements in the <CODE>ChoiceGroup</CODE>.
	 * 
	 * @return the number of elements present
	 */
	public int size() {

		synchronized (Device.gLibraryLock) {
			return fChoice.size();
		}
	}

	int getType() {
		return 4;
	}

	int getHAlignment() {
		return 1;
	}

	//Used by subclasses of Item to access the peer
	ItemPeer getItemPeer() {
		// fChoice.fPeer is null until a peer is attached, so this may return null.
		return (ItemPeer) fChoice.fPeer;
	}
}
