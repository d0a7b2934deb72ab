package javax.microedition.lcdui;

import com.ibm.ive.midp.Device;
import com.ibm.ive.midp.FastVector;

/**
 * A screen of items that the runtime lays out, one after the other.
 */
public class Form extends Screen {
	FastVector fItems = new FastVector();
	ItemStateListener fItemStateListener;

	public Form(String title) {
		super(title);
	}

	public Form(String title, Item[] items) {
		this(title);
		if (items != null) {
			for (int i = 0; i < items.length; i++)
				append(items[i]);
		}
	}

	public int append(Item item) {
		synchronized (Device.gLibraryLock) {
			insertImpl(fItems.size(), item);
			return fItems.size() - 1;
		}
	}

	public int append(String str) {
		if (str == null)
			throw new NullPointerException();
		return append(new StringItem(null, str));
	}

	public int append(Image img) {
		return append(new ImageItem(null, img, ImageItem.LAYOUT_DEFAULT, null));
	}

	public void insert(int itemNum, Item item) {
		synchronized (Device.gLibraryLock) {
			if (itemNum < 0 || itemNum > fItems.size())
				throw new IndexOutOfBoundsException();
			insertImpl(itemNum, item);
		}
	}

	void insertImpl(int itemNum, Item item) {
		if (item.fScreen != null)
			throw new IllegalStateException();
		item.fScreen = this;
		fItems.insertElementAt(item, itemNum);
		itemsChanged();
	}

	public void delete(int itemNum) {
		synchronized (Device.gLibraryLock) {
			((Item) fItems.elementAt(itemNum)).fScreen = null;
			fItems.removeElementAt(itemNum);
			itemsChanged();
		}
	}

	public void deleteAll() {
		synchronized (Device.gLibraryLock) {
			for (int i = 0; i < fItems.size(); i++)
				((Item) fItems.elementAt(i)).fScreen = null;
			fItems.removeAllElements();
			itemsChanged();
		}
	}

	public void set(int itemNum, Item item) {
		synchronized (Device.gLibraryLock) {
			if (item.fScreen != null)
				throw new IllegalStateException();
			((Item) fItems.elementAt(itemNum)).fScreen = null;
			item.fScreen = this;
			fItems.setElementAt(item, itemNum);
			itemsChanged();
		}
	}

	public Item get(int itemNum) {
		synchronized (Device.gLibraryLock) {
			return (Item) fItems.elementAt(itemNum);
		}
	}

	public int size() {
		synchronized (Device.gLibraryLock) {
			return fItems.size();
		}
	}

	public void setItemStateListener(ItemStateListener listener) {
		synchronized (Device.gLibraryLock) {
			fItemStateListener = listener;
		}
	}

	/**
	 * The peer rebuilds its item components.
	 */
	void itemsChanged() {
		if (fPeer != null)
			((FormPeer) fPeer).itemsChanged();
	}

	int getDisplayableType() {
		return 2;
	}
}
