// Stand-in for the maker's UI core view base (com.weldevex.php.ui.core.proxies): a ViewPart whose createPartControl calls a(Composite).
package com.weldevex.php.ui.core.proxies;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.part.ViewPart;

public abstract class f extends ViewPart {

	/** The plug-in id and version name the view's owner; the stand-in does not use them. */
	public f(String pluginId, String pluginVersion) {
	}

	public void createPartControl(Composite parent) {
		a(parent);
	}

	/** Creates the view's controls. */
	public abstract void a(Composite parent);
}
