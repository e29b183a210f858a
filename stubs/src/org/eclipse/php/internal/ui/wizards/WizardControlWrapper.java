// Stand-in for PDT's wizard framework (org.eclipse.php.internal.ui.wizards): an IControlHandler that hands everything to an IWizardHandle.
package org.eclipse.php.internal.ui.wizards;

import org.eclipse.jface.resource.ImageDescriptor;

public class WizardControlWrapper implements IControlHandler {

	private final IWizardHandle handle;

	public WizardControlWrapper(IWizardHandle handle) {
		this.handle = handle;
	}

	public void setDescription(String description) {
		handle.setDescription(description);
	}

	public void setTitle(String title) {
		handle.setTitle(title);
	}

	public void setImageDescriptor(ImageDescriptor descriptor) {
		handle.setImageDescriptor(descriptor);
	}

	public void setMessage(String message, int type) {
		handle.setMessage(message, type);
	}

	public void update() {
		handle.update();
	}
}
