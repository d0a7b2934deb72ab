/*
 * Presents the installed MIDlets from the default catalog as an implicit list, one "name -
 * version" row with its icon per entry. rebuildPage re-reads the catalog while holding the
 * catalog's lock and adds Delete, Launch and Details only when at least one MIDlet exists; Install
 * is added once and always stays. commandAction routes each command to an InstallPage, to an
 * uninstall followed by a rebuild, to a native launch by name, or to a MidletInfoPage. The
 * selection-based actions take the same catalog lock so indexes match the catalog contents.
 */
package com.ibm.ive.midp.ams.ui;

import com.ibm.ive.midp.MidpMsg;
import com.ibm.ive.midp.ams.AmsException;
import com.ibm.ive.midp.ams.LaunchConfiguration;
import com.ibm.ive.midp.ams.MidletCatalog;
import com.ibm.ive.midp.ams.MidletEntry;

import java.io.IOException;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

/**
 * The MidletList class extends javax.microedition.lcdui.List and presents
 * the user with a view of installed MIDlets.  Users of this class can
 * access the "install" and "uninstall" commands from this Form.  
 */
public class MidletList extends List implements CommandListener
{    
    protected MidletCatalog fCatalog;
    protected Display fDisplay;
    protected LaunchConfiguration fConfiguration;
    protected Command fInstallCommand;
    protected Command fDeleteCommand;
    protected Command fLaunchCommand;
    protected Command fDetailsCommand;
	
    public MidletList(Display display) {
	super(MidpMsg.getString("MidletList.constructor.title"), List.IMPLICIT);
	fDisplay = display;
	setCommandListener(this);

	// The catalog is set and the list filled before the Install command is added; rebuildPage
	// never touches fInstallCommand.
	setMidletRepository(MidletCatalog.getDefault());
	
	fInstallCommand = new Command(MidpMsg.getString("MidletList.constructor.command.install"), Command.SCREEN, 0);
	addCommand(fInstallCommand);
    }
    
    protected void saveCatalog() {
	fCatalog.close();
    }
    
    protected void setMidletRepository(MidletCatalog repo) {
	fCatalog = repo;
	rebuildPage();
    }

    public void rebuildPage() {
	this.deleteAll();
	// Holding the catalog's lock keeps the count and the per-index getMidlet calls consistent with
	// the other methods that lock the same object.
	synchronized(fCatalog) {
		int midletCount = fCatalog.getCount();
		for (int i = 0; i < midletCount; ++i) {
		    MidletEntry entry = fCatalog.getMidlet(i);
		    append(getMidletString(entry), entry.getIcon());
		}
	
		// The old item commands are removed before new ones are made, so repeated rebuilds never
		// duplicate them, and an empty catalog ends with none of them, meaning no selection-based
		// action can fire on an empty list.
		if (fDeleteCommand != null) {
		    removeCommand(fDeleteCommand);
		    fDeleteCommand = null;
		}
	    
		if (fLaunchCommand != null) {
		    removeCommand(fLaunchCommand);
		    fLaunchCommand = null;
		}
	    
		if (fDetailsCommand != null) {
		    removeCommand(fDetailsCommand);
		    fDetailsCommand = null;
		}
	    
		if (midletCount > 0) {
		    fDeleteCommand = new Command(MidpMsg.getString("MidletList.rebuildPage.command.delete.7"), Command.ITEM, 1);
		    addCommand(fDeleteCommand);
		    fLaunchCommand = new Command(MidpMsg.getString("MidletList.rebuildPage.command.launch"), Command.OK, 0);
		    addCommand(fLaunchCommand);
		    fDetailsCommand = new Command(MidpMsg.getString("MidletList.rebuildPage.command.details"), Command.SCREEN, 0);
		    addCommand(fDetailsCommand);
		}
	}
    }

    /**
     * String.valueOf turns a null name into "null"; a name "Game" with version "1.0" becomes "Game
     * - 1.0".
     */
    protected String getMidletString(MidletEntry entry) {
	// Create a string name based in the MIDlet's name and version.
	return new StringBuffer(String.valueOf(entry.getName())).append(" - ").append(entry.getVersion()).toString();
    }

    public void commandAction(Command aCommand, Displayable aDisplayable) {
	// Switch to an InstallPage if the install command
	// was selected.
	if (aCommand == fInstallCommand) {
	    // The InstallPage gets this list so its Cancel returns here and a finished install lands
	    // back here as the success page.
	    InstallPage iPage = new InstallPage(fDisplay, this, fCatalog);
	    fDisplay.setCurrent(iPage);
	    return;
	}
	
	// Uninstall the selected MIDlet in the list is
	// the delete command was selected.
	if (aCommand == fDeleteCommand) {
	    deleteMidlet();
	    return;
	}
	
	// Launch the selected MIDlet if the select
	// command was choosen.
	if (aCommand == fLaunchCommand) {
	    launchMidlet();
	    return;
	}
	
	if (aCommand == fDetailsCommand) {
	    handleDetails();
	}
    }

    protected void handleDetails() {
	synchronized(fCatalog) {
	    // The selected index is used directly as a catalog index, which only works because rows
	    // are appended in catalog order.
	    MidletEntry entry = fCatalog.getMidlet(getSelectedIndex());
	    MidletInfoPage page = new MidletInfoPage(entry, fCatalog);
	    page.show(fDisplay);
	}
    }
    
    protected void deleteMidlet() {
	synchronized(fCatalog) {
	    MidletEntry entry = fCatalog.getMidlet(getSelectedIndex());
	    try {
		// An AmsException is only printed, and the list is still rebuilt afterwards.
		fCatalog.uninstallMidlet(entry);
	    } catch (AmsException e) {
		e.printStackTrace();
	    }
	}
	// rebuildPage is called after the synchronized block ends; it takes the catalog lock itself.
	rebuildPage();
    }
    
    protected void launchMidlet() {
	synchronized(fCatalog) {
	    MidletEntry entry = fCatalog.getMidlet(getSelectedIndex());
	    // The MIDlet is launched natively by its entry name.
	    launchPrc(entry.getName());
	    
	}
    }
    
    
    //Methods for launching a PRC from a native application
    public static void launchPrc(String PRCName) {
         // An IOException from the native launch is reported on standard error and not passed on
         // to the caller.
         try {
             launchPrcImpl(PRCName);
         } catch (IOException e) {
             System.err.println("IOException during launching PRC");
         }
    }

    private boolean foundPrc(String PRCName) {
         try {
             return foundPrcImpl(PRCName);
         } catch (IOException e) {
             System.err.println("IOException during finding PRC");
             // When the native lookup fails with an IOException, this reports the PRC as found.
             return true;
         }
    }
    
    private static native void launchPrcImpl(String PRCName) throws IOException;
    private native boolean foundPrcImpl(String PRCName) throws IOException;

}
