package com.weldevex.php.zendserver.ui;

/*
 * This interface acts as a centralized repository for help context ids defined
 * for the help files
 */
public interface IStudioHelpContextIds {

	/*
	 * Help context ID prefix
	 */
	public static final String PREFIX = "com.weldevex.php.help."; //$NON-NLS-1$

	/*
	 * Help context ID for the PHP web server
	 */
	public static final String ZEND_PHP_WEB_SERVER = PREFIX
			+ "zend_php_web_server"; //$NON-NLS-1$

	/*
	 * Help context ID for import from file wizard page
	 */
	public static final String ZEND_SERVER_EVENT_FILE_IMPORT_WIZARD_PAGE = PREFIX
			+ "zend_event_file_import_wizard_page"; //$NON-NLS-1$

	/*
	 * Help context ID for import from launch wizard page
	 */
	public static final String ZEND_SERVER_LAUNCH_IMPORT_WIZARD_PAGE = PREFIX
			+ "zend_event_file_launch_wizard_page"; //$NON-NLS-1$

	/*
	 * Help context ID for path mapping wizard page
	 */
	public static final String ZEND_SERVER_PATH_MAPPING_WIZARD_PAGE = PREFIX
			+ "zend_tracer_path_mapping_wizard_page"; //$NON-NLS-1$

	/*
	 * Help context ID for server preference export wizard page
	 */
	public static final String ZEND_SERVER_PREFERENCE_EXPORT_WIZARD_PAGE = PREFIX
			+ "zend_server_preference_export_wizard_page"; //$NON-NLS-1$

	/*
	 * Help context ID for server preference import wizard page
	 */
	public static final String ZEND_SERVER_PREFERENCE_IMPORT_WIZARD_PAGE = PREFIX
			+ "zend_server_preference_import_wizard_page"; //$NON-NLS-1$

	/*
	 * Help context ID for tracer preference page
	 */
	public static final String ZEND_TRACER_PREFERENCE_PAGE = PREFIX
			+ "tracer_preferences"; //$NON-NLS-1$

	/*
	 * Help context ID for adding a path mapping
	 */
	public static final String ADDING_A_SERVER_LOCATION_PATH_MAP = PREFIX
			+ "adding_a_server_location_path_map"; //$NON-NLS-1$
}
