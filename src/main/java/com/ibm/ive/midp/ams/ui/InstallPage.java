package com.ibm.ive.midp.ams.ui;

import com.ibm.ive.midp.MidpMsg;
import com.ibm.ive.midp.ams.InstallProcess;
import com.ibm.ive.midp.ams.MidletCatalog;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.lcdui.TextField;

/**
 * This class is responsible for displaying the install Form.
 * It provides the user with a series of entry fields for
 * specifying the URL from which to download a MIDlet.
 */
public class InstallPage extends Form implements CommandListener, ItemStateListener {
    protected TextField fLocationEntry;
    protected ChoiceGroup fCompletions;
    /**
     * Entry 0 is a placeholder that itemStateChanged ignores. Choosing any other entry appends its
     * text to the location field.
     */
    protected static final String[] COMPLETIONS = {"...","http://","www.",".com",".net",".org","/"};
    protected Command fActionCommand;
    protected Command fCancelCommand;
    protected MidletList fMidletList;
    protected Display fDisplay;
    protected MidletCatalog fCatalog; 
    
    public InstallPage(Display display, MidletList list, MidletCatalog repo) {
	// The title is set through setTitle after the superclass is built with no title.
	super(null);
	setTitle(MidpMsg.getString("InstallPage.constructor.title"));
	fCatalog = repo;
	fDisplay = display;
	fMidletList = list;
	buildForm();
    }
    
    protected void buildForm() {
	// Clearing first keeps items from being duplicated if the form is built again.
	this.deleteAll();
	
	// Create a list of completion items.
	fCompletions = new ChoiceGroup(MidpMsg.getString("InstallPage.buildForm.completions"), Choice.POPUP, COMPLETIONS, null);
	append(fCompletions);
	
	// Create a text entry field where the user will enter the location
	// of the Midlet they want to download.
	fLocationEntry = new TextField(MidpMsg.getString("InstallPage.buildForm.location"), "", 200, TextField.URL);
	append(fLocationEntry);

	// Add install and cancel commands.
	fActionCommand = new Command(MidpMsg.getString("InstallPage.buildForm.command.install"), Command.OK, 0);
	addCommand(fActionCommand);
	fCancelCommand = new Command(MidpMsg.getString("InstallPage.buildForm.command.cancel"), Command.BACK, 0);
	addCommand(fCancelCommand);
	
	setCommandListener(this);
	setItemStateListener(this);
    }

    public void commandAction(Command aCommand, Displayable aDisplayable) {
	if (aCommand == fCancelCommand) {
	    fDisplay.setCurrent(fMidletList);
	    return;
	}
	
	if (aCommand == fActionCommand) {
	    startInstallProcess();
	    return;
	}	
    }
    
    protected void startInstallProcess() {
	// Start the ActionStatus process and create a thread
	// for downloading the MIDlet.
	ActionStatus status = new ActionStatus(fMidletList, this, fDisplay);
	InstallProcess process = new InstallProcess(fLocationEntry.getString(), 17, status, fCatalog);
	// The status page has to exist before the thread starts, because it creates the gauge that
	// progress reports update.
	status.showStatusPage(MidpMsg.getString("InstallPage.startInstallProcess.message", fLocationEntry.getString()));
		
	Thread installThread = new Thread(process);
	installThread.start();
    }

    public void itemStateChanged(Item anItem) {
	if (anItem == fCompletions) {
	    // Add the selected completion to the entry field. 
	    int selected = fCompletions.getSelectedIndex();
	    if (selected != 0) {
		String text = fCompletions.getString(selected);
		fLocationEntry.insert(text, fLocationEntry.size());
	    }
	}
    }
}
