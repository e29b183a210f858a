package com.weldevex.php.zendserver.core.model;

import com.weldevex.php.zendserver.utils.IZendServerConstants;

import org.eclipse.php.internal.server.core.Server;

/**
 * A child node of a server in the servers tree: its server-GUI or its debug-tunnel settings.
 */
public class ZendServerParamters {

	/** the server-GUI node */
	public static final int SERVER_GUI = 1;

	/** the debug-tunnel node */
	public static final int DEBUG_TUNNEL = 2;

	private final int type;
	private final Server server;

	public ZendServerParamters(int type, Server server) {
		this.type = type;
		this.server = server;
	}

	/**
	 * @return the node's label
	 */
	public String getLabel() {
		return type == SERVER_GUI ? "Server GUI" : "Debug Tunnel"; //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * @return the settings the node shows, as text lines
	 */
	public Object[] getChildren() {
		if (type == SERVER_GUI) {
			return new Object[] {
					"GUI path: " + server.getAttribute("zendserver_defaulturl", "/ZendServer"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					"Port: " + server.getAttribute("zendserver_default_port", IZendServerConstants.DEFAULT_PORT_NO) }; //$NON-NLS-1$ //$NON-NLS-2$
		}
		return new Object[] { "Host: " + server.getAttribute("tunnelHost", ""), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				"Port: " + server.getAttribute("tunnelPort", "") }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof ZendServerParamters && ((ZendServerParamters) obj).type == type
				&& ((ZendServerParamters) obj).server.equals(server);
	}

	@Override
	public int hashCode() {
		return server.hashCode() * 31 + type;
	}
}
