package com.ibm.ive.midp.ams.ui;

import com.ibm.ive.midp.IMIDletPermissions;
import com.ibm.ive.midp.MidpMsg;
import com.ibm.ive.midp.ams.MidletEntry;
import com.ibm.ive.midp.ams.MidletLoader;
import com.ibm.oti.security.ProtectionDomain;
import com.ibm.oti.security.SecurityPolicy;
import com.ibm.oti.security.UserPermissionAgent;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

/**
 * A Form that is also its own CommandListener. It shows each permission group of the suite's
 * protection domain that the domain leaves to the user as a choice of the modes it allows; Save
 * keeps the user's choices for the suite, Cancel and Back return to the previous screen.
 */
public class PermissionsPage extends Form implements CommandListener, IMIDletPermissions {
/**
 * Save and Cancel while there is something to choose, else Back.
 */
protected Command fSaveCommand;
protected Command fCancelCommand;
protected Command fBackCommand;
protected String	fMidletName;
protected String	fMidletVendor;
protected Display fDisplay;
/**
 * Keeps the screen to return to when this page is left.
 */
protected Displayable fPreviousDisplayable;
/**
 * The groups the user chooses for, by question.
 */
protected Hashtable	fPermissionGroups;
protected ProtectionDomain fDomain;

/**
 * A group that the domain denies: its question is shown with "not allowed" and no choice. An
 * allowed group shows "allowed".
 */
class PermissionsGroupErrorChoice extends PermissionsGroupChoice {

	PermissionsGroupErrorChoice(String question) {
		super(question);
		((PermissionsGroupChoice) this).fDeniedPermission = true;
	}
}

/**
 * Per-group state: the permission list, the default and highest modes, and flags.
 */
class PermissionsGroupChoice {
	private Vector fPermissions;
	private int			fDefaultPermission;
	private int			fHighestPermission;
	private boolean		fAllowedPermission;
	private boolean		fDeniedPermission;
	private int			fQuestionNumber;
	private Font boldFont;
		
	private PermissionsGroupChoice() {
		fPermissions = new Vector();
		fQuestionNumber = -1;
		boldFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
	}

	/**
	 * The question is the group's; its permissions come through addPermission.
	 */
	PermissionsGroupChoice(String question) {
		this();
	}

	/**
	 * The modes of the group are those of its first permission: the user's choice, else the
	 * domain's default, and the highest the domain allows.
	 */
	void init(String groupPermission) {
		fHighestPermission = fDomain.getHighestMode(groupPermission);
		int mode = MidletLoader.getPermissionMode(fMidletName, groupPermission);
		fDefaultPermission = mode >= 0 ? mode : fDomain.getDefaultMode(groupPermission);
		if (fDefaultPermission > fHighestPermission)
			fDefaultPermission = fHighestPermission;
		if (fHighestPermission > ProtectionDomain.BLANKET)
			fHighestPermission = ProtectionDomain.BLANKET;
	}

	/**
	 * Answers true when the permission is left to the user, so that the group offers it.
	 */
	public boolean addPermission(String permission) {
		if (fDomain.isAllowed(permission)) {
			fAllowedPermission = true;
			return false;
		}
		if (fDomain.getHighestMode(permission) == ProtectionDomain.NO) {
			fDeniedPermission = true;
			return false;
		}
		if (fPermissions.isEmpty())
			init(permission);
		fPermissions.addElement(permission);
		return true;
	}

	/**
	 * Adds the question, in bold, and the choice of modes from "no" to the highest, with the
	 * current mode selected; a denied group gets "not allowed" instead of a choice.
	 */
	void addChoiceGroup(String question) {
		StringItem label = new StringItem(null, question);
		label.setFont(boldFont);
		append(label);
		if (fPermissions.isEmpty()) {
			append(MidpMsg.getString(fAllowedPermission && !fDeniedPermission ? "PermissionsPage.allowed" : "PermissionsPage.not_allowed"));
			return;
		}
		ChoiceGroup choice = new ChoiceGroup(null, Choice.POPUP);
		for (int mode = ProtectionDomain.NO; mode <= fHighestPermission; mode++)
			choice.append(MidpMsg.getString("PermissionsPage.mode." + mode), null);
		choice.setSelectedIndex(fDefaultPermission, true);
		fQuestionNumber = append(choice);
	}	

	/**
	 * Keeps the chosen mode for each permission of the group that it changes, and records the
	 * group among the questions the user has answered for the suite.
	 */
	public void saveUserChoices() {
		int mode = ((ChoiceGroup) get(fQuestionNumber)).getSelectedIndex();
		for (int i = 0; i < fPermissions.size(); i++) {
			String permission = (String) fPermissions.elementAt(i);
			if (MidletLoader.getPermissionMode(fMidletName, permission) != mode)
				MidletLoader.setPermissionMode(fMidletName, permission, mode);
		}
		String answered = MidletLoader.getMetadataEntry(fMidletName, fMidletVendor, UserPermissionAgent.USER_CHOICES);
		String question = getQuestion(this);
		if (answered == null)
			answered = question;
		else if (("," + answered + ",").indexOf("," + question + ",") == -1)
			answered = answered + "," + question;
		MidletLoader.setMetadataEntry(fMidletName, fMidletVendor, UserPermissionAgent.USER_CHOICES, answered);
	}
}

public PermissionsPage(Display display, Displayable previousDisplayable, MidletEntry entry) {
	super(null);
	setTitle(MidpMsg.getString("PermissionsPage.title"));
	fDisplay = display;
	fPreviousDisplayable = previousDisplayable;
	fMidletName = entry.getName();
	fMidletVendor = entry.getVendor();
	fDomain = SecurityPolicy.getDefault().getProtectionDomain(entry.getSecurityDomain());
	fPermissionGroups = new Hashtable();
	buildForm();
}

/**
 * The question of a group the user chooses for.
 */
String getQuestion(PermissionsGroupChoice choice) {
	Enumeration questions = fPermissionGroups.keys();
	while (questions.hasMoreElements()) {
		String question = (String) questions.nextElement();
		if (fPermissionGroups.get(question) == choice)
			return question;
	}
	return null;
}

protected void buildForm() {
	deleteAll();
	fPermissionGroups.clear();
	buildChoices();
	if (checkEmpty()) {
		append(MidpMsg.getString("PermissionsPage.nothing_to_choose"));
		fBackCommand = new Command(MidpMsg.getString("MidletInfoPage.buildForm.command.back"), Command.BACK, 0);
		addCommand(fBackCommand);
	} else {
		fSaveCommand = new Command(MidpMsg.getString("PermissionsPage.command.save"), Command.OK, 0);
		addCommand(fSaveCommand);
		fCancelCommand = new Command(MidpMsg.getString("InstallPage.buildForm.command.cancel"), Command.CANCEL, 0);
		addCommand(fCancelCommand);
	}
	setCommandListener(this);
}

/**
 * A choice for each group that the domain leaves to the user; a denied group is shown as such.
 */
protected void buildChoices() {
	for (int i = 0; i < GROUP_QUESTIONS.length; i++) {
		PermissionsGroupChoice choice = new PermissionsGroupChoice(GROUP_QUESTIONS[i]);
		for (int j = 0; j < GROUP_PERMISSIONS[i].length; j++)
			choice.addPermission(GROUP_PERMISSIONS[i][j]);
		if (!choice.fPermissions.isEmpty()) {
			choice.addChoiceGroup(GROUP_QUESTIONS[i]);
			fPermissionGroups.put(GROUP_QUESTIONS[i], choice);
		} else if (choice.fDeniedPermission) {
			new PermissionsGroupErrorChoice(GROUP_QUESTIONS[i]).addChoiceGroup(GROUP_QUESTIONS[i]);
		} else {
			choice.addChoiceGroup(GROUP_QUESTIONS[i]);
		}
	}
}

/**
 * Checks to make sure there is some data in this page
 * 
 */
private boolean checkEmpty() {
	return fPermissionGroups.isEmpty();
}

public void commandAction(Command command, Displayable next) {
	if (command == fSaveCommand)
		handleSave();
	else if (command == fCancelCommand)
		handleCancel();
	else
		returnToPreviousDisplayable();
}

/**
 * The choices are left as they were.
 */
protected void handleCancel() {
	returnToPreviousDisplayable();
}

protected void returnToPreviousDisplayable() {
	fDisplay.setCurrent(fPreviousDisplayable);
}

protected void handleSave() {
	Enumeration groups = fPermissionGroups.elements();
	while (groups.hasMoreElements())
		((PermissionsGroupChoice) groups.nextElement()).saveUserChoices();
	returnToPreviousDisplayable();
}

}
