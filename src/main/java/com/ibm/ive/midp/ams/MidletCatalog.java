package com.ibm.ive.midp.ams;

import com.ibm.ive.midp.MidpMsg;
import com.ibm.oti.connection.file.FileInputStream;
import com.ibm.oti.connection.file.FileOutputStream;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

/**
 * The installed MIDlet suites, kept in the file "MidletCatalog" of the device's storage so that
 * they outlive a run. Each entry is stored under keys that start with its id.
 */
public class MidletCatalog {
	static final String FILE_NAME = "MidletCatalog";
	static MidletCatalog gDefault;

	protected Vector fEntries = new Vector();
	protected int fNextId = 1;

	public static synchronized MidletCatalog getDefault() {
		if (gDefault == null) {
			gDefault = new MidletCatalog();
			gDefault.load();
		}
		return gDefault;
	}

	void load() {
		Properties stored = new Properties();
		try {
			FileInputStream in = new FileInputStream(InternalStorage.getPath(FILE_NAME));
			stored.load(in);
			in.close();
		} catch (IOException e) {
			return;
		}
		for (int id = 1; id < Integer.parseInt(stored.getProperty("nextId", "1")); id++) {
			String prefix = id + ".";
			if (stored.getProperty(prefix + "domain") == null)
				continue;
			MidletEntry entry = new MidletEntry(id);
			entry.fJadURL = stored.getProperty(prefix + "jadURL");
			entry.fJarURL = stored.getProperty(prefix + "jarURL");
			entry.fApplicationInfo = stored.getProperty(prefix + "jar");
			entry.fSecurityDomain = stored.getProperty(prefix + "domain");
			Enumeration keys = stored.keys();
			while (keys.hasMoreElements()) {
				String key = (String) keys.nextElement();
				if (key.startsWith(prefix + "property."))
					entry.fProperties.put(key.substring(prefix.length() + 9), stored.getProperty(key));
			}
			fEntries.addElement(entry);
		}
		fNextId = Integer.parseInt(stored.getProperty("nextId", "1"));
	}

	void save() throws AmsException {
		Properties stored = new Properties();
		stored.put("nextId", String.valueOf(fNextId));
		for (int i = 0; i < fEntries.size(); i++) {
			MidletEntry entry = (MidletEntry) fEntries.elementAt(i);
			String prefix = entry.fId + ".";
			if (entry.fJadURL != null)
				stored.put(prefix + "jadURL", entry.fJadURL);
			if (entry.fJarURL != null)
				stored.put(prefix + "jarURL", entry.fJarURL);
			if (entry.fApplicationInfo != null)
				stored.put(prefix + "jar", entry.fApplicationInfo);
			stored.put(prefix + "domain", entry.fSecurityDomain);
			Enumeration keys = entry.fProperties.keys();
			while (keys.hasMoreElements()) {
				String key = (String) keys.nextElement();
				stored.put(prefix + "property." + key, entry.fProperties.get(key));
			}
		}
		try {
			FileOutputStream out = new FileOutputStream(InternalStorage.getPath(FILE_NAME), false);
			stored.store(out, null);
			out.close();
		} catch (IOException e) {
			throw new AmsException(12, MidpMsg.getString("FileDownloader.saveFile.error.IOException", e.getMessage()));
		}
	}

	public int getCount() {
		return fEntries.size();
	}

	public MidletEntry getMidlet(int index) {
		return (MidletEntry) fEntries.elementAt(index);
	}

	/**
	 * The entry installed from the URL, its JAD's or its JAR's; null when none is.
	 */
	public MidletEntry findMidletByUrl(String url) {
		for (int i = 0; i < fEntries.size(); i++) {
			MidletEntry entry = getMidlet(i);
			if (url.equals(entry.fJadURL) || url.equals(entry.fJarURL))
				return entry;
		}
		return null;
	}

	/**
	 * A new entry with its own id; it joins the catalog once it is installed.
	 */
	public synchronized MidletEntry createMidletEntry() throws AmsException {
		return new MidletEntry(fNextId++);
	}

	/**
	 * Records an installed entry; it replaces the entry of the same suite (name and vendor).
	 */
	public synchronized void addMidlet(MidletEntry entry) throws AmsException {
		for (int i = 0; i < fEntries.size(); i++) {
			MidletEntry old = getMidlet(i);
			if (old == entry || (String.valueOf(old.getName()).equals(entry.getName()) && String.valueOf(old.getVendor()).equals(entry.getVendor()))) {
				fEntries.removeElementAt(i);
				break;
			}
		}
		fEntries.addElement(entry);
		save();
	}

	/**
	 * True when the device lacks the suite's database, so it cannot run.
	 */
	public boolean lacksRuntimeImpl(MidletEntry entry) throws AmsException {
		return entry.getName() == null || !InternalStorage.databaseExists(entry.getName());
	}

	public synchronized void uninstallMidlet(MidletEntry entry) throws AmsException {
		fEntries.removeElement(entry);
		if (entry.getName() != null)
			InternalStorage.deleteDatabase(entry.getName());
		save();
	}

	/**
	 * Writes the catalog to the device's storage.
	 */
	public void close() {
		try {
			save();
		} catch (AmsException e) {
			e.printStackTrace();
		}
	}
}
