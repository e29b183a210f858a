// Stand-in for RSE's system registry (org.eclipse.rse.internal.core.model): the hosts, kept in the stand-in bundle's preferences.
package org.eclipse.rse.internal.core.model;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.rse.core.model.Host;
import org.eclipse.rse.core.model.IHost;
import org.eclipse.rse.core.model.ISystemRegistry;
import org.osgi.service.prefs.BackingStoreException;
import org.osgi.service.prefs.Preferences;

/**
 * Holds the hosts in the preference node "stubs/rseHosts" (keys count, alias.N, host.N); they are
 * loaded when the registry is created. It is also the remote-systems node of the servers tree.
 */
public class SystemRegistry implements ISystemRegistry {

	private final List<IHost> hosts = new ArrayList<>();

	private final List<Runnable> listeners = new CopyOnWriteArrayList<>();

	public SystemRegistry() {
		Preferences node = node();
		int count = node.getInt("count", 0); //$NON-NLS-1$
		for (int i = 0; i < count; i++) {
			hosts.add(new Host(node.get("alias." + i, ""), node.get("host." + i, ""))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		}
	}

	public synchronized IHost[] getHosts() {
		return hosts.toArray(new IHost[0]);
	}

	public IHost createHost(String aliasName, String hostName) {
		IHost host = new Host(aliasName, hostName);
		synchronized (this) {
			hosts.add(host);
		}
		changed();
		return host;
	}

	public void renameHost(IHost host, String newAliasName) {
		synchronized (this) {
			host.setAliasName(newAliasName);
		}
		changed();
	}

	public void deleteHost(IHost host) {
		synchronized (this) {
			hosts.remove(host);
		}
		changed();
	}

	public void addChangeListener(Runnable listener) {
		listeners.add(listener);
	}

	public void removeChangeListener(Runnable listener) {
		listeners.remove(listener);
	}

	private void changed() {
		save();
		for (Runnable listener : listeners) {
			listener.run();
		}
	}

	private synchronized void save() {
		Preferences node = node();
		try {
			node.clear();
			node.putInt("count", hosts.size()); //$NON-NLS-1$
			for (int i = 0; i < hosts.size(); i++) {
				node.put("alias." + i, hosts.get(i).getAliasName()); //$NON-NLS-1$
				node.put("host." + i, hosts.get(i).getHostName()); //$NON-NLS-1$
			}
			node.flush();
		} catch (BackingStoreException e) {
			throw new IllegalStateException(e);
		}
	}

	private static Preferences node() {
		return InstanceScope.INSTANCE.getNode("stubs").node("rseHosts"); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
