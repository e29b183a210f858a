// Stand-in for PDT's web-server debugger start (org.eclipse.php.internal.debug.core.zend.debugger): sends the launch's debug request over HTTP.
package org.eclipse.php.internal.debug.core.zend.debugger;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Platform;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;

/**
 * Starts a debug session on a web server: requests the URL of the launch configuration, with the
 * debugger's start parameters added to its query, using the configured method, cookies and POST
 * body. A failure goes to the error log.
 */
public class PHPWebServerDebuggerInitializer {

	private static final String START_PARAMETERS = "start_debug=1&debug_host=localhost&debug_port=10137"; //$NON-NLS-1$

	public PHPWebServerDebuggerInitializer() {
	}

	public void debug(ILaunch launch) {
		String url = null;
		try {
			ILaunchConfiguration configuration = launch.getLaunchConfiguration();
			url = configuration.getAttribute("org.eclipse.php.debug.core.url", ""); //$NON-NLS-1$ //$NON-NLS-2$
			String method = configuration.getAttribute("org.eclipse.php.debug.core.method", "GET"); //$NON-NLS-1$ //$NON-NLS-2$
			String postData = configuration.getAttribute("org.eclipse.php.debug.core.postData", ""); //$NON-NLS-1$ //$NON-NLS-2$
			String cookies = configuration.getAttribute("org.eclipse.php.debug.core.cookies", ""); //$NON-NLS-1$ //$NON-NLS-2$
			url += (url.contains("?") ? "&" : "?") + START_PARAMETERS; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(30000);
			connection.setRequestMethod(method);
			if (!cookies.isEmpty()) {
				connection.setRequestProperty("Cookie", cookies); //$NON-NLS-1$
			}
			if ("POST".equals(method)) { //$NON-NLS-1$
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded"); //$NON-NLS-1$ //$NON-NLS-2$
				try (OutputStream out = connection.getOutputStream()) {
					out.write(postData.getBytes(StandardCharsets.UTF_8));
				}
			}
			int status = connection.getResponseCode();
			try (InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream()) {
				if (in != null) {
					in.readAllBytes();
				}
			}
			if (status >= 400) {
				Platform.getLog(getClass()).error("Debug request " + url + " answered " + status, null); //$NON-NLS-1$ //$NON-NLS-2$
			}
		} catch (CoreException | IOException e) {
			Platform.getLog(getClass()).error("Debug request " + url + " failed", e); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}
}
