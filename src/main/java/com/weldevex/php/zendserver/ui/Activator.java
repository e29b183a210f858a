/*
 * Keeps the running bundle instance in a static field so other code can reach it through
 * getDefault. It also resolves image descriptors by path from this bundle's ID.
 */
package com.weldevex.php.zendserver.ui;

import com.weldevex.php.ui.core.plugins.a;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

public class Activator extends a {

	public static final String PLUGIN_ID = "com.weldevex.php.zendserver.ui"; //$NON-NLS-1$

	private static Activator plugin;

	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		plugin = this;

	}

	@Override
	public void stop(BundleContext context) throws Exception {
		// The field is cleared before the superclass stop runs, so getDefault returns null once
		// shutdown begins.
		plugin = null;
		super.stop(context);

	}

	public static Activator getDefault() {
		return plugin;
	}

	public String getPluginId() {
		return PLUGIN_ID;
	}

	public ImageDescriptor getImageDescriptor(String key) {
		return AbstractUIPlugin.imageDescriptorFromPlugin(PLUGIN_ID, key);
	}

}
