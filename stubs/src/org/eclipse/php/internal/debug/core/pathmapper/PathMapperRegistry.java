// Stand-in for PDT's path mapper registry (org.eclipse.php.internal.debug.core.pathmapper): a path mapper per server, kept in the stand-in bundle's preferences.
package org.eclipse.php.internal.debug.core.pathmapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.php.internal.server.core.Server;
import org.osgi.service.prefs.BackingStoreException;
import org.osgi.service.prefs.Preferences;

/**
 * The path mappers by server name, loaded from the preferences node "stubs" at first use and
 * written back by storeToPreferences().
 */
public class PathMapperRegistry {

	private static Map<String, PathMapper> mappers;

	private static Preferences node() {
		return InstanceScope.INSTANCE.getNode("stubs").node("pathMappings"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	private static Map<String, PathMapper> mappers() {
		if (mappers == null) {
			mappers = new HashMap<>();
			Map<String, List<PathMapper.Mapping>> byServer = new HashMap<>();
			Preferences node = node();
			for (int i = 0; i < node.getInt("count", 0); i++) { //$NON-NLS-1$
				Preferences m = node.node(Integer.toString(i));
				PathMapper.Mapping mapping = new PathMapper.Mapping();
				mapping.remotePath = new VirtualPath(m.get("remote", "")); //$NON-NLS-1$ //$NON-NLS-2$
				mapping.localPath = new VirtualPath(m.get("local", "")); //$NON-NLS-1$ //$NON-NLS-2$
				mapping.type = PathEntry.Type.valueOf(m.get("type", PathEntry.Type.EXTERNAL.name())); //$NON-NLS-1$
				byServer.computeIfAbsent(m.get("server", ""), k -> new ArrayList<>()).add(mapping); //$NON-NLS-1$ //$NON-NLS-2$
			}
			byServer.forEach((server, list) -> getMapper(server).setMapping(list.toArray(new PathMapper.Mapping[0])));
		}
		return mappers;
	}

	private static PathMapper getMapper(String serverName) {
		return mappers.computeIfAbsent(serverName, k -> new PathMapper());
	}

	/** The path mapper of the server (by name); never null. */
	public static synchronized PathMapper getByServer(Server server) {
		mappers();
		return getMapper(server.getName());
	}

	/** Writes the mappings of every server to the preferences. */
	public static synchronized void storeToPreferences() {
		Map<String, PathMapper> all = mappers();
		try {
			node().removeNode();
			Preferences node = node();
			int i = 0;
			for (Map.Entry<String, PathMapper> entry : all.entrySet()) {
				for (PathMapper.Mapping mapping : entry.getValue().getMapping()) {
					Preferences m = node.node(Integer.toString(i++));
					m.put("server", entry.getKey()); //$NON-NLS-1$
					m.put("remote", mapping.remotePath.toString()); //$NON-NLS-1$
					m.put("local", mapping.localPath.toString()); //$NON-NLS-1$
					m.put("type", (mapping.type == null ? PathEntry.Type.EXTERNAL : mapping.type).name()); //$NON-NLS-1$
				}
			}
			node.putInt("count", i); //$NON-NLS-1$
			InstanceScope.INSTANCE.getNode("stubs").flush(); //$NON-NLS-1$
		} catch (BackingStoreException e) {
			Platform.getLog(PathMapperRegistry.class).error("Could not save the path mappings", e); //$NON-NLS-1$
		}
	}
}
