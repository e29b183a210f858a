/*
 * Opens the server preference export wizard in a dialog and passes it the server most recently
 * selected in a viewer. selectionChanged keeps the first selected element when it is a Server and
 * resets the field to null otherwise. a() may therefore hand the wizard a null server, since this
 * class never calls setEnabled.
 */
package com.weldevex.php.zendserver.ui.actions;

import com.weldevex.php.ui.core.proxies.b;
import com.weldevex.php.zendserver.ui.ServerUiPlugin;
import com.weldevex.php.zendserver.ui.wizards.ServerPreferenceExportWizard;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.php.internal.server.core.Server;
import org.eclipse.ui.PlatformUI;

public class ExportServerPreferenceAction extends b implements
		ISelectionChangedListener {

	private Server server;

	public ExportServerPreferenceAction() {
		super(ServerUiPlugin.PLUGIN_ID, ServerUiPlugin.getDefault().getVersion());
		setText(Messages.ExportServerPreferenceAction_0);
		setImageDescriptor(ServerUiPlugin.getDefault().getImageDescriptor(
				"icons/full/obj16/exportprefobj.gif"));
	}

	public void a() {
		ServerPreferenceExportWizard wizard = new ServerPreferenceExportWizard(
				server);
		WizardDialog dlg = new WizardDialog(PlatformUI.getWorkbench()
				.getDisplay().getActiveShell(), wizard);
		// create() must run before getShell(), because the shell does not exist until the dialog
		// is created. The title is set on the shell before it opens.
		dlg.create();
		dlg.getShell().setText(Messages.ExportServerPreferenceAction_1); 
		dlg.open();
	}

	public void selectionChanged(SelectionChangedEvent event) {
		ISelection selection = event.getSelection();
		Object selected = ((IStructuredSelection) selection).getFirstElement();
		if (selected instanceof Server) {
			server = (Server) selected;
			return;
		}
		server = null;
	}

}
