package com.ibm.ive.midp.ams.ui;

import com.ibm.ive.midp.IMIDletPermissions;
import com.ibm.ive.midp.ams.MidletEntry;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;

/**
 * A Form that is also its own CommandListener. Every constructor and method shown here throws
 * Error on entry, so no instance can be built and callers see an Error rather than an IOException
 * or other Exception.
 */
public class PermissionsPage extends Form implements CommandListener, IMIDletPermissions {
/**
 * The save, cancel and back commands are never assigned here, because the constructor throws
 * before any field is set.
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
 * Stays null on every path shown, because construction never completes.
 */
protected Hashtable	fPermissionGroups;

/**
 * Subclass of PermissionsGroupChoice. Its constructor passes null to the superclass, whose
 * constructor throws, so the throw below is never reached.
 */
class PermissionsGroupErrorChoice extends PermissionsGroupChoice {

	/**
	 * The question argument is ignored and never passed to the superclass.
	 */
	PermissionsGroupErrorChoice(String question) {
		// This calls PermissionsGroupChoice(String), which throws Error before control comes back
		// here.
		super(null);
		throw new Error("Unresolved compilation problems: \n\tThe import com.ibm.oti.security cannot be resolved\n\tProtectionDomain cannot be resolved (or is not a valid type) for the field PermissionsPage.fDomain\n\tfDomain cannot be resolved\n\tSecurityPolicy cannot be resolved\n\tThe method deleteAll() is undefined for the type PermissionsPage\n\tfDomain cannot be resolved\n\tfDomain cannot be resolved\n\tThe method getPermissionMode(String, String) is undefined for the type MidletLoader\n\tfDomain cannot be resolved\n\tProtectionDomain cannot be resolved\n\tProtectionDomain cannot be resolved\n\tfDomain cannot be resolved\n\tfDomain cannot be resolved\n\tProtectionDomain cannot be resolved\n\tProtectionDomain cannot be resolved\n\tProtectionDomain cannot be resolved\n\tProtectionDomain cannot be resolved\n\tProtectionDomain cannot be resolved\n\tThe method setFont(Font) from the type StringItem is not visible\n\tUserPermissionAgent cannot be resolved\n\tUserPermissionAgent cannot be resolved\n\tThe method getMetadataEntry(String, String, String) is undefined for the type MidletLoader\n\tThe method setMetadataEntry(String, String, String, String) is undefined for the type MidletLoader\n\tThe method getPermissionMode(String, String) is undefined for the type MidletLoader\n\tThe method setPermissionMode(String, String, int) is undefined for the type MidletLoader\n");
	}
}

/**
 * Per-group state: the permission list, the default and highest modes, and flags. No constructor
 * finishes, so none of these fields is ever set.
 */
class PermissionsGroupChoice {
	private Vector fPermissions;
	private int			fDefaultPermission;
	private int			fHighestPermission;
	private boolean		fAllowedPermission;
	private boolean		fDeniedPermission;
	private int			fQuestionNumber;
	private Font boldFont;
		
	/**
	 * Private and never called from the code shown. It throws like every other member.
	 */
	private PermissionsGroupChoice() {
		throw new Error("Unresolved compilation problems: \n\tThe import com.ibm.oti.security cannot be resolved\n\tProtectionDomain cannot be resolved (or is not a valid type) for the field PermissionsPage.fDomain\n\tfDomain cannot be resolved\n\tSecurityPolicy cannot be resolved\n\tThe method deleteAll() is undefined for the type PermissionsPage\n\tfDomain cannot be resolved\n\tfDomain cannot be resolved\n\tThe method getPermissionMode(String, String) is undefined for the type MidletLoader\n\tfDomain cannot be resolved\n\tProtectionDomain cannot be resolved\n\tProtectionDomain cannot be resolved\n\tfDomain cannot be resolved\n\tfDomain cannot be resolved\n\tProtectionDomain cannot be resolved\n\tProtectionDomain cannot be resolved\n\tProtectionDomain cannot be resolved\n\tProtectionDomain cannot be resolved\n\tProtectionDomain cannot be resolved\n\tThe method setFont(Font) from the type StringItem is not visible\n\tUserPermissionAgent cannot be resolved\n\tUserPermissionAgent cannot be resolved\n\tThe method getMetadataEntry(String, String, String) is undefined for the type MidletLoader\n\tThe method setMetadataEntry(String, String, String, String) is undefined for the type MidletLoader\n\tThe method getPermissionMode(String, String) is undefined for the type MidletLoader\n\tThe method setPermissionMode(String, String, int) is undefined for the type MidletLoader\n");
	}

	/**
	 * Throws Error whatever the question is, including null.
	 */
	PermissionsGroupChoice(String question) {
		throw new Error("Unresolved compilation problems: \n\tThe import com.ibm.oti.security cannot be resolved\n\tProtectionDomain cannot be resolved (or is not a valid type) for the field PermissionsPage.fDomain\n\tfDomain cannot be resolved\n\tSecurityPolicy cannot be resolved\n\tThe method deleteAll() is undefined for the type PermissionsPage\n\tfDomain cannot be resolved\n\tfDomain cannot be resolved\n\tThe method getPermissionMode(String, String) is undefined for the type MidletLoader\n\tfDomain cannot be resolved\n\tProtectionDomain cannot be resolved\n\tProtectionDomain cannot be resolved\n\tfDomain cannot be resolved\n\tfDomain cannot be resolved\n\tProtectionDomain cannot be resolved\n\tProtectionDomain cannot be resolved\n\tProtectionDomain cannot be resolved\n\tProtectionDomain cannot be resolved\n\tProtectionDomain cannot be resolved\n\tThe method setFont(Font) from the type StringItem is not visible\n\tUserPermissionAgent cannot be resolved\n\tUserPermissionAgent cannot be resolved\n\tThe method getMetadataEntry(String, String, String) is undefined for the type MidletLoader\n\tThe method setMetadataEntry(String, String, String, String) is undefined for the type MidletLoader\n\tThe method getPermissionMode(String, String) is undefined for the type MidletLoader\n\tThe method setPermissionMode(String, String, int) is undefined for the type MidletLoader\n");
	}

	/**
	 * Throws Error; groupPermission is never examined.
	 */
	void init(String groupPermission) {
		throw new Error("Unresolved compilation problems: \n\tfDomain cannot be resolved\n\tThe method getPermissionMode(String, String) is undefined for the type MidletLoader\n\tfDomain cannot be resolved\n\tProtectionDomain cannot be resolved\n\tProtectionDomain cannot be resolved\n");
	}

	/**
	 * Declared to return boolean, but it can only end by throwing Error, so no caller ever
	 * receives a result.
	 */
	public boolean addPermission(String permission) {
		throw new Error("Unresolved compilation problems: \n\tfDomain cannot be resolved\n\tfDomain cannot be resolved\n");

	}

	/**
	 * Throws Error before anything is added to the form.
	 */
	void addChoiceGroup(String question) {
		throw new Error("Unresolved compilation problems: \n\tProtectionDomain cannot be resolved\n\tProtectionDomain cannot be resolved\n\tProtectionDomain cannot be resolved\n\tProtectionDomain cannot be resolved\n\tProtectionDomain cannot be resolved\n\tThe method setFont(Font) from the type StringItem is not visible\n");
	}	

	/**
	 * Throws Error, so no user choice is persisted through this path.
	 */
	public void saveUserChoices() {
		throw new Error("Unresolved compilation problems: \n\tUserPermissionAgent cannot be resolved\n\tUserPermissionAgent cannot be resolved\n\tThe method getMetadataEntry(String, String, String) is undefined for the type MidletLoader\n\tThe method setMetadataEntry(String, String, String, String) is undefined for the type MidletLoader\n\tThe method getPermissionMode(String, String) is undefined for the type MidletLoader\n\tThe method setPermissionMode(String, String, int) is undefined for the type MidletLoader\n");
	}
}

/**
 * The call to super(null) must come first in Java. The Error is thrown after it, so a Form is
 * allocated but the reference never escapes to the caller.
 */
public PermissionsPage(Display display, Displayable previousDisplayable, MidletEntry entry) {
	super(null);
	throw new Error("Unresolved compilation problems: \n\tThe import com.ibm.oti.security cannot be resolved\n\tProtectionDomain cannot be resolved (or is not a valid type) for the field PermissionsPage.fDomain\n\tfDomain cannot be resolved\n\tSecurityPolicy cannot be resolved\n\tThe method deleteAll() is undefined for the type PermissionsPage\n\tfDomain cannot be resolved\n\tfDomain cannot be resolved\n\tThe method getPermissionMode(String, String) is undefined for the type MidletLoader\n\tfDomain cannot be resolved\n\tProtectionDomain cannot be resolved\n\tProtectionDomain cannot be resolved\n\tfDomain cannot be resolved\n\tfDomain cannot be resolved\n\tProtectionDomain cannot be resolved\n\tProtectionDomain cannot be resolved\n\tProtectionDomain cannot be resolved\n\tProtectionDomain cannot be resolved\n\tProtectionDomain cannot be resolved\n\tThe method setFont(Font) from the type StringItem is not visible\n\tUserPermissionAgent cannot be resolved\n\tUserPermissionAgent cannot be resolved\n\tThe method getMetadataEntry(String, String, String) is undefined for the type MidletLoader\n\tThe method setMetadataEntry(String, String, String, String) is undefined for the type MidletLoader\n\tThe method getPermissionMode(String, String) is undefined for the type MidletLoader\n\tThe method setPermissionMode(String, String, int) is undefined for the type MidletLoader\n");
}

/**
 * Throws Error; the form contents are never rebuilt.
 */
protected void buildForm() {
	throw new Error("Unresolved compilation problem: \n\tThe method deleteAll() is undefined for the type PermissionsPage\n");
}

/**
 * Throws Error; no choice groups are created.
 */
protected void buildChoices() {
	throw new Error("Unresolved compilation problem: \n\tfDomain cannot be resolved\n");
}

/**
 * Checks to make sure there is some data in this page
 * 
 */
private boolean checkEmpty() {
	// Throws Error whether or not the page has data.
	throw new Error("Unresolved compilation problem: \n");
	
}

/**
 * Throws Error for every command, so pressing save, cancel or back reaches the handler and then
 * throws.
 */
public void commandAction(Command command, Displayable next) {
	throw new Error("Unresolved compilation problem: \n");
	
}

protected void handleCancel() {
	throw new Error("Unresolved compilation problem: \n");
	
}

/**
 * Throws Error, so the previous Displayable is never restored through this method.
 */
protected void returnToPreviousDisplayable() {
	throw new Error("Unresolved compilation problem: \n");
}

/**
 * Throws Error before anything is saved.
 */
protected void handleSave() {
	throw new Error("Unresolved compilation problem: \n");
	
}

}
