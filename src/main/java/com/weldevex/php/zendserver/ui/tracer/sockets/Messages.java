package com.weldevex.php.zendserver.ui.tracer.sockets;

import org.eclipse.osgi.util.NLS;

/**
 * NLS fills each field from the bundle key of the same name.
 */
public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.weldevex.php.zendserver.ui.tracer.sockets.messages"; //$NON-NLS-1$
	public static String TracerOpenSrouceHandler_0;
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
