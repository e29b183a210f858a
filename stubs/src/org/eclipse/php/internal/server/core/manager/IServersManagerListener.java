// Stand-in for PDT's server registry listener (org.eclipse.php.internal.server.core.manager): told of added, removed and modified servers.
package org.eclipse.php.internal.server.core.manager;

public interface IServersManagerListener {

	void serverAdded(ServerManagerEvent event);

	void serverRemoved(ServerManagerEvent event);

	void serverModified(ServerManagerEvent event);
}
