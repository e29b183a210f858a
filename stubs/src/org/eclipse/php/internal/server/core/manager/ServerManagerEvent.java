// Stand-in for PDT's server registry event (org.eclipse.php.internal.server.core.manager): names the server that changed.
package org.eclipse.php.internal.server.core.manager;

import org.eclipse.php.internal.server.core.Server;

public class ServerManagerEvent {

	private final Server server;

	public ServerManagerEvent(Server server) {
		this.server = server;
	}

	public Server getServer() {
		return server;
	}
}
