// Stand-in for PDT's wizard framework (org.eclipse.php.internal.ui.wizards): a wizard step shown through a CompositeFragment.
package org.eclipse.php.internal.ui.wizards;

public abstract class CompositeWizardFragment extends WizardFragment {

	@Override
	public boolean hasComposite() {
		return true;
	}
}
