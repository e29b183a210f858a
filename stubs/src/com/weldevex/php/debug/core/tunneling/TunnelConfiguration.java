// Stand-in for the maker's debug tunnel configuration (com.weldevex.php.debug.core.tunneling): holds a server's tunnel initializer.
package com.weldevex.php.debug.core.tunneling;

import org.eclipse.php.internal.server.core.Server;

public class TunnelConfiguration {

	private final TunnelingInitializer initializer;

	TunnelConfiguration(Server server) {
		initializer = new TunnelingInitializer(server);
	}

	public TunnelingInitializer a() {
		return initializer;
	}
}
