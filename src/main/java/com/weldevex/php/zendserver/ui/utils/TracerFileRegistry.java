package com.weldevex.php.zendserver.ui.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Remembers which server each code trace file (by its file name) was bound to, so that the
 * traced server paths can be mapped with that server's path mappings.
 */
public class TracerFileRegistry {

	private static final TracerFileRegistry instance = new TracerFileRegistry();

	private final Map<String, String> servers = new HashMap<String, String>();

	private TracerFileRegistry() {
	}

	public static TracerFileRegistry getInstance() {
		return instance;
	}

	/**
	 * Binds the trace file to the server; a later binding of the same file replaces this one.
	 */
	public synchronized void addTracerFile(String traceFileName, String serverName) {
		servers.put(traceFileName, serverName);
	}

	/**
	 * @return the name of the server the trace file is bound to, or null when it is bound to none
	 */
	public synchronized String getServerByFile(String traceFileName) {
		return servers.get(traceFileName);
	}
}
