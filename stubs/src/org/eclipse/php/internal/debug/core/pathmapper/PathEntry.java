// Stand-in for PDT's debugger path entry (org.eclipse.php.internal.debug.core.pathmapper): a local file found for a server path.
package org.eclipse.php.internal.debug.core.pathmapper;

public class PathEntry {

	/** Where the file is: in the workspace or outside it. */
	public enum Type {
		WORKSPACE, EXTERNAL
	}

	private final String path;

	/**
	 * @param path the file's path (workspace path for WORKSPACE, file system path for EXTERNAL)
	 * @param container what the file was found in
	 */
	public PathEntry(String path, Type type, Object container) {
		this.path = path;
	}

	public String getPath() {
		return path;
	}
}
