// Stand-in for PDT's wizard framework (org.eclipse.php.internal.ui.wizards): what a page composite tells its dialog or wizard page.
package org.eclipse.php.internal.ui.wizards;

import org.eclipse.jface.resource.ImageDescriptor;

public interface IControlHandler {

	void setDescription(String description);

	void setTitle(String title);

	void setImageDescriptor(ImageDescriptor descriptor);

	/** @param type an IMessageProvider constant */
	void setMessage(String message, int type);

	/** Re-reads the completeness of the pages (buttons). */
	void update();
}
