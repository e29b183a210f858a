/*
 * Static helpers that let the wizard tests work the Servers view: they open the view, set its
 * selection through the private viewer field, trigger an action from a toolbar or menu manager,
 * find a shell's buttons and editable text, and read back the server list that was persisted to
 * instance preferences. The constructor is private, so the class is used only through its static
 * methods.
 */
package com.weldevex.php.zendserver.ui.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.TreeMap;

import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IContributionManager;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.php.internal.server.core.Server;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.osgi.service.prefs.Preferences;

import com.weldevex.php.zendserver.ui.views.ServersViewPart;

/** Drives the Servers view: open it, select a server, press its actions; what ServersManager saved. */
final class ServersViewDriver {

	private ServersViewDriver() {
	}

	static ServersViewPart view() throws Exception {
		return (ServersViewPart) Ui.page().showView(WorkbenchTest.SERVERS_VIEW);
	}

	static void select(ServersViewPart view, Server server) throws Exception {
		// The viewer field is private, so reflection with setAccessible is needed; renaming that
		// field in ServersViewPart breaks every caller of select.
		Field field = ServersViewPart.class.getDeclaredField("viewer");
		field.setAccessible(true);
		TreeViewer viewer = (TreeViewer) field.get(view);
		// Expanding two levels creates the tree items under the root nodes, so a server nested
		// under its group can be selected.
		viewer.expandToLevel(2);
		viewer.setSelection(new StructuredSelection(server));
		// Fails at once if the viewer did not take the selection, rather than later in the action
		// under test.
		assertEquals(server, ((IStructuredSelection) viewer.getSelection()).getFirstElement());
	}

	/** Presses the item of the action of that type in the view's toolbar (or runs it from the view menu). */
	static void press(IContributionManager bar, Class<?> type) {
		for (IContributionItem item : bar.getItems()) {
			if (item instanceof ActionContributionItem && type.isInstance(((ActionContributionItem) item).getAction())) {
				// A rendered item gets an SWT Selection event so the item's own handling runs; an
				// item never rendered, such as a closed view-menu entry, has no widget, so its
				// action is run directly.
				if (((ActionContributionItem) item).getWidget() != null) {
					((ActionContributionItem) item).getWidget().notifyListeners(SWT.Selection, new Event());
				} else {
					((ActionContributionItem) item).getAction().run();
				}
				return;
			}
		}
		// Reached only when no contribution item holds an action of the given type.
		throw new AssertionError("no action " + type.getSimpleName());
	}

	static Button button(Shell shell, String label) {
		// Mnemonic ampersands are stripped before comparing, so "Finish" matches "&Finish";
		// orElseThrow fails the test when no button matches.
		return Ui.find(shell, Button.class).stream().filter(b -> b.getText().replace("&", "").equals(label))
				.findFirst().orElseThrow();
	}

	static Text field(Shell shell) {
		// The first editable Text in the order returned for the shell; read-only fields are
		// skipped.
		return Ui.find(shell, Text.class).stream().filter(Text::getEditable).findFirst().orElseThrow();
	}

	/** Name to base URL of every server that ServersManager saved. */
	static Map<String, String> saved() {
		// Layout read here: a count key under stubs/servers and child nodes "0" to count-1, each
		// holding name and baseURL.
		Preferences node = InstanceScope.INSTANCE.getNode("stubs").node("servers");
		// A TreeMap keeps names sorted, so toString gives the stable order the import test
		// compares against.
		Map<String, String> servers = new TreeMap<>();
		// A missing count defaults to 0, giving an empty map.
		for (int i = 0; i < node.getInt("count", 0); i++) {
			servers.put(node.node("" + i).get("name", null), node.node("" + i).get("baseURL", null));
		}
		return servers;
	}
}
