// Stand-in for RSE's host model (org.eclipse.rse.core.model): a remote system known by an alias name and a host name.
package org.eclipse.rse.core.model;

public interface IHost {

	String getAliasName();

	void setAliasName(String aliasName);

	String getHostName();
}
