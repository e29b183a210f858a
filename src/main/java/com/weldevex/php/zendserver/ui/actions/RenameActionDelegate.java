/*
 * Rename action that refuses to rename the servers tree's own model objects. isEnabled walks the
 * whole selection and returns false at the first Server, ZendServerParamters, ServersManager or
 * String; otherwise the inherited check decides.
 */
package com.weldevex.php.zendserver.ui.actions;

import com.weldevex.php.zendserver.core.model.ZendServerParamters;

import org.eclipse.php.internal.server.core.Server;
import org.eclipse.php.internal.server.core.manager.ServersManager;
import org.eclipse.rse.internal.ui.actions.SystemCommonRenameAction;
import org.eclipse.rse.ui.ISystemRenameTarget;
import org.eclipse.swt.widgets.Shell;

public class RenameActionDelegate extends SystemCommonRenameAction {

	public RenameActionDelegate(Shell shell, ISystemRenameTarget renameTarget) {
		super(shell, renameTarget);
	}

	@Override
	public boolean isEnabled() {
		for (Object object = getFirstSelection(); object != null; object = getNextSelection()) {
			if (object instanceof Server
					|| object instanceof ZendServerParamters
					|| object instanceof ServersManager
					|| object instanceof String)
				return false;
		}
		return super.isEnabled();
	}

}
