// Stand-in for PDT's wizard framework (org.eclipse.php.internal.ui.wizards): the wizard page a fragment's composite lives on.
package org.eclipse.php.internal.ui.wizards;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.resource.ImageDescriptor;

public interface IWizardHandle {

	void run(boolean fork, boolean cancelable, IRunnableWithProgress runnable)
			throws InterruptedException, InvocationTargetException;

	void setDescription(String description);

	void setImageDescriptor(ImageDescriptor image);

	void setMessage(String message, int type);

	void setTitle(String title);

	void update();

	String getMessage();

	int getMessageType();
}
