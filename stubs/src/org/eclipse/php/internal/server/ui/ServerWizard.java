// Stand-in for PDT's new-server wizard (org.eclipse.php.internal.server.ui): the basic page, then the contributed wizard fragments.
package org.eclipse.php.internal.server.ui;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.php.internal.server.core.Server;
import org.eclipse.php.internal.ui.wizards.CompositeWizardFragment;
import org.eclipse.php.internal.ui.wizards.IWizardHandle;
import org.eclipse.php.internal.ui.wizards.WizardControlWrapper;
import org.eclipse.php.internal.ui.wizards.WizardFragment;
import org.eclipse.php.internal.ui.wizards.WizardModel;
import org.eclipse.php.ui.wizards.ICompositeFragmentFactory;
import org.eclipse.swt.widgets.Composite;

/**
 * Creates a server. The new server sits in the root fragment's wizard model under "server" from
 * the start; every fragment shares that model, is entered when its page shows and exited when
 * its page is left or the wizard finishes on it.
 */
public class ServerWizard extends Wizard {

	private final WizardFragment rootFragment = new WizardFragment() {
	};
	private final Server server = new Server("", "localhost", "http://localhost", null); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

	public ServerWizard() {
		setWindowTitle("New PHP Server"); //$NON-NLS-1$
		rootFragment.setWizardModel(new WizardModel());
		rootFragment.getWizardModel().putObject("server", server); //$NON-NLS-1$
	}

	public WizardFragment getRootFragment() {
		return rootFragment;
	}

	@Override
	public void addPages() {
		addPage(new FragmentPage(new CompositeWizardFragment() {
			private ServerBasicFragment composite;

			@Override
			public Composite createComposite(Composite parent, IWizardHandle handle) {
				composite = new ServerBasicFragment(parent, new WizardControlWrapper(handle), server);
				return composite;
			}

			@Override
			public boolean isComplete() {
				return composite != null && composite.isComplete();
			}

			@Override
			public void exit() {
				composite.performOk();
			}
		}));
		for (ICompositeFragmentFactory factory : ServerEditDialog.getFactories()) {
			WizardFragment fragment = factory.createWizardFragment();
			fragment.setWizardModel(rootFragment.getWizardModel());
			addPage(new FragmentPage(fragment));
		}
	}

	@Override
	public boolean performFinish() {
		((FragmentPage) getContainer().getCurrentPage()).fragment.exit();
		return true;
	}

	/** A wizard page showing one fragment; it is the fragment's IWizardHandle. */
	private class FragmentPage extends WizardPage implements IWizardHandle {

		final WizardFragment fragment;

		FragmentPage(WizardFragment fragment) {
			super("fragment" + getPageCount()); //$NON-NLS-1$
			this.fragment = fragment;
		}

		public void createControl(Composite parent) {
			setControl(fragment.createComposite(parent, this));
		}

		@Override
		public boolean isPageComplete() {
			return fragment.isComplete();
		}

		@Override
		public void setVisible(boolean visible) {
			super.setVisible(visible);
			if (visible) {
				fragment.enter();
			} else {
				fragment.exit();
			}
		}

		public void run(boolean fork, boolean cancelable, IRunnableWithProgress runnable)
				throws InterruptedException, InvocationTargetException {
			getContainer().run(fork, cancelable, runnable);
		}

		public void update() {
			if (isCurrentPage()) {
				getContainer().updateButtons();
			}
		}
	}
}
