/*
 * Viewer filter that passes a Server only when its zendserver_enabled attribute is exactly "true"
 * and always passes any non-Server element.
 */
package com.weldevex.php.zendserver.ui.filters;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.php.internal.server.core.Server;

public class NonZendServerFilter extends ViewerFilter {

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.jface.viewers.ViewerFilter#select(org.eclipse.jface.viewers
	 * .Viewer, java.lang.Object, java.lang.Object)
	 */
	@Override
	public boolean select(Viewer viewer, Object parentElement, Object element) {
		if (element instanceof Server) {
			Server server = (Server) element;
			// A missing attribute becomes empty and fails; the case-sensitive test also rejects
			// "TRUE".
			String attribute = server.getAttribute(
					"zendserver_enabled", "");  //$NON-NLS-1$ //$NON-NLS-2$
			return "true".equals(attribute); //$NON-NLS-1$
		}
		return true;
	}

}
