// Stand-in for DLTK's local environment (org.eclipse.dltk.core.internal.environment): files of the local file system.
package org.eclipse.dltk.core.internal.environment;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.eclipse.core.runtime.IPath;
import org.eclipse.dltk.core.environment.IFileHandle;

public class LocalEnvironment {

	private static final LocalEnvironment INSTANCE = new LocalEnvironment();

	public static LocalEnvironment getInstance() {
		return INSTANCE;
	}

	/** A handle on the local file at that path. */
	public IFileHandle getFile(IPath path) {
		return new IFileHandle() {
			public IPath getPath() {
				return path;
			}

			public InputStream openInputStream() throws IOException {
				return new FileInputStream(path.toFile());
			}
		};
	}
}
