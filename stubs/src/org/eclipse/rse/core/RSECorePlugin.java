// Stand-in for RSE's core plug-in class (org.eclipse.rse.core): the access to the one system registry.
package org.eclipse.rse.core;

import org.eclipse.rse.core.model.ISystemRegistry;
import org.eclipse.rse.internal.core.model.SystemRegistry;

public class RSECorePlugin {

	private static ISystemRegistry registry;

	/** The registry, created and loaded from the preferences at the first call. */
	public static synchronized ISystemRegistry getTheSystemRegistry() {
		if (registry == null) {
			registry = new SystemRegistry();
		}
		return registry;
	}
}
