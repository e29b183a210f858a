package com.weldevex.php.zendserver.ui;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * Writes messages and exceptions to the log of this plug-in.
 */
public class Logger {

	public static int stateCounter;

	public static void logException(Throwable e) {
		logException(e.getMessage(), e);
	}

	public static void logException(String message, Throwable e) {
		log(new Status(IStatus.ERROR, ServerUiPlugin.PLUGIN_ID, message, e));
	}

	/**
	 * @param severity
	 *            one of the IStatus severities, e.g. IStatus.ERROR
	 */
	public static void log(int severity, String message) {
		log(new Status(severity, ServerUiPlugin.PLUGIN_ID, message));
	}

	private static void log(IStatus status) {
		ServerUiPlugin.getDefault().getLog().log(status);
	}
}
