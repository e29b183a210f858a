package com.weldevex.php.zendserver.ui.preferences;

import org.eclipse.osgi.util.NLS;

/**
 * Each public field is filled by NLS.initializeMessages from the bundle key of the same name, so
 * renaming a field means renaming its key.
 */
public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.weldevex.php.zendserver.ui.preferences.messages"; //$NON-NLS-1$
	public static String ListenerPortFieldEditor_0;
	public static String ListenerPortFieldEditor_1;
	public static String ListenerPortFieldEditor_2;
	public static String ListenerPortFieldEditor_3;
	public static String ServerTracerPreferencePage_5;
	public static String ServerTracerPreferencePage_6;
	public static String ServerTracerPreferencePage_7;
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
