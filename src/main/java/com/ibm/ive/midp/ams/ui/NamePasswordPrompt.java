package com.ibm.ive.midp.ams.ui;

import com.ibm.ive.midp.MidpMsg;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

/**
 * This class enables the user to display and retrieve a username 
 * and password. It is typically called by ActionStatus on behalf 
 * of InstallProcess.
 */
public class NamePasswordPrompt extends ModalPrompt implements CommandListener {
    protected String fRealm;
    protected TextField fUserField;
    protected TextField fPasswordField;
    protected Command fLoginCommand;
    protected Command fCancelCommand;
    protected boolean fCanceled;
    
    /**
     * The realm is shown in the prompt message. ActionStatus passes the download location here.
     */
    public NamePasswordPrompt(String realm) {
	fRealm = realm;
    }
    
    protected Displayable getDisplayable() {
	// Create a form.
	Form form = new Form(MidpMsg.getString("NamePasswordPrompt.getDisplayable.title"));
	form.append(MidpMsg.getString("NamePasswordPrompt.getDisplayable.message", fRealm));
	
	// Create entry fields in which the user may enter a username
	// and password.
	fUserField = new TextField(MidpMsg.getString("NamePasswordPrompt.getDisplayable.username"), "", 50, TextField.ANY);
	form.append(fUserField);
	fPasswordField = new TextField(MidpMsg.getString("NamePasswordPrompt.getDisplayable.password"), "", 50, TextField.PASSWORD);
	form.append(fPasswordField);
	
	// Add login and cancel commands.
	fLoginCommand = new Command(MidpMsg.getString("NamePasswordPrompt.getDisplayable.command.login"), Command.OK, 0);
	form.addCommand(fLoginCommand);
	
	fCancelCommand = new Command(MidpMsg.getString("NamePasswordPrompt.getDisplayable.command.cancel"), Command.CANCEL, 1);
	form.addCommand(fCancelCommand);
	form.setCommandListener(this);
	
	return form;
    }

    /**
     * Any command, login or cancel, releases the thread waiting in openPrompt.
     */
    public void commandAction(Command aCommand, Displayable aDisplayable) {
	// Mark the download as canceled if the cancel
	// command was selected.
	if (aCommand == fCancelCommand) 
	    fCanceled = true;

	unlock();
    }
    
    /**
     * This blocks until the user answers. It returns null on cancel, otherwise the user name at
     * index 0 and the password at index 1, either of which may be empty. fCanceled is reset so the
     * prompt can be opened again.
     */
    String[] openPrompt(Display display) {
	fCanceled = false;
	super.showDialog(display);

	if (fCanceled)
	    return null;

	String[] results = new String[2];
	results[0] = fUserField.getString();
	results[1] = fPasswordField.getString();
	return results;
    }
}
