/*
 * Deletes PHP servers from the servers manager. selectionChanged enables the action only while
 * every selected element is a Server, and stores that selection. a() reads the stored selection,
 * asks for confirmation on the active shell, removes each Server by name and then saves once.
 * Until a qualifying selection arrives, the stored selection is null and a() does nothing.
 */
package com.weldevex.php.zendserver.ui.actions;

import com.weldevex.php.ui.core.proxies.b;
import com.weldevex.php.zendserver.ui.ServerUiPlugin;

import java.util.Iterator;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.osgi.util.NLS;
import org.eclipse.php.internal.server.core.Server;
import org.eclipse.php.internal.server.core.manager.ServersManager;
import org.eclipse.ui.PlatformUI;

public class RemoveServerAction extends b implements
		ISelectionChangedListener {

	/**
	 * The disabled icon is shown from construction; the enabled one is swapped in by
	 * selectionChanged.
	 */
	private ImageDescriptor disabledIcon = ServerUiPlugin.getDefault()
			.getImageDescriptor(
					"icons/full/dlcl16/remove.gif"); //$NON-NLS-1$
	private ImageDescriptor enabledIcon = ServerUiPlugin.getDefault()
			.getImageDescriptor(
					"icons/full/elcl16/remove.gif"); //$NON-NLS-1$
	private IStructuredSelection selection;

	public RemoveServerAction() {
		super(ServerUiPlugin.PLUGIN_ID, ServerUiPlugin.getDefault().getVersion());

		setId("DelServerAction"); //$NON-NLS-1$
		setText(Messages.DeleteServerAction_1);
		setEnabled(false);
		setImageDescriptor(disabledIcon);
		setDisabledImageDescriptor(disabledIcon);
	}

	/*
	 * Asks for confirmation and removes the selected servers.
	 */
	public void a() {
		// This is null until selectionChanged has accepted a selection, so running earlier shows
		// no dialog.
		if (selection != null) {
			if (!selection.isEmpty()) {
				boolean confirmed = false;
				// A single server gets a message naming it, and several get a generic one; the
				// cast relies on selectionChanged storing only all-Server selections.
				if (selection.size() == 1) {
					Server server = (Server) selection.getFirstElement();
					confirmed = MessageDialog
							.openConfirm(
									PlatformUI.getWorkbench()
											.getDisplay()
											.getActiveShell(),
									Messages.RemoveServerAction_0,
									NLS.bind(Messages.RemoveServerAction_1,
											new String[] { server.getName() }));
				} else {
					confirmed = MessageDialog
							.openConfirm(
									PlatformUI.getWorkbench()
											.getDisplay()
											.getActiveShell(),
									Messages.RemoveServerAction_0,
									Messages.RemoveServerAction_2);
				}

				if (confirmed) {
					Iterator iter = selection.iterator();
					while (iter.hasNext()) {
						Object object = iter.next();
						// Removal goes by server name, and non-Server elements are skipped.
						if (object instanceof Server) {
							ServersManager.getInstance().removeServer(
									((Server) object).getName());
						}
					}
					ServersManager.save();
				}
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.jface.viewers.ISelectionChangedListener#selectionChanged(
	 * org.eclipse.jface.viewers.SelectionChangedEvent)
	 */
	@Override
	public void selectionChanged(SelectionChangedEvent event) {
		// Starts true, so an empty selection also enables the action and is stored; a() then stops
		// at its isEmpty check.
		boolean enabled = true;
		IStructuredSelection selection = (IStructuredSelection) event
				.getSelection();
		for (Iterator it = selection.iterator(); it.hasNext();) {
			Object object = it.next();
			// One non-Server element, such as the manager node alongside two servers, disables the
			// whole action.
			if (!(object instanceof Server)) {
				enabled = false;
				break;
			}
		}
		if (enabled) {
			setEnabled(true);
			setImageDescriptor(enabledIcon);
			this.selection = selection;
		} else {
			setEnabled(false);
		}
	}

}
