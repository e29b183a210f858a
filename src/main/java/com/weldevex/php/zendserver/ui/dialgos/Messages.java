/*
 * Holds the dialog texts as static fields that NLS fills from the bundle when the class loads,
 * matching each field name to a property key.
 */
package com.weldevex.php.zendserver.ui.dialgos;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.weldevex.php.zendserver.ui.dialgos.messages"; //$NON-NLS-1$
	/**
	 * Renaming a field also means renaming its key in the properties file, because the field name
	 * is the lookup key.
	 */
	public static String PathEntrySelectionDialog_0;
	public static String PathEntrySelectionDialog_1;
	public static String PathEntrySelectionDialog_2;
	public static String CustomFiltersDialog_0;
	public static String CustomFiltersDialog_1;
	public static String CustomFiltersDialog_2;
	public static String CustomFiltersDialog_3;
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}

}
