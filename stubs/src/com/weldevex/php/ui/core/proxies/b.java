// Stand-in for the maker's UI core action base (com.weldevex.php.ui.core.proxies): an Action whose run() calls a().
package com.weldevex.php.ui.core.proxies;

import org.eclipse.jface.action.Action;

public abstract class b extends Action {

	/** The plug-in id and version name the action's owner; the stand-in does not use them. */
	public b(String pluginId, String pluginVersion) {
	}

	public void run() {
		a();
	}

	/** The work of the action. */
	public abstract void a();
}
