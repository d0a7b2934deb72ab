package com.ibm.ive.midp.ams;

import com.ibm.ive.midp.MidletProperties;
import com.ibm.ive.midp.MidpMsg;
import com.ibm.oti.connection.file.FileInputStream;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public class InstallProcess implements MidpConstants, Runnable {
	protected MidletCatalog fCatalog;
	protected MidpStatus fStatus;
	protected int fMode;
	protected String fURL;
	/**
	 * The login that the server asked for, Base64-encoded; it goes with each later request.
	 */
	protected String fCredentials;

	/**
	 * Constructor for InstallProcess.
	 */
	public InstallProcess(String URL, int mode, MidpStatus status, MidletCatalog repo) {
		fCatalog= repo;
		fStatus= status;
		fURL= URL;
		fMode= mode;
	}

	public void run() {
		MidletEntry midletEntry= performAction(fMode, fURL);
		// performAction has already told fStatus of a failure when it answers null.
		if (fStatus != null) {
			if (midletEntry != null) {
				fStatus.installSucceeded(midletEntry);
			}
		}

	}

	/**
	 * Installs a midlet with a specific url
	 */
	public MidletEntry performAction(int mode, String URL) {
		MidletEntry entry= null;
		AmsException failed= null;
		// Create a new midlet entry for the midlet
		// before that, check for an existing midlet by the given URL
		entry= fCatalog.findMidletByUrl(URL);
		if (entry != null) {
			boolean midletLacksImpl= false;
			try {
				midletLacksImpl= fCatalog.lacksRuntimeImpl(entry);
			} catch (AmsException e) {
				failed= e;
			}
			if (! midletLacksImpl) {
				if (fStatus != null) {
					if (failed != null) {
						fStatus.installFailed(failed);
					} else {
						fStatus.installFailed(new AmsException(ERR_CANNOT_INSTALL, MidpMsg.getString("InstallProcess.performAction.error.cannot_installed", URL)));
					}
				}
				return null;
			}
			// XXX: deregister the midlet, suspend runtime instances, ...
		} else {
			failed= null;
			try {
				entry= fCatalog.createMidletEntry();
			} catch (AmsException e) {
				failed= e;
			}
			if (entry == null) {
				if (fStatus != null) {
					if (failed != null) {
						fStatus.installFailed(failed);
					} else {
						fStatus.installFailed(new AmsException(ERR_CANNOT_INSTALL, MidpMsg.getString("InstallProcess.performAction.error.create_failed", URL)));
					}
				}
				return null;
			}
		}

		// download the midlet
		failed= null;
		try {
			fetchMidlet(entry, fStatus, mode, URL);
		} catch (AmsException e) {
			failed= e;
		}
		
		if (failed != null) {
			if (fStatus != null) {
				fStatus.installFailed(failed);
			}
			return null;
		}

		// report the result
		if (fStatus != null) {
			if (failed != null) {
				fStatus.installFailed(failed);
			} else {
				try {
					InternalStorage st =  new InternalStorage();
					 st.copyFiles(entry.getMidletInfo(),entry.getApplicationInfo());
				} catch (AmsException e) {
					failed= e;
				}
				if (failed != null) {
					fStatus.installFailed(failed);
					return null;
				}
			}
		}

		return entry;
	}

	/**
	 * Check if all classes can be found
	 */
	protected void checkMidletClasses(MidletEntry entry) throws AmsException {
	}

	/**
	 * Check the midlet's metadata, i.e. manifest and jmd, for consistency.
	 */
	protected MidletProperties checkMidlet(MidletEntry entry) throws AmsException {
		MidletProperties midletAppProps= new MidletProperties();
		try {
			midletAppProps.load(new ByteArrayInputStream(Zip.read(entry.getApplicationInfo(), "META-INF/MANIFEST.MF")));
		} catch (IOException e) {
			throw new AmsException(ERR_CANNOT_INSTALL, MidpMsg.getString("InstallProcess.fetchMidlet.error.no_manifest", e.getMessage()));
		}
		getRequiredEntry(midletAppProps, "MIDlet-Name", null);
		getRequiredEntry(midletAppProps, "MIDlet-Version", null);
		getRequiredEntry(midletAppProps, "MIDlet-Vendor", null);
		return midletAppProps;
	}

	/**
	 * Check that the jad file and manifest file agree on data common to both
	 */
	protected MidletProperties checkJadAndManifest(MidletEntry entry, Hashtable jadProperties) throws AmsException {
		MidletProperties manifestProperties= checkMidlet(entry);
		checkPresentAndEqual("MIDlet-Name", jadProperties, manifestProperties, null);
		checkPresentAndEqual("MIDlet-Version", jadProperties, manifestProperties, null);
		checkPresentAndEqual("MIDlet-Vendor", jadProperties, manifestProperties, null);
		// The JAD's values stand over the manifest's.
		MidletProperties midletAppProps= new MidletProperties();
		midletAppProps.putAll(manifestProperties);
		midletAppProps.putAll(jadProperties);
		return midletAppProps;
	}

	protected void checkPermissions(String permissions, String domainString, String notifyURL) throws AmsException {
	}


	protected void checkPresentAndEqual(String key, Hashtable jadProperties, MidletProperties manifestProperties, String notifyURL) throws AmsException {
		Object value= jadProperties.get(key);
		if (value == null || !value.equals(manifestProperties.get(key)))
			throw new AmsException(ERR_CANNOT_INSTALL, MidpMsg.getString("InstallProcess.fetchMidlet.error.attribute_differs", key));
	}


	protected void checkNoOverride(Hashtable jadProperties, MidletProperties manifestProperties, String notifyURL) throws AmsException {
	}

	protected boolean checkSignature(MidletEntry entry, Hashtable jadProperties) throws AmsException {
		// Signature checking is not implemented.
		return false;
	}


	protected boolean checkTrustedMidletSuite(MidletEntry entry, Hashtable jadProperties) throws AmsException {
		return false;
	}

	/**
	 * The user is asked before an untrusted suite goes in.
	 */
	protected boolean checkUntrustedMidletSuite(MidletEntry entry) throws AmsException {
		promptForUpdate(entry, fStatus, QUESTION_UNTRUSTED, null);
		entry.fSecurityDomain= "untrusted";
		return true;
	}

	protected void reportErrorStatus(AmsException e) {
	}

	protected void reportStatus(int status, MidletProperties properties) {
	}

	private String getRequiredEntry(MidletProperties properties, String key, String notifyURL) throws AmsException {
		String val= (String) properties.get(key);
		if (val == null)
			throw new AmsException(ERR_CANNOT_INSTALL, MidpMsg.getString("InstallProcess.fetchMidlet.error.missing_attribute", key));
		return val;
	}

	/**
	 * Installs from a JAD URL, or from a JAR URL (ending in ".jar") without a JAD: the files are
	 * downloaded into the device's storage, checked, converted to the suite's database and
	 * recorded in the catalog.
	 */
	public void fetchMidlet(MidletEntry newEntry, MidpStatus statusHandler, int installOption, String url) throws AmsException {
		MidletProperties jadProperties= null;
		String jarURL= url;
		int jarSize= -1;
		if (!url.endsWith(".jar")) {
			newEntry.fMidletInfo= InternalStorage.getPath(newEntry.fId + ".jad");
			download(url, newEntry.fMidletInfo, statusHandler);
			jadProperties= new MidletProperties();
			try {
				jadProperties.load(new FileInputStream(newEntry.fMidletInfo));
			} catch (ConnectionNotFoundException e) {
				throw new AmsException(12, MidpMsg.getString("FileDownloader.saveFile.error.IOException", e.getMessage()));
			}
			getRequiredEntry(jadProperties, "MIDlet-Name", null);
			getRequiredEntry(jadProperties, "MIDlet-Version", null);
			getRequiredEntry(jadProperties, "MIDlet-Vendor", null);
			jarURL= getJarURL(jadProperties, null, url);
			try {
				jarSize= Integer.parseInt(getRequiredEntry(jadProperties, "MIDlet-Jar-Size", null).trim());
			} catch (NumberFormatException e) {
				throw new AmsException(ERR_CANNOT_INSTALL, MidpMsg.getString("InstallProcess.fetchMidlet.error.missing_attribute", "MIDlet-Jar-Size"));
			}
			newEntry.fJadURL= url;
			newEntry.fProperties= jadProperties;
			checkForUpdate(newEntry, installOption, statusHandler, null);
		}
		newEntry.fJarURL= jarURL;
		newEntry.fApplicationInfo= InternalStorage.getPath(newEntry.fId + ".jar");
		fetchJarFile(newEntry.fApplicationInfo, jarURL, jarSize, statusHandler, newEntry, null);
		if (jadProperties == null) {
			newEntry.fProperties= checkMidlet(newEntry);
			checkForUpdate(newEntry, installOption, statusHandler, null);
		} else {
			newEntry.fProperties= checkJadAndManifest(newEntry, jadProperties);
		}
		if (!checkSignature(newEntry, jadProperties) || !checkTrustedMidletSuite(newEntry, jadProperties))
			checkUntrustedMidletSuite(newEntry);
		checkCancelled(statusHandler);
		installPRC(newEntry);
		fCatalog.addMidlet(newEntry);
	}

	void checkCancelled(MidpStatus statusHandler) throws AmsException {
		if (statusHandler.isCancelled())
			throw new AmsException(ERR_CANNOT_INSTALL, MidpMsg.getString("InstallProcess.fetchMidlet.error.cancelled"));
	}

	/**
	 * Downloads the URL to the file. A server that asks for a login (401) gets the user name
	 * and password that the user gives for its realm, Base64-encoded; a cancelled login fails
	 * with status 13.
	 */
	void download(String url, String fileName, MidpStatus statusHandler) throws AmsException {
		FileDownloader downloader= new FileDownloader();
		while (true) {
			HttpConnection connection;
			int code;
			try {
				connection= (HttpConnection) Connector.open(url);
				if (fCredentials != null)
					connection.setRequestProperty("Authorization", "Basic " + fCredentials);
				code= connection.getResponseCode();
				if (code == HttpConnection.HTTP_UNAUTHORIZED) {
					String header= connection.getHeaderField("WWW-Authenticate");
					connection.close();
					String realm= header == null ? url : downloader.findAuthenticationRealm(downloader.parseAuthenticationParameters(header.substring(header.indexOf(' ') + 1)));
					String[] login= statusHandler.promptForUserAndPassword(realm);
					if (login == null)
						throw new AmsException(13, MidpMsg.getString("InstallProcess.fetchMidlet.error.authentication_cancelled"));
					fCredentials= downloader.encodeBase64((login[0] + ":" + login[1]).getBytes());
					continue;
				}
				if (code != HttpConnection.HTTP_OK)
					connection.close();
				if (code == 503)
					throw new AmsException(11, MidpMsg.getString("Autotester.runTests.error.server_busy"));
				if (code != HttpConnection.HTTP_OK)
					throw new AmsException(12, MidpMsg.getString("InstallProcess.fetchMidlet.error.http", new Integer(code), url));
				downloader.saveFile(connection.openInputStream(), fileName, (int) connection.getLength(), statusHandler);
				connection.close();
				return;
			} catch (ConnectionNotFoundException e) {
				throw new AmsException(4, MidpMsg.getString("FileDownloader.saveFile.error.IOException", e.getMessage()));
			} catch (IOException e) {
				throw new AmsException(12, MidpMsg.getString("FileDownloader.saveFile.error.IOException", e.getMessage()));
			} catch (IllegalArgumentException e) {
				// a location that is no URL cannot be fetched either
				throw new AmsException(4, MidpMsg.getString("FileDownloader.saveFile.error.IOException", e.getMessage()));
			}
		}
	}

	/**
	 * The MIDlet-Jar-URL; a relative one is taken from the JAD's URL.
	 */
	protected String getJarURL(MidletProperties properties, String installNotifyURL, String jadURL) throws AmsException {
		String jarURL= getRequiredEntry(properties, "MIDlet-Jar-URL", installNotifyURL);
		if (jarURL.indexOf("://") != -1)
			return jarURL;
		if (jarURL.startsWith("/"))
			return jadURL.substring(0, jadURL.indexOf('/', jadURL.indexOf("://") + 3)) + jarURL;
		return jadURL.substring(0, jadURL.lastIndexOf('/') + 1) + jarURL;
	}

	/**
	 * When another version of the suite (same name and vendor) is installed, the user is asked:
	 * 0x1000 with 1 for the same version, 2 for an older one, 4 for a newer one; 0x10000 more
	 * when the install has no JAD.
	 */
	protected void checkForUpdate(MidletEntry newEntry, int installOption, MidpStatus statusHandler, String installNotifyURL) throws AmsException {
		for (int i= 0; i < fCatalog.getCount(); i++) {
			MidletEntry installed= fCatalog.getMidlet(i);
			if (installed == newEntry || !newEntry.getName().equals(installed.getName()) || !newEntry.getVendor().equals(installed.getVendor()))
				continue;
			int relation= compareVersions(installed.getVersion(), newEntry.getVersion());
			int code= QUESTION_VERSION_EXISTS | (relation == 0 ? 1 : relation < 0 ? 2 : 4);
			if (newEntry.fJadURL == null)
				code |= QUESTION_WITHOUT_JAD;
			promptForUpdate(newEntry, statusHandler, code, installNotifyURL);
		}
	}

	/**
	 * Compares versions part by part ("1.2" against "1.10"); a missing part is 0.
	 */
	static int compareVersions(String a, String b) {
		int[] x= versionParts(a), y= versionParts(b);
		for (int i= 0; i < 3; i++) {
			if (x[i] != y[i])
				return x[i] < y[i] ? -1 : 1;
		}
		return 0;
	}

	static int[] versionParts(String version) {
		int[] parts= new int[3];
		int start= 0;
		for (int i= 0; i < 3 && version != null && start <= version.length(); i++) {
			int end= version.indexOf('.', start);
			if (end == -1)
				end= version.length();
			try {
				parts[i]= Integer.parseInt(version.substring(start, end).trim());
			} catch (NumberFormatException e) {
			}
			start= end + 1;
		}
		return parts;
	}

	protected void fetchJarFile(String filename, String jarURL, int size, MidpStatus statusHandler, MidletEntry entry, String notifyURL) throws AmsException {
		download(jarURL, filename, statusHandler);
		checkCancelled(statusHandler);
		int length;
		try {
			FileInputStream jar= new FileInputStream(filename);
			length= jar.available();
			jar.close();
		} catch (IOException e) {
			throw new AmsException(12, MidpMsg.getString("FileDownloader.saveFile.error.IOException", e.getMessage()));
		}
		if (size >= 0 && length != size)
			throw new AmsException(ERR_CANNOT_INSTALL, MidpMsg.getString("InstallProcess.fetchMidlet.error.jar_size", new Integer(length), new Integer(size)));
	}


	protected void installPRC(MidletEntry entry) {
		new Jar2Prc().convert(entry.getName(), entry.getApplicationInfo(), entry.getMidletInfo(), 0, entry.getVersion());
	}

	/**
	 * Asks the user; a "no" cancels the install.
	 */
	protected void promptForUpdate(MidletEntry entry, MidpStatus statusHandler, int code, String installNotifyURL) throws AmsException {
		if (!statusHandler.promptForAnswer(entry, code))
			throw new AmsException(ERR_CANNOT_INSTALL, MidpMsg.getString("InstallProcess.fetchMidlet.error.cancelled"));
	}

}
