/*
 * Holds localized message strings that Eclipse NLS loads into the public static String fields
 * once, when the class is first initialized.
 */
package com.weldevex.php.zendserver.ui.handlers;

import org.eclipse.osgi.util.NLS;

public class HandlerMessages extends NLS {
	/**
	 * Base name of the properties bundle; NLS resolves it to a locale-specific properties file on
	 * the classpath.
	 */
	private static final String BUNDLE_NAME = "com.weldevex.php.zendserver.ui.handlers.HandlerMessages"; //$NON-NLS-1$
	/**
	 * NLS fills each field from the bundle key of the same name, so the field order does not
	 * matter.
	 */
	public static String ServerEventListHandler_0;
	public static String ServerEventListHandler_1;
	public static String ServerEventListHandler_10;
	public static String ServerEventListHandler_11;
	public static String ServerEventListHandler_12;
	public static String ServerEventListHandler_6;
	public static String ServerEventListHandler_7;
	public static String ServerEventListHandler_9;
	public static String ServerEventListHandler_8;
	
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, HandlerMessages.class);
	}

	/**
	 * Private, so no instances are made; only the static fields are used.
	 */
	private HandlerMessages() {
	}
}
