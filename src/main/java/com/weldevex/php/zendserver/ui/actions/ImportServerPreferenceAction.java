/*
 * Opens the server preference import wizard in a new dialog titled with
 * ImportServerPreferenceAction_1. It needs no selection, so the action keeps no state.
 */
package com.weldevex.php.zendserver.ui.actions;

import com.weldevex.php.ui.core.proxies.b;
import com.weldevex.php.zendserver.ui.ServerUiPlugin;
import com.weldevex.php.zendserver.ui.wizards.ServerPreferenceImportWizard;

import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.ui.PlatformUI;

public class ImportServerPreferenceAction extends b {

	public ImportServerPreferenceAction() {
		super(ServerUiPlugin.PLUGIN_ID, ServerUiPlugin.getDefault().getVersion());
		setText(Messages.ImportServerPreferenceAction_0);
		setImageDescriptor(ServerUiPlugin.getDefault().getImageDescriptor(
				"icons/full/obj16/importprefobj.gif"));
	}

	public void a() {
		ServerPreferenceImportWizard wizard = new ServerPreferenceImportWizard();
		WizardDialog dlg = new WizardDialog(PlatformUI.getWorkbench()
				.getDisplay().getActiveShell(), wizard);
		// The shell exists only after create(), so the title has to be set between create() and
		// open().
		dlg.create();
		dlg.getShell().setText(Messages.ImportServerPreferenceAction_1); 
		dlg.open();
	}
}
