/*
 * isEnabled reads the viewer's selection on every call instead of caching it. run casts that same
 * selection to TreeSelection and passes its first element to the wizard as the host when it is an
 * IHost. The wizard also receives the active workbench part.
 */
package com.weldevex.php.zendserver.ui.actions;

import com.weldevex.php.ui.wizards.CheckOutRemoteFolderWizard;
import com.weldevex.php.zendserver.ui.ServerUiPlugin;

import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.rse.core.model.IHost;
import org.eclipse.rse.internal.core.model.SystemRegistry;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;

/**
 * An action that opens the remote folder check-out wizard for the selected
 * host.
 */
public class ImportProject extends Action {

	private static final String LABEL = Messages.ImportProject_0;

	private final TreeViewer viewer;
		
	public ImportProject(TreeViewer viewer) {
		super(LABEL);
		this.viewer = viewer;
	}
	
	public void run() {
		final TreeSelection selection = (TreeSelection) viewer.getSelection();
		final List list = selection.toList();
		final IWorkbench workbench = PlatformUI.getWorkbench();
		final Shell shell = workbench.getActiveWorkbenchWindow().getShell();

		IHost host = null;
		// A SystemRegistry selection also enables the action. In that case host stays null and the
		// wizard opens without a host.
		if (list.get(0) instanceof IHost) {
			host = (IHost) list.get(0);
		}
		CheckOutRemoteFolderWizard wizard = new CheckOutRemoteFolderWizard(workbench.getActiveWorkbenchWindow().getActivePage().getActivePart(), host);
		WizardDialog wd = new WizardDialog(shell, wizard);
		wd.create();
		wd.open();
		
		if (ServerUiPlugin.d)
			CustomFiltersActionGroup.y = !CustomFiltersActionGroup.y;

	}
	
	public boolean isEnabled() {
		final TreeSelection selection = (TreeSelection) viewer.getSelection();
		final List list = selection.toList();
		// Exactly one selected element is required. For example, an empty selection or two
		// selected hosts both make isEnabled return false.
		if (list == null || list.size() > 1 || list.size() == 0)
			return false;
		if (list.get(0) instanceof IHost
				|| list.get(0) instanceof SystemRegistry)
			return true;
		return false;
	}
}
