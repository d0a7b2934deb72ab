/*
 * Shows the details of one installed MIDlet and handles its Back, Update and Permissions commands.
 * show records the current screen, builds a fresh form from the entry and its properties, and
 * makes that form current. Back restores the recorded screen, Permissions opens a PermissionsPage,
 * and Update starts an InstallProcess on a new thread with an ActionStatus that returns to the
 * info form. show must be called before any command arrives, because fDisplay and the command
 * fields are set only there.
 */
package com.ibm.ive.midp.ams.ui;

import com.ibm.ive.midp.MidpMsg;
import com.ibm.ive.midp.ams.InstallProcess;
import com.ibm.ive.midp.ams.MidletCatalog;
import com.ibm.ive.midp.ams.MidletEntry;

import java.util.Hashtable;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

/**
 * This class displays information about an installed MIDlet.
 * It creates a Form which displays information about a MIDlet
 * including name, description, version, etc.  A command listener 
 * is attached to this page, and if the user selects the "update" 
 * command the InstallProcess and ActionStatus classes are used to 
 * update the selected MIDlet.
 */
public class MidletInfoPage implements CommandListener {
    protected Command fBackCommand;
    protected Command fUpdateCommand;
    protected Command fPermissionsCommand;
    
    /**
     * The entry and catalog are fixed at construction and are used both to fill the form and to
     * run the update.
     */
    protected MidletEntry fMidletEntry;
    protected MidletCatalog fCatalog;
    protected Displayable fPreviousDisplayable;
    protected Display fDisplay;
    
    public MidletInfoPage(MidletEntry entry, MidletCatalog catalog){
	fMidletEntry = entry;
	fCatalog = catalog;
    }
    
    protected Form buildForm() {
	Form form = new Form(MidpMsg.getString("MidletInfoPage.buildForm.title"));
	addInfoItems(form);

	fBackCommand = new Command(MidpMsg.getString("MidletInfoPage.buildForm.command.back"), Command.BACK, 0);
	form.addCommand(fBackCommand);
	fUpdateCommand = new Command(MidpMsg.getString("MidletInfoPage.buildForm.command.update"), Command.SCREEN, 0);
	form.addCommand(fUpdateCommand);
	fPermissionsCommand = new Command(MidpMsg.getString("MidletInfoPage.buildForm.command.permissions"), Command.SCREEN, 1);
	form.addCommand(fPermissionsCommand);
	form.setCommandListener(this);
	
	return form;
    }

    protected void addInfoItems(Form form) {
	Hashtable properties = fMidletEntry.getProperties();
	form.append(new StringItem(MidpMsg.getString("MidletInfoPage.addInfoItems.name"), fMidletEntry.getName()));
	// Optional descriptor properties may be absent, so a missing description or info URL is
	// replaced by a localized placeholder instead of showing null.
	String description = (String)properties.get("MIDlet-Description");
	if (description == null)
	    description = MidpMsg.getString("MidletInfoPage.addInfoItems.no_description");
	form.append(new StringItem(MidpMsg.getString("MidletInfoPage.addInfoItems.description"), description));
	form.append(new StringItem(MidpMsg.getString("MidletInfoPage.addInfoItems.version"), fMidletEntry.getVersion()));
	String infoURL = (String)properties.get("MIDlet-Info-URL");
	if (infoURL == null)
	    infoURL = MidpMsg.getString("MidletInfoPage.addInfoItems.no_info_url");
	form.append(new StringItem(MidpMsg.getString("MidletInfoPage.addInfoItems.info_url"), infoURL));
	form.append(new StringItem(MidpMsg.getString("MidletInfoPage.addInfoItems.vendor"), fMidletEntry.getVendor()));
	form.append(new StringItem(MidpMsg.getString("MidletInfoPage.addInfoItems.security_domain"), fMidletEntry.getSecurityDomain()));
    }
    
    public void show(Display display) {
	fDisplay = display;
	// The previous screen is read before the new form replaces it, so Back returns to whatever was
	// showing when show was called.
	fPreviousDisplayable = fDisplay.getCurrent();
	fDisplay.setCurrent(buildForm());
    }
    
    public void commandAction(Command aCommand, Displayable aDisplayable) {
	if (aCommand == fBackCommand) {
	    fDisplay.setCurrent(fPreviousDisplayable);
	    return;
	}
	
	if (aCommand == fUpdateCommand){
	   startUpdateProcess();
	   return;
	}
	
        if (aCommand == fPermissionsCommand){
	   // The PermissionsPage receives the form that fired the command together with the display
	   // and the entry.
	   PermissionsPage page = new PermissionsPage(fDisplay,aDisplayable,fMidletEntry);
	   fDisplay.setCurrent(page);
	   return;
	}
    }

    protected void startUpdateProcess() {
	// Start the ActionStatus process and create a thread
	// for downloading the MIDlet.
	Displayable current = fDisplay.getCurrent();
	// current is still the info form here because the status page is shown later, so both a
	// successful and a failed update come back to the info form.
	ActionStatus status = new ActionStatus(current, current, fDisplay);
	String updateURL = fMidletEntry.getJadURL();

	// The JAD URL is preferred and the JAR URL is used only when there is no JAD URL; when both
	// are null an error alert is shown and no thread is started.
	if (updateURL == null)
	    updateURL = fMidletEntry.getJarURL();

	if (updateURL == null) {
	    Alert alert = new Alert(MidpMsg.getString("MidletInfoPage.startUpdateProcess.error.title"), MidpMsg.getString("MidletInfoPage.startUpdateProcess.error.update_location_unknown"), null, AlertType.ERROR);
	    fDisplay.setCurrent(alert);
	}	
	else {
	    // The second argument is 18 here, whereas InstallPage passes 17 for a new install.
	    InstallProcess process = new InstallProcess(updateURL, 18, status, fCatalog);
	    status.showStatusPage(MidpMsg.getString("MidletInfoPage.startUpdateProcess.message.updating_midlet", updateURL));
		
	    // The install runs off the event thread because ActionStatus prompts block in
	    // ModalPrompt.showDialog until a command callback unlocks them, and that callback could
	    // never arrive if the event thread itself were waiting.
	    Thread installThread = new Thread(process);
	    installThread.start();
	}
    }
}
