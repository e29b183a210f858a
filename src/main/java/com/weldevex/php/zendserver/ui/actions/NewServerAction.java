/*
 * Either adds a PHP server or starts the RSE new connection wizard, depending on the selection.
 * selectionChanged stores the whole structured selection and enables the action whenever it is not
 * empty. a() unwraps an RSE context object to its model object. A ServersManager, Server,
 * ZendServerParamters or String selection runs the server wizard, then adds and saves the result;
 * anything else opens the new connection wizard.
 */
package com.weldevex.php.zendserver.ui.actions;

import com.weldevex.php.ui.core.proxies.b;
import com.weldevex.php.zendserver.core.model.ZendServerParamters;
import com.weldevex.php.zendserver.ui.ServerUiPlugin;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.php.internal.server.core.Server;
import org.eclipse.php.internal.server.core.manager.ServersManager;
import org.eclipse.php.internal.server.ui.ClosableWizardDialog;
import org.eclipse.php.internal.server.ui.ServerWizard;
import org.eclipse.rse.ui.view.IContextObject;
import org.eclipse.rse.ui.wizards.newconnection.RSEMainNewConnectionWizard;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

public class NewServerAction extends b implements
		ISelectionChangedListener {

	/**
	 * The field is null until the first selection event, and a() reads its first element, so a()
	 * depends on selectionChanged having run.
	 */
	private IStructuredSelection selection;

	public NewServerAction() {
		super(ServerUiPlugin.PLUGIN_ID, ServerUiPlugin.getDefault().getVersion());
		setText(Messages.NewServerAction_0);
		setImageDescriptor(ServerUiPlugin.getDefault().getImageDescriptor(
				"icons/full/obj16/addnewserver.gif"));
		setEnabled(false);
	}

	public void a() {
		boolean isServerContext = true;
		Object selected = selection.getFirstElement();
		// Context objects wrap the real model element, so the type checks below test the wrapped
		// object instead of the wrapper.
		if (selected instanceof IContextObject) {
			selected = ((IContextObject) selected).getModelObject();
		}
		// For example, selecting an existing Server adds a new server rather than editing the
		// selected one. Selecting an RSE host falls through to the connection wizard.
		if (selected instanceof ServersManager
				|| selected instanceof Server
				|| selected instanceof ZendServerParamters
				|| selected instanceof String) {
			isServerContext = true;
		} else {
			isServerContext = false;
		}
		if (isServerContext) {
			ServersManager.addServer(createServer());			
			ServersManager.save();
		} else {
			openNewConnectionWizard();
		}
	}

	/**
	 * Returns null when the wizard is cancelled. Otherwise it returns the Server that the wizard
	 * stored under the "server" key of its model.
	 */
	protected Server createServer() {
		Server server = null;
		final Shell aShell = PlatformUI.getWorkbench()
				.getActiveWorkbenchWindow().getShell();
		final IProgressMonitor aProgressMonitor = new NullProgressMonitor();
		ServerWizard wizard = new ServerWizard();
		ClosableWizardDialog zsWizardDialog = new ClosableWizardDialog(
				aShell, wizard);
		if (zsWizardDialog.open() == Window.CANCEL) {
			aProgressMonitor.setCanceled(true);
			return null;
		} else {
			server = (Server) wizard.getRootFragment().getWizardModel()
					.getObject("server"); //$NON-NLS-1$
		}
		return server;
	}

	@SuppressWarnings("restriction")
	protected void openNewConnectionWizard() {// Launch the New Connection
												// wizard
		Shell aShell = PlatformUI.getWorkbench().getActiveWorkbenchWindow()
				.getShell();
		final IProgressMonitor aProgressMonitor = new NullProgressMonitor();
		RSEMainNewConnectionWizard wizard = new RSEMainNewConnectionWizard();
		WizardDialog wd = new WizardDialog(aShell, wizard);
		if (wd.open() == Window.CANCEL) {
			aProgressMonitor.setCanceled(true);
		}
	}

	public void selectionChanged(SelectionChangedEvent event) {
		selection = (IStructuredSelection) event.getSelection();
		setEnabled(!selection.isEmpty());
	}
}
