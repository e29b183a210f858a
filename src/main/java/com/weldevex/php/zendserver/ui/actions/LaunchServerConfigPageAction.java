/*
 * Action that opens the workbench preference dialog directly on the PHP Servers page, using a
 * label from the actions message bundle.
 */
package com.weldevex.php.zendserver.ui.actions;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.PreferencesUtil;

/**
 * Launches server configuration page
 */
public class LaunchServerConfigPageAction extends Action {

	private static final String PHP_SERVERS_PREFERENCE_PAGE = "org.eclipse.php.server.internal.ui.PHPServersPreferencePage"; //$NON-NLS-1$

	public LaunchServerConfigPageAction() {
		setText(Messages.LaunchServerConfigPageAction_1);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.action.Action#run()
	 */
	public void run() {
		IWorkbenchWindow activeWindow = PlatformUI.getWorkbench()
				.getActiveWorkbenchWindow();
		// With no active window, for example when called off the UI thread, there is no parent
		// shell, so the action does nothing.
		if (activeWindow == null) {
			return;
		}
		// Null displayed-ID and data arguments leave the dialog free to list every preference
		// page.
		PreferenceDialog dialog = PreferencesUtil
				.createPreferenceDialogOn(activeWindow.getShell(),
						PHP_SERVERS_PREFERENCE_PAGE, null, null);
		dialog.open();
	}

}
