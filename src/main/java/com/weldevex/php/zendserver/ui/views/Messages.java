/*
 * Holds the localized strings for the views package. The static block fills each public String
 * field from the messages bundle, matching field names to keys, so a field must keep its key's
 * exact name.
 */
package com.weldevex.php.zendserver.ui.views;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	
	private static final String BUNDLE_NAME = "com.weldevex.php.zendserver.ui.views.messages"; //$NON-NLS-1$
	
	public static String ServersViewPart_3;
	public static String ServersViewPart_4;
	public static String ServersViewPart_5;
	public static String ServerLableProvider_0;
	public static String ServerLableProvider_3;
	public static String TracerView_3;
	public static String TracerView_10;
	
	static {
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Private because only the static fields are ever used.
	 */
	private Messages() {
	}
}
