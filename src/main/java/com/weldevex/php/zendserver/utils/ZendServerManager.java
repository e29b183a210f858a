package com.weldevex.php.zendserver.utils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.eclipse.php.internal.server.core.Server;

/**
 * Finds the local server installation from its description, a key=value file (ZCE_PREFIX: the
 * install location, APACHE_PORT: the web server port) whose path the system property
 * com.weldevex.php.zendserver.description names (default /etc/zce.rc).
 */
public class ZendServerManager {

	public static final String LOCAL_ZEND_SERVER_NAME = "Local PHP Server"; //$NON-NLS-1$

	private static final String DESCRIPTION_PROPERTY = "com.weldevex.php.zendserver.description"; //$NON-NLS-1$
	private static final String DEFAULT_DESCRIPTION = "/etc/zce.rc"; //$NON-NLS-1$

	private static final ZendServerManager instance = new ZendServerManager();

	public static ZendServerManager getInstance() {
		return instance;
	}

	/**
	 * @return the local server, named {@link #LOCAL_ZEND_SERVER_NAME}, or null when there is no
	 *         readable description
	 */
	public Server getLocalZendServer() {
		Properties description = new Properties();
		try (InputStream in = new FileInputStream(System.getProperty(DESCRIPTION_PROPERTY, DEFAULT_DESCRIPTION))) {
			description.load(in);
		} catch (IOException e) {
			return null;
		}
		String location = description.getProperty("ZCE_PREFIX"); //$NON-NLS-1$
		String port = description.getProperty("APACHE_PORT"); //$NON-NLS-1$
		if (location == null || port == null) {
			return null;
		}
		Server server = new Server(LOCAL_ZEND_SERVER_NAME, "localhost", "http://localhost:" + port.trim(), ""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		server.setAttribute("InstallLocation", location.trim()); //$NON-NLS-1$
		server.setAttribute("zendserver_enabled", "true"); //$NON-NLS-1$ //$NON-NLS-2$
		return server;
	}
}
