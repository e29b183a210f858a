package com.weldevex.php.zendserver.utils;

import com.weldevex.php.zendserver.core.model.ServerEvent;

import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;

/**
 * Turns a server event into the launch attributes the web-server debugger reads.
 */
public class ServerRequestUtils {

	private static final String URL = "org.eclipse.php.debug.core.url"; //$NON-NLS-1$
	private static final String METHOD = "org.eclipse.php.debug.core.method"; //$NON-NLS-1$
	private static final String POST_DATA = "org.eclipse.php.debug.core.postData"; //$NON-NLS-1$
	private static final String COOKIES = "org.eclipse.php.debug.core.cookies"; //$NON-NLS-1$

	/**
	 * Writes the event's request URL (with its query), method, POST body and cookies.
	 */
	public static void setLaunchConfigWithEvent(ILaunchConfigurationWorkingCopy workingCopy,
			ServerEvent event) {
		workingCopy.setAttribute(URL, event.getURL());
		workingCopy.setAttribute(METHOD, event.getMethod());
		workingCopy.setAttribute(POST_DATA, event.getPostData());
		workingCopy.setAttribute(COOKIES, event.getCookies());
	}
}
