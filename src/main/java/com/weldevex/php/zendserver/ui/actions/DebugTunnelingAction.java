/*
 * Tracks the server picked in a viewer and lets the user open a debug tunnel connection for it,
 * with the icon showing the tunnel state. selectionChanged stores the first selected Server,
 * enables the action and picks the on or off image; any other selection disables it. a() looks up
 * the tunnel configuration for the stored server. It then either schedules a background job to
 * connect or shows an error. The connect and disconnect callbacks switch the image.
 */
package com.weldevex.php.zendserver.ui.actions;

import com.weldevex.php.debug.core.tunneling.TunnelConfiguration;
import com.weldevex.php.debug.core.tunneling.TunnelingInitializer;
import com.weldevex.php.debug.core.tunneling.TunnelingManager;
import com.weldevex.php.debug.internal.ui.tunneling.TunnelCompositeFragment;
import com.weldevex.php.ui.core.proxies.b;
import com.weldevex.php.zendserver.ui.ServerUiPlugin;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.MessageDialogWithToggle;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.php.internal.server.core.Server;
import org.eclipse.php.internal.server.ui.ServerEditDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public class DebugTunnelingAction extends b implements
		ISelectionChangedListener, TunnelingInitializer.ConnectionListener {

	/**
	 * The toggle dialog in confirm stores the user's remembered choice under this key as ALWAYS or
	 * NEVER.
	 */
	private static final String TUNNELING_PREF_KEY = "com.weldevex.php.zendserver.ui.tunneling"; //$NON-NLS-1$

	/**
	 * Only selectionChanged sets this field. It keeps the last Server chosen and is null until one
	 * is chosen.
	 */
	private Server server;
	private ImageDescriptor tunnelOffImage;

	private ImageDescriptor tunnelOnImage;

	public DebugTunnelingAction() {
		super(ServerUiPlugin.PLUGIN_ID, ServerUiPlugin.getDefault().getVersion());
		tunnelOffImage = ServerUiPlugin.getDefault().getImageDescriptor(
				"icons/full/dlcl16/tunnelOff.gif"); //$NON-NLS-1$
		tunnelOnImage = ServerUiPlugin.getDefault().getImageDescriptor(
				"icons/full/elcl16/tunnelOn.gif"); //$NON-NLS-1$
		setDisabledImageDescriptor(tunnelOffImage);
		setImageDescriptor(tunnelOnImage);
		setText(Messages.DebugTunnelingAction_7); 
		setToolTipText(Messages.DebugTunnelingAction_7); 
		setEnabled(false);
	}

	public void selectionChanged(SelectionChangedEvent event) {
		ISelection selection = event.getSelection();
		Object selected = ((IStructuredSelection) selection).getFirstElement();
		if (selected instanceof Server) {
			server = (Server) selected;
			setEnabled(true);
			if(isTunnelActive()) {
				setImageDescriptor(tunnelOnImage);
			} else {
				setImageDescriptor(tunnelOffImage);
			}
			return;
		}
		setEnabled(false);
		setImageDescriptor(tunnelOffImage);
	}

	public void a() {
		// When TunnelingManager.b returns false for the stored server, confirm is shown before the
		// configuration lookup.
		if (!TunnelingManager.b(server))
			confirm(Messages.DebugTunnelingAction_0, Messages.DebugTunnelingAction_1); 

		TunnelConfiguration conf = TunnelingManager.a().a(
				server);
		// If the server has no tunnel configuration there is nothing to connect, so the action
		// ends without a message.
		if (conf == null)
			return;
		final TunnelingInitializer initializer = conf.a();
		if (initializer.g()) {
			// The connection attempt runs in a Job, so it stays off the UI thread. When
			// initializer.c() returns true, the icon is set to on and this action is passed to
			// initializer.a.
			Job job = new Job("creating_debug_tunnel") { //$NON-NLS-1$
				protected IStatus run(IProgressMonitor monitor) {
					if (initializer.c()) {
						setImageDescriptor(ServerUiPlugin.getDefault()
								.getImageDescriptor("icons/full/elcl16/tunnelOn.gif")); //$NON-NLS-1$
						initializer.a(DebugTunnelingAction.this);
					}
					return Status.OK_STATUS;
				}
			};
			job.schedule();
		} else {
			MessageDialog.openError(PlatformUI.getWorkbench()
					.getActiveWorkbenchWindow().getShell(),
					Messages.DebugTunnelingAction_5, Messages.DebugTunnelingAction_6); 
		}
	}

	private void confirm(String title, String body) {
		IPreferenceStore store = ServerUiPlugin.getDefault()
				.getPreferenceStore();
		IWorkbenchWindow window = PlatformUI.getWorkbench()
				.getActiveWorkbenchWindow();
		Shell shell = window.getShell();
		// A stored ALWAYS opens the server editor at once, and a stored NEVER shows only the
		// error. With no stored choice the yes/no dialog appears, and it may store a choice.
		String preference = store.getString(TUNNELING_PREF_KEY);
		if (MessageDialogWithToggle.ALWAYS.equals(preference)) {
			openServerEditor();
			return;
		} else if (MessageDialogWithToggle.NEVER.equals(preference)) {
			MessageDialog.openError(shell, title,
					Messages.bind(body, "")); //$NON-NLS-1$
			return;
		}

		MessageDialogWithToggle dialog = MessageDialogWithToggle
				.openYesNoQuestion(
						shell,
						title,
						Messages.bind(
								body,
								Messages.DebugTunnelingAction_2), null, false, store, TUNNELING_PREF_KEY); 
		if (dialog.getReturnCode() == IDialogConstants.YES_ID) {
			openServerEditor();
		}
	}

	private void openServerEditor() {
		Shell aShell = PlatformUI.getWorkbench().getDisplay().getActiveShell();
		ServerEditDialog zsEditDialog = new ServerEditDialog(aShell, server,
				TunnelCompositeFragment.a);
		zsEditDialog.open();

	}

	// tunnel connected
	public void a(TunnelingInitializer client) {
		setImageDescriptor(ServerUiPlugin.getDefault().getImageDescriptor(
				"icons/full/elcl16/tunnelOn.gif")); //$NON-NLS-1$

	}

	// tunnel disconnected
	public void a(TunnelingInitializer client,
			boolean tunnelStopListen) {
		setImageDescriptor(ServerUiPlugin.getDefault().getImageDescriptor(
				"icons/full/dlcl16/tunnelOff.gif")); //$NON-NLS-1$
	}

	/**
	 * Returns false when the stored server has no tunnel configuration. Otherwise it returns the
	 * initializer's g() value, the same check a() makes before scheduling the connection job.
	 */
	private boolean isTunnelActive() {
		TunnelConfiguration config = TunnelingManager.a().a(
				server);
		if(config == null) 
			return false;
		return config.a().g();
	}
}
