/*
 * Shows a question as a form whose commands are the responses and returns the value of the
 * response the user picks. addResponse pairs each command with its value at the same position in
 * two vectors. getDisplayable puts the message and every command on a new form, with this object
 * as listener. commandAction stores the picked value before calling unlock, and openPrompt returns
 * that value after showDialog.
 */
package com.ibm.ive.midp.ams.ui;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

/**
 * A question to the user, with a command for each response; it answers the value of the
 * response chosen.
 */
public class QuestionPrompt extends ModalPrompt implements CommandListener {
    protected String fTitle;
    protected String fMessage;
    protected Vector fCommands = new Vector();
    protected Vector fValues = new Vector();
    protected int fAnswer;

    public QuestionPrompt(String title, String message) {
	fTitle = title;
	fMessage = message;
    }

    public void addResponse(String label, int value, int priority) {
	fCommands.addElement(new Command(label, Command.SCREEN, priority));
	fValues.addElement(new Integer(value));
    }

    protected Displayable getDisplayable() {
	Form form = new Form(fTitle);
	if (fMessage != null)
	    form.append(fMessage);
	for (int i = 0; i < fCommands.size(); i++)
	    form.addCommand((Command) fCommands.elementAt(i));
	form.setCommandListener(this);
	return form;
    }

    public void commandAction(Command aCommand, Displayable aDisplayable) {
	// indexOf finds the pressed command by position, and that same position in fValues holds the
	// value given to addResponse.
	fAnswer = ((Integer) fValues.elementAt(fCommands.indexOf(aCommand))).intValue();
	unlock();
    }

    /**
     * Blocks until the user answers.
     */
    public int openPrompt(Display display) {
	showDialog(display);
	return fAnswer;
    }
}
