// Stand-in for RSE's rename target (org.eclipse.rse.ui): a viewer whose selected hosts can be renamed.
package org.eclipse.rse.ui;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.rse.core.model.IHost;

public interface ISystemRenameTarget {

	/** Whether the current selection can be renamed. */
	boolean showRename();

	ISelection getSelection();

	/** Renames the host and saves the change. */
	void doRename(IHost host, String newName);
}
