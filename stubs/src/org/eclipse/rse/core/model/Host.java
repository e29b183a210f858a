// Stand-in for RSE's host model (org.eclipse.rse.core.model): the plain implementation of IHost.
package org.eclipse.rse.core.model;

public class Host implements IHost {

	private String aliasName;

	private final String hostName;

	public Host(String aliasName, String hostName) {
		this.aliasName = aliasName;
		this.hostName = hostName;
	}

	public String getAliasName() {
		return aliasName;
	}

	public void setAliasName(String aliasName) {
		this.aliasName = aliasName;
	}

	public String getHostName() {
		return hostName;
	}
}
