/*
 * Holds the import and export wizards' user-visible strings as static fields that Eclipse NLS
 * fills once, when the class is first loaded, from the properties bundle named by BUNDLE_NAME.
 * Each public field takes its value from the bundle key spelled exactly like it, so renaming a
 * field without its key breaks that string. Callers read the fields directly and never create an
 * instance.
 */
package com.weldevex.php.zendserver.ui.wizards;

import org.eclipse.osgi.util.NLS;

/**
 * NLS fills each field from the bundle key of the same name, so keys and fields must stay in sync.
 */
public class ServerWizardMessages extends NLS {
	/**
	 * Base name of the properties file that the static block below hands to NLS; it has to match
	 * that file's package path and name.
	 */
	private static final String BUNDLE_NAME = "com.weldevex.php.zendserver.ui.wizards.ServerWizardMessages"; //$NON-NLS-1$
	/**
	 * The fields stay public, static and non-final because NLS assigns them by reflection; the
	 * numbering has gaps, so a key's name cannot be worked out by counting.
	 */
	public static String LaunchOptionPage_0;
	public static String LaunchOptionPage_1;
	public static String LaunchOptionPage_2;
	public static String LaunchOptionPage_3;
	public static String LaunchOptionPage_4;
	public static String LaunchOptionPage_5;
	public static String LaunchOptionPage_6;
	public static String LaunchOptionPage_7;
	public static String LaunchOptionPage_8;
	public static String LaunchOptionPage_9;
	public static String LaunchOptionPage_11;
	public static String LaunchOptionPage_12;
	public static String LaunchOptionPage_13;
	public static String LaunchOptionPage_22;
	public static String MappingWizardPage_0;
	public static String MappingWizardPage_1;
	public static String MappingWizardPage_3;
	/**
	 * Error the file selection page shows for a file it cannot use, such as an empty archive named
	 * notes.txt.
	 */
	public static String ServerEventFileSelectionPage_0;
	public static String ServerEventFileSelectionPage_1;
	public static String ServerEventFileSelectionPage_2;
	public static String ServerEventFileSelectionPage_3;
	public static String ServerEventFileSelectionPage_4;
	public static String ServerEventFileSelectionPage_5;
	public static String ServerEventFileSelectionPage_7;
	public static String ServerEventFileSelectionPage_8;
	public static String ServerEventFileSelectionPage_9;
	/**
	 * Message the file selection page shows when one archive holds both an event and a code trace,
	 * before Next asks which of the two to import.
	 */
	public static String ServerEventFileSelectionPage_11;
	public static String ServerEventImportWizard_0;
	public static String ServerEventImportWizard_1;
	public static String ServerEventImportWizard_2;
	public static String ServerEventImportWizard_3;
	public static String ServerEventImportWizard_4;
	public static String ServerEventImportWizard_5;
	public static String ServerEventImportWizard_6;
	public static String ServerEventImportWizard_7;
	public static String ServerEventImportWizard_8;
	public static String ServerEventImportWizard_9;
	public static String ServerEventImportWizard_10;
	public static String ServerPreferenceExportWizard_0;
	public static String ServerPreferenceExportWizard_1;
	public static String ServerPreferenceExportWizard_2;
	public static String ServerPreferenceExportWizard_3;
	public static String ServerPreferenceExportWizard_4;
	public static String ServerPreferenceExportWizard_5;
	public static String ServerPreferenceExportWizard_6;
	public static String ServerPreferenceExportWizard_7;
	public static String ServerPreferenceImportWizard_0;
	public static String ServerPreferenceImportWizard_1;
	public static String ServerPreferenceImportWizard_2;
	public static String ServerPreferenceImportWizard_3;
	public static String ServerPreferenceImportWizard_4;
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, ServerWizardMessages.class);
	}

	/**
	 * The private constructor keeps the class from being instantiated, since only its static
	 * fields are meant to be used.
	 */
	private ServerWizardMessages() {
	}
}
