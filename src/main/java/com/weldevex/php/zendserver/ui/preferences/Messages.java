/*
 * Holds the localized UI strings used by the preferences UI, with one public static field for each
 * message. Each field is filled when the class loads, from the properties bundle entry whose key
 * equals the field name.
 */
package com.weldevex.php.zendserver.ui.preferences;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	/**
	 * Base name of the properties bundle, so NLS reads messages.properties and its locale variants
	 * from this package.
	 */
	private static final String BUNDLE_NAME = "com.weldevex.php.zendserver.ui.preferences.messages"; //$NON-NLS-1$
	/**
	 * These fields must stay public, static and non-final so NLS can assign them by reflection;
	 * renaming a field also requires renaming its key in the bundle, otherwise the field gets
	 * NLS's missing-message text.
	 */
	public static String ListenerPortFieldEditor_0;
	public static String ListenerPortFieldEditor_1;
	public static String ListenerPortFieldEditor_2;
	public static String ListenerPortFieldEditor_3;
	public static String ServerTracerPreferencePage_5;
	public static String ServerTracerPreferencePage_6;
	public static String ServerTracerPreferencePage_7;
	public static String ZendServerCompositeFragment_0;
	public static String ZendServerCompositeFragment_1;
	public static String ZendServerCompositeFragment_2;
	public static String ZendServerCompositeFragment_3;
	public static String ZendServerCompositeFragment_4;
	public static String ZendServerCompositeFragment_5;
	public static String ZendServerCompositeFragment_6;
	public static String ZendServerCompositeFragment_7;
	public static String ZendServerCompositeFragment_8;
	public static String ZendServerCompositeFragment_9;
	public static String ZendServerCompositeFragment_10;
	public static String ZendServerCompositeFragment_11;
	public static String ZendServerCompositeFragment_12;
	public static String ZendServerCompositeFragment_13;
	public static String ZendServerCompositeFragment_14;
	public static String ZendServerCompositeFragment_15;
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * The private constructor means the class only ever serves as a holder of static strings.
	 */
	private Messages() {
	}
}
