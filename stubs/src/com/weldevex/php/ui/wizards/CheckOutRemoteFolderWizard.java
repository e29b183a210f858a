// Stand-in for the maker's remote check-out wizard (com.weldevex.php.ui.wizards): shows the host and asks a remote folder; no remote access.
package com.weldevex.php.ui.wizards;

import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.rse.core.model.IHost;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchPart;

public class CheckOutRemoteFolderWizard extends Wizard {

	private final IHost host;

	/** The part is the one the wizard was started from; the host may be null. */
	public CheckOutRemoteFolderWizard(IWorkbenchPart part, IHost host) {
		this.host = host;
		setWindowTitle("Check Out Remote Folder"); //$NON-NLS-1$
	}

	public void addPages() {
		addPage(new WizardPage("remoteFolder", "Remote Folder", null) { //$NON-NLS-1$ //$NON-NLS-2$

			public void createControl(Composite parent) {
				Composite composite = new Composite(parent, SWT.NONE);
				composite.setLayout(new GridLayout(2, false));
				new Label(composite, SWT.NONE).setText("Host:"); //$NON-NLS-1$
				new Label(composite, SWT.NONE).setText(host == null ? "(none)" //$NON-NLS-1$
						: host.getAliasName() + " (" + host.getHostName() + ")"); //$NON-NLS-1$ //$NON-NLS-2$
				new Label(composite, SWT.NONE).setText("Remote folder:"); //$NON-NLS-1$
				new Text(composite, SWT.BORDER).setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
				setDescription("Choose the folder to check out from the remote system."); //$NON-NLS-1$
				setControl(composite);
			}
		});
	}

	public boolean performFinish() {
		return true;
	}
}
