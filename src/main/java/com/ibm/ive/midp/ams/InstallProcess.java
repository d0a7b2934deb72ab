package com.ibm.ive.midp.ams;

import com.ibm.ive.midp.MidletProperties;
import com.ibm.ive.midp.MidpMsg;

import java.util.Hashtable;

public class InstallProcess implements MidpConstants, Runnable {
	protected MidletCatalog fCatalog;
	protected MidpStatus fStatus;
	protected int fMode;
	protected String fURL;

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
		if (fStatus != null) {
			if (midletEntry != null) {
				fStatus.installSucceded(midletEntry);
			} else {
				fStatus.installFailed(new AmsException(MidpConstants.ERR_CANNOT_INSTALL, MidpMsg.getString("InstallProcess.performAction.error.not_installed", Integer.toString(fMode))));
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
				return null;
			}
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
		return midletAppProps;
	}

	/**
	 * Check that the jad file and manifest file agree on data common to both
	 */
	protected MidletProperties checkJadAndManifest(MidletEntry entry, Hashtable jadProperties) throws AmsException {
		MidletProperties midletAppProps= new MidletProperties();
		return midletAppProps;
	}

	protected void checkPermissions(String permissions, String domainString, String notifyURL) throws AmsException {
	}


	protected void checkPresentAndEqual(String key, Hashtable jadProperties, MidletProperties manifestProperties, String notifyURL) throws AmsException {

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

	protected boolean checkUntrustedMidletSuite(MidletEntry entry) throws AmsException {
		return false;
	}

	protected void reportErrorStatus(AmsException e) {
	}

	protected void reportStatus(int status, MidletProperties properties) {
	}

	private String getRequiredEntry(MidletProperties properties, String key, String notifyURL) throws AmsException {
		String val= null;
		return val;
	}

	public void fetchMidlet(MidletEntry newEntry, MidpStatus statusHandler, int installOption, String url) throws AmsException {
	}

	protected String getJarURL(MidletProperties properties, String installNotifyURL, String jadURL) throws AmsException {
		String jarURL= null;
		return jarURL;
	}

	protected void checkForUpdate(MidletEntry newEntry, int installOption, MidpStatus statusHandler, String installNotifyURL) throws AmsException {
	}

	protected void fetchJarFile(String filename, String jarURL, int size, MidpStatus statusHandler, MidletEntry entry, String notifyURL) throws AmsException {
	}


	protected void installPRC(MidletEntry entry) {
	}

	protected void promptForUpdate(MidletEntry entry, MidpStatus statusHandler, int code, String installNotifyURL) throws AmsException {
	}

}
