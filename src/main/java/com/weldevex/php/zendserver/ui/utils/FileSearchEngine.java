package com.weldevex.php.zendserver.ui.utils;

import com.weldevex.php.zendserver.ui.Logger;

import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceProxy;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.php.internal.debug.core.pathmapper.PathEntry;

/**
 * Finds the workspace file that stands for a file on the server when no path mapping covers it.
 */
public class FileSearchEngine {

	private FileSearchEngine() {
	}

	/**
	 * Collects into result a workspace entry for every file named like the server file, and returns
	 * the one whose path shares the longest tail of segments with the server path. Example: for
	 * "/var/www/app/index.php", "/proj/app/index.php" wins over "/other/index.php".
	 * 
	 * @param serverPath
	 *            the file path on the server, with / or \ separators
	 * @param serverName
	 *            the server the trace is bound to (null if none); the whole workspace is searched
	 * @return the best match, or null when no workspace file has that name
	 * @throws InterruptedException
	 *             when the current thread is interrupted during the search
	 */
	public static PathEntry find(IWorkspaceRoot root, String serverPath,
			final List<PathEntry> result, String serverName)
			throws InterruptedException {
		final String[] segments = serverPath.split("[\\\\/]+"); //$NON-NLS-1$
		final String name = segments[segments.length - 1];
		try {
			root.accept((IResourceProxy proxy) -> {
				if (proxy.getType() == IResource.FILE) {
					if (proxy.getName().equals(name)) {
						IFile file = (IFile) proxy.requestResource();
						result.add(new PathEntry(file.getFullPath().toString(),
								PathEntry.Type.WORKSPACE, file));
					}
					return false;
				}
				// Stops descending once the thread is interrupted.
				return !Thread.currentThread().isInterrupted();
			}, IResource.NONE);
		} catch (CoreException e) {
			Logger.logException(e);
		}
		if (Thread.interrupted()) {
			throw new InterruptedException();
		}
		PathEntry best = null;
		int bestLength = 0;
		for (PathEntry entry : result) {
			String[] entrySegments = entry.getPath().split("/"); //$NON-NLS-1$
			int length = 0;
			while (length < entrySegments.length && length < segments.length
					&& entrySegments[entrySegments.length - 1 - length]
							.equals(segments[segments.length - 1 - length])) {
				length++;
			}
			if (length > bestLength) {
				best = entry;
				bestLength = length;
			}
		}
		return best;
	}
}
