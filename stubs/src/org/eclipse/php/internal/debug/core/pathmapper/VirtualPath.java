// Stand-in for PDT's debugger path (org.eclipse.php.internal.debug.core.pathmapper): a server or local path with / or \ separators.
package org.eclipse.php.internal.debug.core.pathmapper;

import java.util.ArrayList;
import java.util.List;

/**
 * A path split into segments at / and \. A leading / or a drive such as C: is kept as its
 * device; toString() joins the segments with /.
 */
public class VirtualPath {

	private final String device;
	private final List<String> segments = new ArrayList<>();

	public VirtualPath(String path) {
		String p = path.replace('\\', '/');
		if (p.matches("[A-Za-z]:.*")) { //$NON-NLS-1$
			device = p.substring(0, 2) + "/"; //$NON-NLS-1$
			p = p.substring(2);
		} else {
			device = p.startsWith("/") ? "/" : ""; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
		for (String segment : p.split("/")) { //$NON-NLS-1$
			if (!segment.isEmpty()) {
				segments.add(segment);
			}
		}
	}

	/** True when the other path has this path's device and starts with all of its segments. */
	public boolean isPrefixOf(VirtualPath path) {
		return device.equalsIgnoreCase(path.device) && segments.size() <= path.segments.size()
				&& segments.equals(path.segments.subList(0, segments.size()));
	}

	@Override
	public String toString() {
		return device + String.join("/", segments); //$NON-NLS-1$
	}
}
