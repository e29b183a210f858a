// Stand-in for PDT's project helper (org.eclipse.php.internal.core): tells PHP projects by their nature.
package org.eclipse.php.internal.core;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;

public class PHPToolkitUtil {

	/** True when the project is open and has the PHP nature. */
	public static boolean isPhpProject(IProject project) throws CoreException {
		return project.isOpen() && project.hasNature("org.eclipse.php.core.PHPNature"); //$NON-NLS-1$
	}
}
