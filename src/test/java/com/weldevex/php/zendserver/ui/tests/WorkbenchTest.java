/*
 * Opens the Servers view by id and checks that the plug-in bundle is ACTIVE, that its default
 * instance exists, and that a tree in the view's shell has a first item labelled Servers.
 */
package com.weldevex.php.zendserver.ui.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.widgets.Tree;
import org.junit.jupiter.api.Test;
import org.osgi.framework.Bundle;

import com.weldevex.php.zendserver.ui.ServerUiPlugin;
import com.weldevex.php.zendserver.ui.views.ServersViewPart;

/** The workbench starts with the plug-in active and the Servers view opens. */
class WorkbenchTest {

	static final String SERVERS_VIEW = "com.weldevex.php.zendserver.ui.views.ServersViewPart"; //$NON-NLS-1$

	@Test
	void pluginIsActiveAndServersViewOpens() throws Exception {
		ServersViewPart view = (ServersViewPart) Ui.page().showView(SERVERS_VIEW);
		assertEquals(Bundle.ACTIVE, Platform.getBundle(ServerUiPlugin.PLUGIN_ID).getState());
		assertNotNull(ServerUiPlugin.getDefault());
		// Searches the whole workbench shell, not only the view. Trees without items are skipped
		// before getItem(0) is called.
		Tree tree = Ui.find(view.getViewSite().getShell(), Tree.class).stream()
				.filter(t -> t.getItemCount() > 0 && "Servers".equals(t.getItem(0).getText())).findFirst().orElse(null); //$NON-NLS-1$
		assertNotNull(tree, "no tree with the Servers node");
	}
}
