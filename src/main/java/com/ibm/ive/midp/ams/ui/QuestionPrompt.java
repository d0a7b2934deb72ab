package com.ibm.ive.midp.ams.ui;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

/**
 * A question to the user with a command for each response.
 */
public class QuestionPrompt extends ModalPrompt {

	public QuestionPrompt(String title, String message) {
	}

	public void addResponse(String label, int value, int priority) {
	}

	public int openPrompt(Display display) {
		return -1;
	}

	protected Displayable getDisplayable() {
		return null;
	}
}
