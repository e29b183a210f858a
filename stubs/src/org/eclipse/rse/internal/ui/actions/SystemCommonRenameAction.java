// Stand-in for RSE's rename action (org.eclipse.rse.internal.ui.actions): renames the selected hosts of a rename target.
package org.eclipse.rse.internal.ui.actions;

import java.util.Iterator;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.rse.core.model.IHost;
import org.eclipse.rse.ui.ISystemRenameTarget;
import org.eclipse.swt.widgets.Shell;

public class SystemCommonRenameAction extends Action {

	private final Shell shell;

	private final ISystemRenameTarget target;

	private Iterator<?> selection;

	public SystemCommonRenameAction(Shell shell, ISystemRenameTarget target) {
		super("Rename..."); //$NON-NLS-1$
		this.shell = shell;
		this.target = target;
	}

	/** Starts over the target's current selection; null when it is empty. */
	protected Object getFirstSelection() {
		selection = ((IStructuredSelection) target.getSelection()).iterator();
		return getNextSelection();
	}

	/** The next selected element after getFirstSelection, or null at the end. */
	protected Object getNextSelection() {
		return selection.hasNext() ? selection.next() : null;
	}

	public boolean isEnabled() {
		return target.showRename() && !target.getSelection().isEmpty();
	}

	/** Asks a new name for each selected host and renames it through the target. */
	public void run() {
		for (Object element : ((IStructuredSelection) target.getSelection()).toList()) {
			if (element instanceof IHost) {
				IHost host = (IHost) element;
				InputDialog dialog = new InputDialog(shell, "Rename", "New name:", host.getAliasName(), //$NON-NLS-1$ //$NON-NLS-2$
						text -> text.trim().isEmpty() ? "Enter a name." : null); //$NON-NLS-1$
				if (dialog.open() == Window.OK) {
					target.doRename(host, dialog.getValue().trim());
				}
			}
		}
	}
}
