// Stand-in for DLTK's external storage editor input (org.eclipse.dltk.internal.ui.editor): opens an IStorage in an editor.
package org.eclipse.dltk.internal.ui.editor;

import org.eclipse.core.resources.IStorage;
import org.eclipse.core.runtime.PlatformObject;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IPersistableElement;
import org.eclipse.ui.IStorageEditorInput;
import org.eclipse.ui.PlatformUI;

/** Editor input over a storage; two inputs are equal when their storages have the same path. */
public class ExternalStorageEditorInput extends PlatformObject implements IStorageEditorInput {

	private final IStorage storage;

	public ExternalStorageEditorInput(IStorage storage) {
		this.storage = storage;
	}

	public IStorage getStorage() {
		return storage;
	}

	public boolean exists() {
		return storage.getFullPath().toFile().exists();
	}

	public ImageDescriptor getImageDescriptor() {
		return PlatformUI.getWorkbench().getEditorRegistry().getImageDescriptor(getName());
	}

	public String getName() {
		return storage.getName();
	}

	public IPersistableElement getPersistable() {
		return null;
	}

	public String getToolTipText() {
		return storage.getFullPath().toOSString();
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof ExternalStorageEditorInput
				&& storage.getFullPath().equals(((ExternalStorageEditorInput) obj).storage.getFullPath());
	}

	@Override
	public int hashCode() {
		return storage.getFullPath().hashCode();
	}
}
