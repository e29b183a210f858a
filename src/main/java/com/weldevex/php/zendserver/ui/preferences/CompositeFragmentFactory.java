/*
 * Supplies the PHP wizard framework with the server-specific UI pieces: a wizard fragment for
 * page-based setup and a composite fragment built inside a given parent.
 */
package com.weldevex.php.zendserver.ui.preferences;

import org.eclipse.php.internal.ui.wizards.CompositeFragment;
import org.eclipse.php.internal.ui.wizards.IControlHandler;
import org.eclipse.php.internal.ui.wizards.WizardFragment;
import org.eclipse.php.ui.wizards.ICompositeFragmentFactory;
import org.eclipse.swt.widgets.Composite;

public class CompositeFragmentFactory implements ICompositeFragmentFactory {

	@Override
	public WizardFragment createWizardFragment() {
		return new ZendServerWizardFragment();
	}

	@Override
	public CompositeFragment createComposite(Composite parent,
			IControlHandler controlHandler) {
		// The fragment is created on the caller's parent and works with the given control handler.
		return new ZendServerCompositeFragment(parent, controlHandler, true);
	}

}
