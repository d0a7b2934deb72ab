/*
 * Shows the progress of a MIDlet install or update and answers the MidpStatus callbacks for it.
 * showStatusPage builds a form with a progress gauge and a cancel command and makes it current.
 * postBytesDownloaded then rescales and fills that gauge, and the prompt methods block on modal
 * dialogs until the user answers. installFailed and installSucceeded switch the display to the
 * fail or success page given to the constructor. Cancel only sets a flag that isCancelled reports,
 * and showStatusPage must run before postBytesDownloaded because the gauge exists only after
 * createWidgets.
 */
package com.ibm.ive.midp.ams.ui;

import com.ibm.ive.midp.MidpMsg;
import com.ibm.ive.midp.ams.AmsException;
import com.ibm.ive.midp.ams.MidletEntry;
import com.ibm.ive.midp.ams.MidpConstants;
import com.ibm.ive.midp.ams.MidpStatus;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;

/**
 * This class implements the MidpStatus interface. It provides visual
 * feedback to the user when performing an operation (eg. installing,
 * upgrading,etc) on a MIDlet.
 */
public class ActionStatus implements MidpStatus, CommandListener {
    protected Gauge fGauge;
    protected Display fDisplay;
    protected Displayable fSuccessPage;
    protected Displayable fFailPage;
    protected boolean fCancelled = false;
    
    
    /**
     * The success and failure pages are where the display goes once the install ends; InstallPage
     * passes the MIDlet list and itself.
     */
    public ActionStatus(Displayable successPage, Displayable failPage, Display display) {
	fDisplay = display;
	fSuccessPage = successPage;
	fFailPage = failPage;
    }
    
    public Displayable showStatusPage(String message) {
	Displayable d = createWidgets(message);
	fDisplay.setCurrent(d);
	return d; 
    }

    protected Displayable createWidgets(String message) {
 	// Create a form.
	Form form = new Form(MidpMsg.getString("ActionStatus.createWidgets.title"));
	form.append(message);
	
	// Create a gauge to display download progress.
	fGauge = new Gauge(MidpMsg.getString("ActionStatus.createWidgets.progress.label"), false, 10, 0);
	form.append(fGauge);
	
	// Add a cancel command.
	Command cancelCommand = new Command(MidpMsg.getString("ActionStatus.createWidgets.command.cancel"), Command.CANCEL, 0);
	form.addCommand(cancelCommand);
	form.setCommandListener(this);
	
	return form;
    }

    public boolean isCancelled() {
	return fCancelled;
    }
    
    public void postActiveTask(int taskID) {
    }
    
    /**
     * The maximum is reset only when totalSize differs, so a download of 5000 bytes sets the
     * maximum once and then moves the value, for example to 1200.
     */
    public void postBytesDownloaded(int bytes, int totalSize) {
	// Set the maximum size if necessary.
	if (fGauge.getMaxValue() != totalSize)
	    fGauge.setMaxValue(totalSize);

	// Set the current value of the gauge.
	fGauge.setValue(bytes);
    }
    
    public String[] promptForUserAndPassword(String location) {
	NamePasswordPrompt prompt = new NamePasswordPrompt(location);
	return prompt.openPrompt(fDisplay);
    }
    
    public boolean promptForAnswer(MidletEntry entry, int question) {
	String message = null;
	// Each question code is combined by OR with 1, 2 or 4 to pick the same, older or newer version
	// message, with or without the QUESTION_WITHOUT_JAD bit; a code that matches no case leaves
	// message null.
	switch(question) {
	    case MidpConstants.QUESTION_VERSION_EXISTS | 1:
	    case MidpConstants.QUESTION_VERSION_EXISTS | MidpConstants.QUESTION_WITHOUT_JAD | 1:
		message = MidpMsg.getString("ActionStatus.promptForAnswer.same_version_exists");
		break;
	    case MidpConstants.QUESTION_VERSION_EXISTS | 2:
	    case MidpConstants.QUESTION_VERSION_EXISTS | MidpConstants.QUESTION_WITHOUT_JAD | 2:
		message = MidpMsg.getString("ActionStatus.promptForAnswer.older_version_exists");		
		break;
	    case MidpConstants.QUESTION_VERSION_EXISTS | 4:
	    case MidpConstants.QUESTION_VERSION_EXISTS | MidpConstants.QUESTION_WITHOUT_JAD | 4:
	        message = MidpMsg.getString("ActionStatus.promptForAnswer.newer_version_exists");
	        break;
	    case MidpConstants.QUESTION_UNTRUSTED:
		message = MidpMsg.getString("ActionStatus.promptForAnswer.untrusted_midlet");
		break;
	}
	QuestionPrompt questionPrompt = new QuestionPrompt(MidpMsg.getString("ActionStatus.promptForAnswer.title"), message);
	questionPrompt.addResponse(MidpMsg.getString("ActionStatus.promptForAnswer.no"), 1, 1);
	// Yes is registered with 0 and No with 1, so only a 0 from openPrompt yields true and any
	// other value yields false.
	questionPrompt.addResponse(MidpMsg.getString("ActionStatus.promptForAnswer.yes"), 0, 0);
	int returnValue = questionPrompt.openPrompt(fDisplay);
	
	if(returnValue == 0)
	    return true;
	else
	    return false;
    }
    
    public void installFailed(AmsException reason) {
	// Display an alert if we're not showing a jad authentication dialog.
	if (reason.getStatus() != 13) {
	    Alert errorAlert = new Alert(MidpMsg.getString("ActionStatus.installFailed.error.title"), reason.getMessage(), null, AlertType.ERROR);
	    fDisplay.setCurrent(errorAlert, fFailPage);
	}
	else
	    fDisplay.setCurrent(fFailPage);
    }
    
    public void installSucceeded(MidletEntry entry) {
	// Rebuild the MIDlet list when an installation completes.
	AmsMidlet.getMidletList(fDisplay).rebuildPage();
	// The list is rebuilt before switching, so a success page that is the MIDlet list already
	// shows the new entry.
	fDisplay.setCurrent(fSuccessPage);
    }

    /**
     * Cancel stops nothing directly; it only sets the flag, which is never cleared again for this
     * instance.
     */
    public void commandAction(Command aCommand, Displayable aDisplayable) {
	if (aCommand.getCommandType() == Command.CANCEL)
	    fCancelled = true;
    }
}
