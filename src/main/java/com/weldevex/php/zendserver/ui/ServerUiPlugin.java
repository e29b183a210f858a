/*
 * Eclipse UI plugin activator that keeps the running instance in a static field from start to
 * stop. It also gives bundle-relative image lookup, the bundle version and error logging to the
 * rest of the UI code.
 */
package com.weldevex.php.zendserver.ui;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

public class ServerUiPlugin extends AbstractUIPlugin {

	public static final String PLUGIN_ID = "com.weldevex.php.zendserver.ui"; //$NON-NLS-1$

	public static final String TRACE_ICON = "icons/full/obj16/zendserver.gif";
	
	public static final String ZEND_SERVER_ICON = "icons/full/obj16/zend_server.png";

	public static final String ZEND_SERVER_WIZ = "icons/full/wizban/zend_server_wiz.png";

	private static ServerUiPlugin plugin;

	public static boolean d;

	public static int stateFlag;

	public ServerUiPlugin() {
	}

	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		// Set only after super.start returns, so getDefault stays null until the bundle has fully
		// started.
		plugin = this;
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		// Cleared before super.stop, so code that runs during shutdown sees no instance.
		plugin = null;
		super.stop(context);
	}

	public static ServerUiPlugin getDefault() {
		return plugin;
	}
	
	public String getVersion() {
		// Reads the Bundle-Version manifest header and yields null when the header is absent.
		return (String) getBundle().getHeaders().get("Bundle-Version");
	}
	public String getID() {
		return PLUGIN_ID;
	}
	
	public ImageDescriptor getImageDescriptor(String path) {
		// The path is resolved against this bundle, e.g. ZEND_SERVER_ICON.
		return imageDescriptorFromPlugin(PLUGIN_ID, path);
	}

	public static void log(Throwable e) {
		// Goes through getDefault, so this may only be called while the bundle is started; before
		// start or after stop there is no instance to log to.
		getDefault().getLog().log(
				new Status(IStatus.ERROR, PLUGIN_ID, 0,
						"Plugin internal error", e));
	}

	public boolean isLicensed() {
		return true;
	}


}
