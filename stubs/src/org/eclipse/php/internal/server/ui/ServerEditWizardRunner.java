// Stand-in for PDT's server edit runner (org.eclipse.php.internal.server.ui): edits a server in the server edit dialog.
package org.eclipse.php.internal.server.ui;

import org.eclipse.php.internal.server.core.Server;
import org.eclipse.swt.widgets.Display;

public class ServerEditWizardRunner {

	/** Opens the server edit dialog on the active shell and returns its Window code. */
	public static int runWizard(Server server) {
		return new ServerEditDialog(Display.getDefault().getActiveShell(), server).open();
	}
}
