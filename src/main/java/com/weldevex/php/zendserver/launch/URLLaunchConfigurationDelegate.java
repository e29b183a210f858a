/*
 * Acts as an Eclipse launch delegate that passes each launch to the PHP web server debugger
 * initializer and otherwise lets the launch go ahead. No workspace build runs first, and both
 * launch checks pass. The launch object it supplies is an anonymous Launch whose state is fixed
 * rather than tracking the debugger.
 */
package com.weldevex.php.zendserver.launch;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.Launch;
import org.eclipse.debug.core.model.ILaunchConfigurationDelegate2;
import org.eclipse.php.internal.debug.core.zend.debugger.PHPWebServerDebuggerInitializer;

public class URLLaunchConfigurationDelegate implements
		ILaunchConfigurationDelegate2 {

	public static final String COM_ZEND_PHP_DEBUG_CORE_URL_LAUNCH_CONFIGURATION_TYPE = "com.weldevex.php.debug.core.urlLaunchConfigurationType";

	public void launch(ILaunchConfiguration configuration, String mode,
			ILaunch launch, IProgressMonitor monitor) throws CoreException {
		// A new initializer is created per launch, and only the launch object is passed to it; the
		// configuration, mode and monitor arguments go unused here.
		PHPWebServerDebuggerInitializer debugger = new PHPWebServerDebuggerInitializer();
		debugger.debug(launch);
	}

	public boolean buildForLaunch(ILaunchConfiguration configuration,
			String mode, IProgressMonitor monitor) throws CoreException {
		// Returning false tells the framework not to build the workspace before this launch.
		return false;
	}

	public boolean finalLaunchCheck(ILaunchConfiguration configuration,
			String mode, IProgressMonitor monitor) throws CoreException {
		return true;
	}

	public ILaunch getLaunch(ILaunchConfiguration configuration, String mode)
			throws CoreException {
		// The launch reports itself as already terminated
		return new Launch(configuration, mode, null) {
			// Hard-wired to true, whatever the debugger is doing.
			public boolean isTerminated() {
				return true;
			}

			public boolean canTerminate() {
				return true;
			}

			// Empty, so a stop request has no effect even though canTerminate reports true.
			public void terminate() throws DebugException {
			}
		};
	}

	public boolean preLaunchCheck(ILaunchConfiguration configuration,
			String mode, IProgressMonitor monitor) throws CoreException {
		return true;
	}
}
