/*
 * Supplies a fixed editor input for the code trace editor, taking its title from Messages and its
 * icon from the plugin's trace image.
 */
package com.weldevex.php.zendserver.ui.editors;

import com.weldevex.php.zendserver.ui.ServerUiPlugin;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IPersistableElement;

public class CodeTraceEditorInput implements IEditorInput {

	@SuppressWarnings("rawtypes")
	public Object getAdapter(Class adapter) {
		return null;
	}

	public boolean exists() {
		// This returns false and getPersistable returns null, so the workbench has no way to
		// recreate this input later.
		return false;
	}

	public ImageDescriptor getImageDescriptor() {
		return ServerUiPlugin.imageDescriptorFromPlugin(ServerUiPlugin.PLUGIN_ID, ServerUiPlugin.TRACE_ICON);
	}

	public String getName() {
		return Messages.CodeTraceEditorInput_InputTitle;
	}

	public IPersistableElement getPersistable() {
		return null;
	}

	public String getToolTipText() {
		return Messages.CodeTraceEditorInput_InputTitle;
	}

}
