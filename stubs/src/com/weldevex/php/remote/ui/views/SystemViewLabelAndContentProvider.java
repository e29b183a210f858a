// Stand-in for the maker's remote-systems tree provider (com.weldevex.php.remote.ui.views): labels and children of the registry and its hosts.
package com.weldevex.php.remote.ui.views;

import java.util.Arrays;
import java.util.Objects;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.rse.core.RSECorePlugin;
import org.eclipse.rse.core.model.IHost;
import org.eclipse.rse.core.model.ISystemRegistry;

public class SystemViewLabelAndContentProvider extends LabelProvider implements ITreeContentProvider {

	private Object input;

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		input = newInput;
	}

	/** The input is an Object[] of root nodes; null entries are dropped. */
	public Object[] getElements(Object input) {
		if (input instanceof Object[]) {
			return Arrays.stream((Object[]) input).filter(Objects::nonNull).toArray();
		}
		return new Object[0];
	}

	public Object[] getChildren(Object element) {
		if (element instanceof ISystemRegistry) {
			return ((ISystemRegistry) element).getHosts();
		}
		return new Object[0];
	}

	/** A host's parent is the registry; any other element's is the root node that lists it. */
	public Object getParent(Object element) {
		if (element instanceof IHost) {
			return RSECorePlugin.getTheSystemRegistry();
		}
		return Arrays.stream(getElements(input)).filter(root -> Arrays.asList(getChildren(root)).contains(element))
				.findFirst().orElse(null);
	}

	public boolean hasChildren(Object element) {
		return getChildren(element).length > 0;
	}

	public String getText(Object element) {
		if (element instanceof ISystemRegistry) {
			return "Remote Systems"; //$NON-NLS-1$
		}
		if (element instanceof IHost) {
			IHost host = (IHost) element;
			return host.getAliasName() + " (" + host.getHostName() + ")"; //$NON-NLS-1$ //$NON-NLS-2$
		}
		return super.getText(element);
	}
}
