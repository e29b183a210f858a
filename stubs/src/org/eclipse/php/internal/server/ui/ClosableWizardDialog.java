// Stand-in for PDT's wizard dialog (org.eclipse.php.internal.server.ui): the dialog the new-server wizard runs in.
package org.eclipse.php.internal.server.ui;

import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Shell;

public class ClosableWizardDialog extends WizardDialog {

	public ClosableWizardDialog(Shell parentShell, IWizard wizard) {
		super(parentShell, wizard);
	}
}
