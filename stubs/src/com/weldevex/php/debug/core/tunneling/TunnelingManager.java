// Stand-in for the maker's debug tunnel registry (com.weldevex.php.debug.core.tunneling): one tunnel configuration per server.
package com.weldevex.php.debug.core.tunneling;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.php.internal.server.core.Server;

/**
 * A server's tunnel settings are its attributes tunnelEnabled ("true"), tunnelHost and tunnelPort.
 */
public class TunnelingManager {

	private static final TunnelingManager INSTANCE = new TunnelingManager();

	private final Map<String, TunnelConfiguration> configurations = new HashMap<>();

	public static TunnelingManager a() {
		return INSTANCE;
	}

	/** Whether the server's tunnel is enabled and its host and port are set. */
	public static boolean b(Server server) {
		return server != null
				&& "true".equalsIgnoreCase(server.getAttribute("tunnelEnabled", "")) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				&& !server.getAttribute("tunnelHost", "").isEmpty() //$NON-NLS-1$ //$NON-NLS-2$
				&& !server.getAttribute("tunnelPort", "").isEmpty(); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * The server's configuration, the same one for each call with a server of that name; null when
	 * the server has no tunnel settings.
	 */
	public synchronized TunnelConfiguration a(Server server) {
		if (!b(server)) {
			return null;
		}
		TunnelConfiguration configuration = configurations.computeIfAbsent(server.getName(),
				name -> new TunnelConfiguration(server));
		configuration.a().server = server;
		return configuration;
	}
}
