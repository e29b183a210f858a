// Stand-in for PDT's server registry (org.eclipse.php.internal.server.core.manager): the servers, kept in the stand-in bundle's instance preferences.
package org.eclipse.php.internal.server.core.manager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.ListenerList;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.php.internal.server.core.Server;
import org.osgi.service.prefs.BackingStoreException;
import org.osgi.service.prefs.Preferences;

/**
 * The one registry of PHP servers. The instance is only a handle (a node of the servers tree); the
 * servers are loaded from the preferences node "stubs" at first use and written back by save().
 */
public class ServersManager {

	private static final ServersManager INSTANCE = new ServersManager();
	private static final ListenerList<IServersManagerListener> listeners = new ListenerList<>();
	private static List<Server> servers;

	private ServersManager() {
	}

	public static ServersManager getInstance() {
		return INSTANCE;
	}

	private static Preferences prefs() {
		return InstanceScope.INSTANCE.getNode("stubs"); //$NON-NLS-1$
	}

	private static synchronized List<Server> servers() {
		if (servers == null) {
			servers = new ArrayList<>();
			Preferences node = prefs().node("servers"); //$NON-NLS-1$
			try {
				for (int i = 0; i < node.getInt("count", 0); i++) { //$NON-NLS-1$
					Preferences s = node.node(Integer.toString(i));
					Server server = new Server(s.get("name", ""), s.get("host", ""), s.get("baseURL", ""), null); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
					Preferences attributes = s.node("attributes"); //$NON-NLS-1$
					for (String key : attributes.keys()) {
						server.setAttribute(key, attributes.get(key, "")); //$NON-NLS-1$
					}
					servers.add(server);
				}
			} catch (BackingStoreException e) {
				Platform.getLog(ServersManager.class).error("Could not load the servers", e); //$NON-NLS-1$
			}
			// a workspace that never saved its servers starts with the default web server
			if (node.getInt("count", -1) < 0) { //$NON-NLS-1$
				servers.add(new Server("Default PHP Web Server", "localhost", "http://localhost", null)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			}
		}
		return servers;
	}

	public static synchronized Server[] getServers() {
		return servers().toArray(new Server[0]);
	}

	public static synchronized Server getServer(String name) {
		for (Server server : servers()) {
			if (server.getName().equals(name)) {
				return server;
			}
		}
		return null;
	}

	/** Adds the server, replacing one of the same name; null does nothing. */
	public static void addServer(Server server) {
		if (server == null) {
			return;
		}
		synchronized (ServersManager.class) {
			servers().remove(server);
			servers().add(server);
		}
		for (IServersManagerListener listener : listeners) {
			listener.serverAdded(new ServerManagerEvent(server));
		}
	}

	/** Removes the server of that name and returns it, or null when there is none. */
	public static Server removeServer(String name) {
		Server server;
		synchronized (ServersManager.class) {
			server = getServer(name);
			servers().remove(server);
		}
		if (server != null) {
			for (IServersManagerListener listener : listeners) {
				listener.serverRemoved(new ServerManagerEvent(server));
			}
		}
		return server;
	}

	/**
	 * Writes every server with all its attributes to the preferences, then tells the listeners
	 * that each server may have been modified (editors change servers in place and then save).
	 */
	public static void save() {
		Server[] all = getServers();
		synchronized (ServersManager.class) {
			try {
				prefs().node("servers").removeNode(); //$NON-NLS-1$
				Preferences node = prefs().node("servers"); //$NON-NLS-1$
				node.putInt("count", all.length); //$NON-NLS-1$
				for (int i = 0; i < all.length; i++) {
					Preferences s = node.node(Integer.toString(i));
					s.put("name", all[i].getName()); //$NON-NLS-1$
					s.put("host", all[i].getHost()); //$NON-NLS-1$
					s.put("baseURL", all[i].getBaseURL()); //$NON-NLS-1$
					for (Map.Entry<String, String> attribute : all[i].getAttributes().entrySet()) {
						s.node("attributes").put(attribute.getKey(), attribute.getValue()); //$NON-NLS-1$
					}
				}
				prefs().flush();
			} catch (BackingStoreException e) {
				Platform.getLog(ServersManager.class).error("Could not save the servers", e); //$NON-NLS-1$
			}
		}
		for (Server server : all) {
			for (IServersManagerListener listener : listeners) {
				listener.serverModified(new ServerManagerEvent(server));
			}
		}
	}

	/** The default server of the project (null: of the workspace), or null when none is set. */
	public static Server getDefaultServer(IProject project) {
		return getServer(defaultsNode(project).get(defaultsKey(project), null));
	}

	public static void setDefaultServer(IProject project, Server server) {
		Preferences node = defaultsNode(project);
		if (server == null) {
			node.remove(defaultsKey(project));
		} else {
			node.put(defaultsKey(project), server.getName());
		}
		try {
			prefs().flush();
		} catch (BackingStoreException e) {
			Platform.getLog(ServersManager.class).error("Could not save the default server", e); //$NON-NLS-1$
		}
	}

	private static Preferences defaultsNode(IProject project) {
		return project == null ? prefs() : prefs().node("projectDefaultServers"); //$NON-NLS-1$
	}

	private static String defaultsKey(IProject project) {
		return project == null ? "defaultServer" : project.getName(); //$NON-NLS-1$
	}

	public static void addManagerListener(IServersManagerListener listener) {
		listeners.add(listener);
	}

	public static void removeManagerListener(IServersManagerListener listener) {
		listeners.remove(listener);
	}
}
