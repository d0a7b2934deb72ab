/*
 * Keeps the screen's items in order; each item sits on at most one screen at a time, which append
 * and deleteAll track through the item's screen field. Every change to the list holds the library
 * lock and asks the peer, when one exists, to rebuild its item components.
 */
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

	public int append(Item item) {
		synchronized (Device.gLibraryLock) {
			// An item already on a screen is refused.
			if (item.fScreen != null)
				throw new IllegalStateException();
			item.fScreen = this;
			fItems.addElement(item);
			itemsChanged();
			// The answer is the new item's index, such as 2 after two earlier appends.
			return fItems.size() - 1;
		}
	}

	public int append(String str) {
		if (str == null)
			throw new NullPointerException();
		return append(new StringItem(null, str));
	}

	public void deleteAll() {
		synchronized (Device.gLibraryLock) {
			// Ownership is cleared so the items may be appended again.
			for (int i = 0; i < fItems.size(); i++)
				((Item) fItems.elementAt(i)).fScreen = null;
			fItems.removeAllElements();
			itemsChanged();
		}
	}

	public Item get(int itemNum) {
		synchronized (Device.gLibraryLock) {
			return (Item) fItems.elementAt(itemNum);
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
