// Stand-in for DLTK's file handle (org.eclipse.dltk.core.environment): a file of an environment.
package org.eclipse.dltk.core.environment;

import java.io.IOException;
import java.io.InputStream;

import org.eclipse.core.runtime.IPath;

public interface IFileHandle {

	IPath getPath();

	InputStream openInputStream() throws IOException;
}
