/*
 * Brings the IDE's server list in line with a locally detected Zend Server and shows a callout
 * about the result. When none is detected, any entry under the local name is removed and an
 * install prompt is shown. When one is detected but has no entry or a different port, it replaces
 * that entry, becomes the default, gets a path mapping from its framework library to a local copy,
 * and a confirmation is shown. Callouts run on the UI thread, directly if already there and
 * otherwise queued with asyncExec.
 */
package com.weldevex.php.zendserver.ui.callout;

import com.weldevex.php.zendserver.ui.IStudioHelpContextIds;
import com.weldevex.php.zendserver.utils.ZendServerManager;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.php.internal.debug.core.pathmapper.PathEntry;
import org.eclipse.php.internal.debug.core.pathmapper.PathMapper;
import org.eclipse.php.internal.debug.core.pathmapper.PathMapperRegistry;
import org.eclipse.php.internal.debug.core.pathmapper.VirtualPath;
import org.eclipse.php.internal.server.core.Server;
import org.eclipse.php.internal.server.core.manager.ServersManager;
import org.eclipse.swt.widgets.Display;
import org.osgi.framework.Bundle;
import org.weldevex.php.common.callout.CalloutManager;

public class TestZendServer implements Runnable {

	/**
	 * Used only by the install callout, as its identifier.
	 */
	protected static final String ZEND_SERVER_CALLOUT_ID = "com.phpserver.autodetection";

	public void run() {
		Server server = ZendServerManager.getInstance().getLocalZendServer();
		if (server == null) {
			// Zend Server was not found
			// make sure to clean stalled Zend Server details
			Runnable operation = new Runnable() {
				public void run() {
					if (ServersManager
							.removeServer(ZendServerManager.LOCAL_ZEND_SERVER_NAME) != null) {
						// Saves only when removeServer returned an entry, so an absent entry
						// causes no write.
						ServersManager.save();
					}
					launchZendServerDetectorPleaseInstall();
				}
			};

			// Display.getCurrent() equals the default display only on the UI thread; on any other
			// thread it differs, so the operation is queued with asyncExec.
			if (Display.getCurrent() == Display.getDefault()) {
				operation.run();
			} else {
				Display.getDefault().asyncExec(operation);
			}
		} else {
			// Zend server was found
			// the available server is always the local server
			// check if local server already defined
			// check details of local server and update if required
			Server oldServer = ServersManager.getServer(server.getName());
			// An existing entry with the same port is left as it is, so nothing below runs and no
			// callout appears.
			if (oldServer == null || oldServer.getPort() != server.getPort()) {
				if (oldServer != null) {
					// remove old local server to avoid conflict
					ServersManager.removeServer(oldServer.getName());
				}
				// add and save the server
				ServersManager.addServer(server);
				ServersManager.save();

				// configure as default server
				if (!server.equals(ServersManager.getDefaultServer(null))) {
					ServersManager.setDefaultServer(null, server);
				}

				// map the server's ZF1 library to the local copy as external
				Bundle bundle = Platform
						.getBundle("org.weldevex.php.framework.resource");
				IPath workingLibPath = Platform.getStateLocation(bundle).append(
						"resources/ZendFramework-1/library");

				// create library path mapping
				PathMapper.Mapping mapping = new PathMapper.Mapping();
				// Without an InstallLocation attribute the server stays added and default, but no
				// mapping is stored and no callout is shown.
				String installation = server.getAttribute("InstallLocation",
						null);
				if (installation != null) {

					// For example, InstallLocation /opt/zend gives the remote path
					// /opt/zend/ZendServer/share/ZendFramework/library, mapped to the copy under
					// the resource bundle's state location.
					mapping.remotePath = new VirtualPath(new Path(installation)
							.append("ZendServer/share/ZendFramework/library")
							.toString());
					mapping.localPath = new VirtualPath(
							workingLibPath.toString());
					mapping.type = PathEntry.Type.EXTERNAL;
					PathMapper pathMapper = PathMapperRegistry
							.getByServer(server);
					pathMapper.setMapping(new PathMapper.Mapping[] { mapping });
					// Stores the registry to preferences after this server's mapper has been given
					// the one-element mapping array.
					PathMapperRegistry.storeToPreferences();

					Runnable operation = new Runnable() {
						public void run() {
							launchZendServerDetectorAdded();
						}
					};

					if (Display.getCurrent() == Display.getDefault()) {
						operation.run();
					} else {
						Display.getDefault().asyncExec(operation);
					}
				}
			}
		}
	}

	private void launchZendServerDetectorAdded() {
		CalloutManager
				.showInfoWithHelp(
						Messages.getString("TestZendServer.0"),
						Messages.getString("TestZendServer.1"),
						IStudioHelpContextIds.ZEND_PHP_WEB_SERVER, 30000);
	}

	private void launchZendServerDetectorPleaseInstall() {
		CalloutManager
				.showInfoWithHelp(
						Messages.getString("TestZendServer.2"),
						Messages.getString("TestZendServer.3"),
						IStudioHelpContextIds.ZEND_PHP_WEB_SERVER, 20000, ZEND_SERVER_CALLOUT_ID);
	}
}
