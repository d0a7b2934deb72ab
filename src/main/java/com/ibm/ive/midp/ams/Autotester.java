/*
 * Installs a midlet from one URL over and over, launching it and then uninstalling it, until a
 * download fails after at least one success. Each round runs an InstallProcess synchronously with
 * a fresh DummyStatus, which afterwards holds either the installed entry or the failure.
 */
package com.ibm.ive.midp.ams;

import com.ibm.ive.midp.MidpMsg;
import com.ibm.ive.midp.ams.ui.MidletList;

public class Autotester {
	protected MidletCatalog fCatalog;
	protected LaunchConfiguration fConfiguration;
	protected String fDebugArgs;

	/**
	 * Constructor for Autotester.
	 */
	public Autotester(MidletCatalog catalog, LaunchConfiguration configuration, String debugArgs) {
		fCatalog= catalog;
		fConfiguration= configuration;
		fDebugArgs= debugArgs;
	}

	public void runTests(String url) {
		boolean done= false;
		boolean firstTime= true;
		while (!done) {
			DummyStatus status= new DummyStatus();
			InstallProcess process= new InstallProcess(url, 24, status, fCatalog);
			process.run();
			MidletEntry installedMidlet= status.getInstallMidlet();

			// On success the midlet is launched by name, then removed so the next round installs
			// it afresh; an uninstall failure is only printed and the loop goes on.
			if (installedMidlet != null) {
				firstTime= false;
				MidletList.launchPrc(installedMidlet.getName());

				try {
					fCatalog.uninstallMidlet(installedMidlet);
				} catch (AmsException e) {
					System.err.println(MidpMsg.getString("Autotester.runTests.error.error_removing_midlet"));
					e.printStackTrace();
				}

			} else {
				AmsException e= status.getFailureReason();
				switch (e.getStatus()) {
					// Status 11 is the server-busy failure (InstallProcess raises it for HTTP
					// 503): wait 100 ms and retry, whether or not a midlet has come yet.
					case 11 :
						// server busy: retry shortly
						System.out.println(MidpMsg.getString("Autotester.runTests.error.server_busy"));
						try {
							Thread.sleep(100);
						} catch (InterruptedException ie) {
						}
						break;
					default :
						// Until one install has succeeded, other failures are printed and retried,
						// so the loop waits for the first midlet to be published; after that they
						// end the loop.
						if (!firstTime) {
							System.out.println(MidpMsg.getString("Autotester.runTests.error.error_downloading_midlet"));
							e.printStackTrace();
							done= true;
						} else {
							e.printStackTrace();
							System.out.println(MidpMsg.getString("Autotester.runTests.waiting_for_first_midlet"));
						}
				}
			}
		}

	}
}
