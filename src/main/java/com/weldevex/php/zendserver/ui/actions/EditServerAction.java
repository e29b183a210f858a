/*
 * Opens the PHP server edit dialog for the server last selected in a viewer. Unless the dialog is
 * cancelled, the servers are then saved through ServersManager. selectionChanged enables the
 * action only while the first selected element is a Server. a() just delegates to editServer.
 */
package com.weldevex.php.zendserver.ui.actions;

import com.weldevex.php.ui.core.proxies.b;
import com.weldevex.php.zendserver.ui.ServerUiPlugin;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.window.Window;
import org.eclipse.php.internal.server.core.Server;
import org.eclipse.php.internal.server.core.manager.ServersManager;
import org.eclipse.php.internal.server.ui.ServerEditDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

public class EditServerAction extends b implements
		ISelectionChangedListener {

	/**
	 * This field is not cleared when the selection moves away from a Server; only the enabled flag
	 * changes.
	 */
	private Server server;

	public EditServerAction() {
		super(ServerUiPlugin.PLUGIN_ID, ServerUiPlugin.getDefault().getVersion());
		setText(Messages.EditServerAction_0);
		setEnabled(false);
		setId("RemoveServer"); //$NON-NLS-1$
		setActionDefinitionId("com.weldevex.php.zendserver.ui.editServerCommand"); //$NON-NLS-1$
	}

	public void a() {
		editServer();
	}

	protected void editServer() {
		Shell aShell = PlatformUI.getWorkbench().getActiveWorkbenchWindow()
				.getShell();
		final IProgressMonitor aProgressMonitor = new NullProgressMonitor();
		ServerEditDialog zsEditDialog = new ServerEditDialog(aShell, server);
		// Any result other than CANCEL calls ServersManager.save, which persists the changes made
		// in the dialog. A cancelled dialog saves nothing.
		if (zsEditDialog.open() == Window.CANCEL) {
			aProgressMonitor.setCanceled(true);
		} else {
			ServersManager.save();
		}
	}

	public void selectionChanged(SelectionChangedEvent event) {
		ISelection selection = event.getSelection();
		Object selected = ((IStructuredSelection) selection).getFirstElement();
		if (selected instanceof Server) {
			server = (Server) selected;
			setEnabled(true);
			return;
		}
		setEnabled(false);
	}
}
