// Stand-in for PDT's fragment factory (org.eclipse.php.ui.wizards): contributed through org.eclipse.php.ui.wizardAndCompositeFragments.
package org.eclipse.php.ui.wizards;

import org.eclipse.php.internal.ui.wizards.CompositeFragment;
import org.eclipse.php.internal.ui.wizards.IControlHandler;
import org.eclipse.php.internal.ui.wizards.WizardFragment;
import org.eclipse.swt.widgets.Composite;

public interface ICompositeFragmentFactory {

	/** The page of the new-server wizard. */
	WizardFragment createWizardFragment();

	/** The page of the server edit dialog. */
	CompositeFragment createComposite(Composite parent, IControlHandler controlHandler);
}
