// Stand-in for DLTK's external file (org.eclipse.dltk.internal.core): a file outside the workspace as a read-only IStorage.
package org.eclipse.dltk.internal.core;

import java.io.IOException;
import java.io.InputStream;

import org.eclipse.core.resources.IStorage;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.PlatformObject;
import org.eclipse.core.runtime.Status;
import org.eclipse.dltk.core.environment.IFileHandle;

/**
 * Presents a file handle as a read-only IStorage; read failures become a CoreException naming the
 * path.
 */
public class ExternalEntryFile extends PlatformObject implements IStorage {

	private final IFileHandle file;

	public ExternalEntryFile(IFileHandle file) {
		this.file = file;
	}

	public InputStream getContents() throws CoreException {
		try {
			return file.openInputStream();
		} catch (IOException e) {
			throw new CoreException(Status.error("Cannot read " + file.getPath(), e)); //$NON-NLS-1$
		}
	}

	public IPath getFullPath() {
		return file.getPath();
	}

	public String getName() {
		return file.getPath().lastSegment();
	}

	public boolean isReadOnly() {
		return true;
	}
}
