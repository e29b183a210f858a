// Stand-in for RSE's new-connection wizard (org.eclipse.rse.ui.wizards.newconnection): adds a host to the system registry.
package org.eclipse.rse.ui.wizards.newconnection;

import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.rse.core.RSECorePlugin;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * One page with the connection name and the host name; Finish adds the host to the registry.
 */
public class RSEMainNewConnectionWizard extends Wizard {

	private Text nameText;

	private Text hostText;

	public RSEMainNewConnectionWizard() {
		setWindowTitle("New Connection"); //$NON-NLS-1$
	}

	/**
	 * Unlike RSE's wizard, which first asks for a system type and then hands the remaining pages
	 * to that type's own wizard, this stub has a single page with no system type and no profile.
	 */
	public void addPages() {
		addPage(new WizardPage("newConnection", "Remote System Connection", null) { //$NON-NLS-1$ //$NON-NLS-2$

			public void createControl(Composite parent) {
				Composite composite = new Composite(parent, SWT.NONE);
				composite.setLayout(new GridLayout(2, false));
				nameText = field(composite, "Connection name:"); //$NON-NLS-1$
				hostText = field(composite, "Host name:"); //$NON-NLS-1$
				nameText.addModifyListener(e -> setPageComplete(isComplete()));
				hostText.addModifyListener(e -> setPageComplete(isComplete()));
				setDescription("Define a connection to a remote system."); //$NON-NLS-1$
				setPageComplete(false);
				setControl(composite);
			}
		});
	}

	private static Text field(Composite parent, String label) {
		new Label(parent, SWT.NONE).setText(label);
		Text text = new Text(parent, SWT.BORDER);
		text.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		return text;
	}

	private boolean isComplete() {
		return !nameText.getText().trim().isEmpty() && !hostText.getText().trim().isEmpty();
	}

	public boolean performFinish() {
		RSECorePlugin.getTheSystemRegistry().createHost(nameText.getText().trim(), hostText.getText().trim());
		return true;
	}
}
