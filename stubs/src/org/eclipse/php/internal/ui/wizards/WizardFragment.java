// Stand-in for PDT's wizard framework (org.eclipse.php.internal.ui.wizards): one step of a wizard, sharing the wizard's model.
package org.eclipse.php.internal.ui.wizards;

import org.eclipse.swt.widgets.Composite;

/**
 * A wizard step. The wizard gives every fragment the same model, creates the composite on the
 * page, and calls enter() when the page is shown and exit() when it is left or the wizard finishes.
 */
public abstract class WizardFragment {

	private WizardModel wizardModel;
	private boolean complete = true;

	public WizardModel getWizardModel() {
		return wizardModel;
	}

	public void setWizardModel(WizardModel wizardModel) {
		this.wizardModel = wizardModel;
	}

	public boolean hasComposite() {
		return false;
	}

	public Composite createComposite(Composite parent, IWizardHandle handle) {
		return null;
	}

	public Composite getComposite() {
		return null;
	}

	public void enter() {
	}

	public void exit() {
	}

	public boolean isComplete() {
		return complete;
	}

	public void setComplete(boolean complete) {
		this.complete = complete;
	}
}
