/*
 * NLS message holder for the actions package. When the class loads, each public static String
 * field is filled from the properties bundle named by BUNDLE_NAME, using the field's exact name as
 * the key.
 */
package com.weldevex.php.zendserver.ui.actions;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {

	/**
	 * Bundle base name; its properties file needs one key per field below, so renaming a field
	 * also means renaming its key.
	 */
	private static final String BUNDLE_NAME = "com.weldevex.php.zendserver.ui.actions.messages"; //$NON-NLS-1$

	/**
	 * Private, because only the static fields are used and no instances are made.
	 */
	private Messages() {
	}

	/**
	 * Gaps in the numbered suffixes do not matter; each field only needs a matching key.
	 */
	public static String AutoDetectZendServerAction_0;
	public static String AutoDetectZendServerAction_1;
	public static String AutoDetectZendServerAction_2;
	public static String AutoDetectZendServerAction_3;
	public static String AutoDetectZendServerAction_4;
	public static String AutoDetectZendServerAction_6;
	public static String CollapseAllAction_0;
	public static String CollapseAllAction_1;
	public static String CollapseAllAction_2;
	public static String CustomFiltersActionGroup_0;
	public static String DebugTunnelingAction_0;
	public static String DebugTunnelingAction_1;
	public static String DebugTunnelingAction_2;
	public static String DebugTunnelingAction_5;
	public static String DebugTunnelingAction_6;
	public static String DebugTunnelingAction_7;
	public static String DeleteServerAction_1;
	public static String EditServerAction_0;
	public static String ExportServerPreferenceAction_0;
	public static String ExportServerPreferenceAction_1;
	public static String ImportProject_0;
	public static String ImportServerPreferenceAction_0;
	public static String ImportServerPreferenceAction_1;
	public static String LaunchServerConfigPageAction_1;
	public static String NewServerAction_0;
	public static String RemoveServerAction_0;
	public static String RemoveServerAction_1;
	public static String RemoveServerAction_2;

	static {
		// Runs once, on the first use of the class. NLS gives a field with no matching key a
		// missing-message text instead of leaving it null.
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}
}
