package com.weldevex.php.zendserver.core.jetty;

import com.weldevex.php.zendserver.ui.ServerUiPlugin;
import com.weldevex.php.zendserver.ui.preferences.ServerTracerPreferencePage;

import java.io.File;

import org.eclipse.jetty.server.Handler;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.server.handler.ResourceHandler;

/**
 * The embedded Jetty server of the code tracer: it serves the files of the Jetty root folder and
 * hands the tracer's "open source" requests to {@link EventHandler}.
 */
public class JettyServerManager {

	private static Server server;

	/**
	 * Starts Jetty on the given localhost port (0: the default tracer port). A server running on
	 * that port is kept; one running on another port is stopped first.
	 */
	public static synchronized void startJettyServer(int port) throws Exception {
		if (port == 0) {
			port = Integer.parseInt(ServerTracerPreferencePage.DEFAULT_TRACER_VIEW_PORT_NUM);
		}
		if (server != null) {
			if (((ServerConnector) server.getConnectors()[0]).getPort() == port) {
				return;
			}
			stopJettyServer();
		}
		Server newServer = new Server();
		ServerConnector connector = new ServerConnector(newServer);
		connector.setHost("localhost"); //$NON-NLS-1$
		connector.setPort(port);
		newServer.addConnector(connector);
		ResourceHandler resourceHandler = new ResourceHandler();
		resourceHandler.setBaseResourceAsString(getJettyRootPath());
		newServer.setHandler(new Handler.Sequence(new EventHandler(), resourceHandler));
		try {
			newServer.start();
		} catch (Exception e) {
			newServer.stop();
			throw e;
		}
		server = newServer;
	}

	/**
	 * Stops the running server; does nothing when none runs.
	 */
	public static synchronized void stopJettyServer() throws Exception {
		if (server != null) {
			Server running = server;
			server = null;
			running.stop();
		}
	}

	/**
	 * @return the folder Jetty serves, "jetty" in the plug-in's state location (created if
	 *         missing)
	 */
	public static String getJettyRootPath() {
		File root = ServerUiPlugin.getDefault().getStateLocation().append("jetty").toFile(); //$NON-NLS-1$
		root.mkdirs();
		return root.getAbsolutePath();
	}
}
