/*
 * Collapses every node of the tree viewer given to the constructor. a() calls collapseAll on that
 * viewer, and the action keeps no other state.
 */
package com.weldevex.php.zendserver.ui.actions;

import com.weldevex.php.ui.core.proxies.b;
import com.weldevex.php.zendserver.ui.ServerUiPlugin;

import org.eclipse.jface.viewers.TreeViewer;

public class CollapseAllAction extends b {

	private TreeViewer viewer;

	public CollapseAllAction(TreeViewer viewer) {
		super(ServerUiPlugin.PLUGIN_ID, ServerUiPlugin.getDefault().getVersion());
		setText(Messages.CollapseAllAction_0); 
		setDescription(Messages.CollapseAllAction_1); 
		setToolTipText(Messages.CollapseAllAction_2); 
		setImageDescriptor(ServerUiPlugin.getDefault().getImageDescriptor(
				"icons/full/obj16/collapseall.gif"));
		this.viewer = viewer;
	}

	public void a() {
		viewer.collapseAll();
	}
}
