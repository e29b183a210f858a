/*
 * Merges an edit-server action and a workbench property-dialog action into one command. The
 * command is enabled when either one is, and run prefers editing, falling back to the property
 * dialog only when editing is disabled.
 */
package com.weldevex.php.zendserver.ui.views;

import com.weldevex.php.zendserver.ui.actions.EditServerAction;

import org.eclipse.jface.action.Action;
import org.eclipse.ui.dialogs.PropertyDialogAction;

public class PropertiesActionDelegate extends Action {

	private EditServerAction editAction;
	private PropertyDialogAction propertiesAction;
	
	public PropertiesActionDelegate(EditServerAction editAction, PropertyDialogAction propertiesAction) {
		this.editAction = editAction;
		this.propertiesAction = propertiesAction;
	}
	
	@Override
	public boolean isEnabled() {
		if (editAction.isEnabled() || propertiesAction.isEnabled()) {
			return true;
		}
		return false;
	}

	@Override
	public void run() {
		if (editAction.isEnabled()) {
			editAction.run();
		} else if (propertiesAction.isEnabled()) {
			propertiesAction.run();
		}
	}

}
