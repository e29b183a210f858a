// Stand-in for PDT's path mapper (org.eclipse.php.internal.debug.core.pathmapper): the server-to-local path pairs of one server.
package org.eclipse.php.internal.debug.core.pathmapper;

public class PathMapper {

	/** One pair: a path on the server and the local path it maps to. */
	public static class Mapping {
		public VirtualPath remotePath;
		public VirtualPath localPath;
		public PathEntry.Type type;

		public Mapping() {
		}
	}

	private Mapping[] mappings = new Mapping[0];

	public synchronized Mapping[] getMapping() {
		return mappings.clone();
	}

	/** Replaces all mappings of this mapper. */
	public synchronized void setMapping(Mapping[] mappings) {
		this.mappings = mappings.clone();
	}
}
