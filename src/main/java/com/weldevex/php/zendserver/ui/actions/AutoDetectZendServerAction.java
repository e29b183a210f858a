/*
 * Detects a local Zend Server and registers it with the PHP servers manager. detect runs the
 * lookup inside a progress dialog. A found server is added and saved unless a server with the same
 * name already exists, and the user is then asked whether to make it the default. When nothing is
 * found, any server saved under the local Zend Server name is removed. An error dialog appears
 * only if the caller asked for one. a() runs detection with the error enabled.
 */
package com.weldevex.php.zendserver.ui.actions;

import com.weldevex.php.ui.core.proxies.b;
import com.weldevex.php.zendserver.ui.Logger;
import com.weldevex.php.zendserver.ui.ServerUiPlugin;
import com.weldevex.php.zendserver.ui.preferences.ZendServerCompositeFragment;
import com.weldevex.php.zendserver.utils.ZendServerManager;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.php.internal.server.core.Server;
import org.eclipse.php.internal.server.core.manager.ServersManager;
import org.eclipse.php.internal.server.ui.ServerEditDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public class AutoDetectZendServerAction extends b {

	private static final String NEW_SERVER_ACTION_ID = "com.weldevex.php.zendserver.ui.actions.NEWSERVER"; //$NON-NLS-1$

	public AutoDetectZendServerAction() {
		super(ServerUiPlugin.PLUGIN_ID, ServerUiPlugin.getDefault().getVersion());
		setText(Messages.AutoDetectZendServerAction_0);
		setImageDescriptor(ServerUiPlugin.getDefault().getImageDescriptor(
				"icons/full/obj16/zendserverdetect.gif")); //$NON-NLS-1$
	}

	public void detect(final boolean showError) {

		IWorkbenchWindow window = PlatformUI.getWorkbench()
				.getActiveWorkbenchWindow();
		Shell shell = window.getShell();
		ProgressMonitorDialog dialog = new ProgressMonitorDialog(shell);
		try {
			// Both flags are false, so the runnable is not forked and cannot be cancelled. It
			// therefore runs on the UI thread, which lets it open message dialogs directly.
			dialog.run(false, false, new IRunnableWithProgress() {
				public void run(IProgressMonitor monitor)
						throws InvocationTargetException, InterruptedException {
					Server server = ZendServerManager.getInstance().getLocalZendServer();
					if (server != null) {
						// An existing entry with the same name ends detection here. Repeated runs
						// add no duplicate and do not ask the question again.
						if (ServersManager.getServer(server.getName()) != null) {
							return;
						}
						ServersManager.addServer(server);
						ServersManager.save();
						// then set default
						if (server.equals(ServersManager.getDefaultServer(null)))
							return;
						// This line is reached only when the newly added server is not already the
						// default for the null project key. The question is asked only when
						// answering yes would change the default.
						askSetDefault(server);
						return;
					}

					// remove the previously detected Zend Server
					server = ServersManager.removeServer(ZendServerManager.LOCAL_ZEND_SERVER_NAME);
					if (server != null) {
						ServersManager.save();
					}

					if (showError) {
						MessageDialog.openError(PlatformUI.getWorkbench()
								.getActiveWorkbenchWindow().getShell(), Messages.AutoDetectZendServerAction_3, Messages.AutoDetectZendServerAction_4); 
					}
				}
			});
		} catch (InvocationTargetException e) {
			Logger.logException(e);
		} catch (InterruptedException e) {
			Logger.logException(e);
		}
	}

	private void askSetDefault(Server server) {
		IWorkbenchWindow window = PlatformUI.getWorkbench()
				.getActiveWorkbenchWindow();

		boolean answer = MessageDialog.openQuestion(window.getShell(),
				Messages.AutoDetectZendServerAction_6,
				Messages.AutoDetectZendServerAction_2); 
		if (answer)
			ServersManager.setDefaultServer(null, server);
	}

	private void openEditDialog(Server server) {
		Shell aShell = PlatformUI.getWorkbench().getDisplay().getActiveShell();
		ServerEditDialog zsEditDialog = new ServerEditDialog(aShell,
				server, ZendServerCompositeFragment.ID);
		zsEditDialog.open();
	}

	public void a() {
		detect(true);
	}
}
