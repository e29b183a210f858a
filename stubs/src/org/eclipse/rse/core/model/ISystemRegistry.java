// Stand-in for RSE's system registry interface (org.eclipse.rse.core.model): the hosts and the changes made to them.
package org.eclipse.rse.core.model;

public interface ISystemRegistry {

	IHost[] getHosts();

	/** Adds a host, saves and notifies the listeners. */
	IHost createHost(String aliasName, String hostName);

	/** Renames a host, saves and notifies the listeners. */
	void renameHost(IHost host, String newAliasName);

	/** Removes a host, saves and notifies the listeners. */
	void deleteHost(IHost host);

	/** The listener runs, on the changing thread, after every change of the hosts. */
	void addChangeListener(Runnable listener);

	void removeChangeListener(Runnable listener);
}
