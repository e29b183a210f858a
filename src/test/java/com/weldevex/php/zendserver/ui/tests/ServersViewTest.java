/*
 * Drives the Servers view end to end: each test adds servers or remote hosts, sets the viewer's
 * selection, triggers an action found by its label or a command by its id, answers the dialog that
 * follows from a lambda, and checks the tree text, the selection, ServersManager state or what was
 * persisted under the stubs preferences node. The BeforeEach step shows the view and takes its
 * private viewer by reflection; the AfterEach step hides it and deletes only hosts whose alias
 * starts with t1, so every host the tests create uses that prefix. Results seen inside dialog
 * lambdas come back through one-element arrays or lists.
 */
package com.weldevex.php.zendserver.ui.tests;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.MessageDialogWithToggle;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.php.internal.server.core.Server;
import org.eclipse.php.internal.server.core.manager.IServersManagerListener;
import org.eclipse.php.internal.server.core.manager.ServerManagerEvent;
import org.eclipse.php.internal.server.core.manager.ServersManager;
import org.eclipse.php.internal.server.ui.ServerEditDialog;
import org.eclipse.php.internal.ui.wizards.CompositeFragment;
import org.eclipse.rse.core.RSECorePlugin;
import org.eclipse.rse.core.model.IHost;
import org.eclipse.rse.core.model.ISystemRegistry;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.handlers.IHandlerService;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.osgi.service.prefs.Preferences;
import org.weldevex.php.common.core.utils.crypto.ZCrypt;

import stubs.server.StandInServer;

import com.weldevex.php.debug.internal.ui.tunneling.TunnelCompositeFragment;
import com.weldevex.php.remote.ui.views.RemoteSystemsViewer;
import com.weldevex.php.zendserver.core.model.ZendServerParamters;
import com.weldevex.php.zendserver.ui.ServerUiPlugin;
import com.weldevex.php.zendserver.ui.dialgos.CustomFiltersDialog;
import com.weldevex.php.zendserver.ui.views.ServersContentProvider;
import com.weldevex.php.zendserver.ui.views.ServersViewPart;

/** The Servers view's jobs: tree, new, edit, remove, tunnel, collapse, filter, rename, import; and their rules. */
class ServersViewTest {

	private final ISystemRegistry registry = RSECorePlugin.getTheSystemRegistry();
	private ServersViewPart view;
	private RemoteSystemsViewer viewer;

	@BeforeEach
	void open() throws Exception {
		Ui.removeAllServers();
		view = (ServersViewPart) Ui.page().showView(WorkbenchTest.SERVERS_VIEW);
		Field f = ServersViewPart.class.getDeclaredField("viewer");
		f.setAccessible(true);
		// Cast to RemoteSystemsViewer here, while ServersViewDriver casts the same field to
		// TreeViewer.
		viewer = (RemoteSystemsViewer) f.get(view);
	}

	@AfterEach
	void close() {
		Ui.page().hideView(view);
		Ui.removeAllServers();
		// Only t1-prefixed hosts are deleted, so hosts the registry held before the tests stay.
		for (IHost host : registry.getHosts()) {
			if (host.getAliasName().startsWith("t1")) {
				registry.deleteHost(host);
			}
		}
	}

	private void select(Object... elements) {
		// expandAll first so nested elements, such as the GUI and tunnel nodes, have tree items
		// that can be selected.
		viewer.expandAll();
		viewer.setSelection(new StructuredSelection(elements), true);
	}

	/** The view's action of that label from the context menu, the toolbar or the view menu; null if none. */
	private IAction action(String text) {
		Menu menu = viewer.getTree().getMenu();
		// Show is sent before the items are read so that contents built on show match the current
		// selection; the matching Hide follows once the items are copied.
		menu.notifyListeners(SWT.Show, new Event());
		IActionBars bars = view.getViewSite().getActionBars();
		List<IContributionItem> items = new ArrayList<>(List.of(viewer.l().getItems()));
		items.addAll(List.of(bars.getToolBarManager().getItems()));
		items.addAll(List.of(bars.getMenuManager().getItems()));
		menu.notifyListeners(SWT.Hide, new Event());
		// First action whose label, without ampersands, equals text, searched in context menu,
		// toolbar, then view menu order; null lets a test assert that an action is absent.
		return items.stream().filter(i -> i instanceof ActionContributionItem)
				.map(i -> ((ActionContributionItem) i).getAction())
				.filter(a -> text.equals(a.getText().replace("&", ""))).findFirst().orElse(null);
	}

	private void command(String id) throws Exception {
		// Runs the command through the view site's handler service, so the handler bound to the
		// view is reached without any action object.
		view.getSite().getService(IHandlerService.class).executeCommand(id, null);
	}

	/** The tree as text: label[children,...]. */
	private String tree() {
		// Expands all first because collapsed nodes have no child items to render.
		viewer.expandAll();
		return render(viewer.getTree().getItems());
	}

	private static String render(TreeItem[] items) {
		// Recursive: each item's text, then its children in brackets, siblings joined by commas,
		// for example "Servers[t1a,t1b],Remote Systems[...]".
		return List.of(items).stream().map(i -> i.getText() + (i.getItemCount() > 0 ? "[" + render(i.getItems()) + "]" : ""))
				.collect(Collectors.joining(","));
	}

	/** The text field after the label below root. */
	private static Text field(Control root, String label) {
		for (Label l : Ui.find(root, Label.class)) {
			if (l.getText().replace("&", "").equals(label)) {
				// Takes the control right after the matching label among its siblings and casts it
				// to Text; if the layout puts another control there, the cast fails.
				List<Control> siblings = List.of(l.getParent().getChildren());
				return (Text) siblings.get(siblings.indexOf(l) + 1);
			}
		}
		throw new AssertionError("no field " + label);
	}

	private static String labels(Shell shell) {
		return Ui.find(shell, Label.class).stream().map(Label::getText).collect(Collectors.joining("|"));
	}

	private static boolean enabled(Shell shell, String button) {
		// Matches the raw button text, ampersands included, unlike ServersViewDriver.button.
		return Ui.find(shell, Button.class).stream().anyMatch(b -> b.getText().equals(button) && b.isEnabled());
	}

	/** The attribute of the server as ServersManager saved it; null if that server is not saved. */
	private static String saved(String name, String key) {
		Preferences node = InstanceScope.INSTANCE.getNode("stubs").node("servers");
		// Scans indices 0 to count-1 for the name; a saved server yields its attribute or "" if
		// unset, and an unsaved one yields null, so callers can tell the two apart.
		for (int i = 0; i < node.getInt("count", 0); i++) {
			if (name.equals(node.node("" + i).get("name", ""))) {
				return node.node("" + i).node("attributes").get(key, "");
			}
		}
		return null;
	}

	@Test
	void showsServersWithTheirNodesAndHosts() {
		// t1a has GUI and tunnel enabled, so it gets a Server GUI node with the default path
		// /ZendServer and port 10081 plus a Debug Tunnel node with the given host and port; t1b
		// has neither and shows no children.
		Ui.addServer("t1a", "http://localhost", "zendserver_enabled", "true", "tunnelEnabled", "true", "tunnelHost", "h", "tunnelPort", "1");
		Ui.addServer("t1b", "http://localhost");
		registry.createHost("t1h", "example.org");
		// The test waits for the host node to appear before it checks the whole tree.
		Ui.waitUntil("host shown", () -> tree().contains("Remote Systems[t1h (example.org)"));
		assertTrue(tree().startsWith("Servers[t1a[Server GUI[GUI path: /ZendServer,Port: 10081],Debug Tunnel[Host: h,Port: 1]],t1b],"));
		TreeItem servers = viewer.getTree().getItem(0);
		assertNotNull(servers.getImage());
		assertNotNull(servers.getItem(0).getImage());
		assertNotNull(viewer.getTree().getItem(1).getImage());
		// assertSame: the node's image is the very instance the provider returns for the
		// ServersManager.
		assertSame(servers.getImage(), new ServersContentProvider().getImage(ServersManager.getInstance()));
	}

	@Test
	void newServerThroughTheWizardAndNewHost() throws Exception {
		// With a server selected, New Server opens the server wizard; with the registry selected
		// further down, the same action opens the host wizard.
		select(Ui.addServer("t1old", "http://localhost"));
		Ui.when(WizardDialog.class, s -> {
			field(s, "Name:").setText("t1new");
			field(s, "Base URL:").setText("http://localhost:8080");
			Ui.press(s, "Next >");
			Ui.press(s, "Enable the server GUI integration");
			field(s, "Password:").setText(Ui.PASSWORD);
			Ui.press(s, "Finish");
		});
		action("New Server...").run();
		Server added = ServersManager.getServer("t1new");
		// After Finish, the new server becomes the viewer's selection.
		assertEquals(added, ((IStructuredSelection) viewer.getSelection()).getFirstElement());
		assertEquals("http://localhost:8080", added.getBaseURL());
		assertEquals("true", saved("t1new", "zendserver_enabled"));
		// The password is persisted encrypted, and decrypting it gives back the typed text.
		assertEquals(Ui.PASSWORD, ZCrypt.decrypt(saved("t1new", "zendserver_password")));

		select(registry);
		Ui.when(WizardDialog.class, s -> {
			field(s, "Connection name:").setText("t1conn");
			field(s, "Host name:").setText("t1.example.org");
			Ui.press(s, "Finish");
		});
		action("New Server...").run();
		Ui.waitUntil("new host shown", () -> tree().contains("t1conn (t1.example.org)"));
	}

	@Test
	void editServerStoresOnOkAndNothingOnCancel() throws Exception {
		select(Ui.addServer("t1a", "http://localhost", "zendserver_enabled", "true"));
		String[] seen = new String[1];
		Ui.when(ServerEditDialog.class, s -> {
			// With the default-path option pressed, an empty path makes the dialog show the path
			// prompt and disable OK, recorded as "Enter the path of the server GUI.false".
			Ui.press(s, "Use the default GUI path and port");
			field(s, "GUI path:").setText("");
			seen[0] = ((ServerEditDialog) s.getData()).getMessage() + enabled(s, "OK");
			field(s, "GUI path:").setText("/gui2");
			field(s, "Port:").setText("10082");
			field(s, "Password:").setText(Ui.PASSWORD);
			Ui.press(s, "OK");
		});
		action("Edit Server...").run();
		assertEquals("Enter the path of the server GUI.false", seen[0]);
		assertEquals("/gui2", saved("t1a", "zendserver_defaulturl"));
		assertEquals("10082", saved("t1a", "zendserver_default_port"));
		assertEquals(Ui.PASSWORD, ZCrypt.decrypt(saved("t1a", "zendserver_password")));
		// The second edit is opened through the edit command; Cancel must leave both the live
		// attribute and the persisted one at /gui2.
		Ui.when(ServerEditDialog.class, s -> {
			seen[0] = field(s, "GUI path:").getText();
			field(s, "GUI path:").setText("/other");
			Ui.press(s, "Cancel");
		});
		command("com.weldevex.php.zendserver.ui.editServerCommand");
		assertEquals("/gui2", seen[0]);
		assertEquals("/gui2", ServersManager.getServer("t1a").getAttribute("zendserver_defaulturl", ""));
		assertEquals("/gui2", saved("t1a", "zendserver_defaulturl"));
	}

	@Test
	void removeOneThenTwoServers() throws Exception {
		Server a = Ui.addServer("t1a", "http://localhost");
		Server b = Ui.addServer("t1b", "http://localhost");
		Server c = Ui.addServer("t1c", "http://localhost");
		// t1d is never selected, which checks that removal touches only the selected servers.
		Ui.addServer("t1d", "http://localhost");
		List<String> prompts = new ArrayList<>();
		Consumer<Shell> ok = s -> {
			prompts.add(labels(s));
			Ui.press(s, "OK");
		};
		select(a);
		Ui.when(MessageDialog.class, ok);
		action("Remove Server").run();
		assertTrue(prompts.get(0).contains("Do you want to remove the server \"t1a\"?"), prompts.get(0));
		int[] saves = new int[1];
		// Counts serverModified events; the test expects exactly one for the two-server removal.
		IServersManagerListener counter = new IServersManagerListener() {
			public void serverAdded(ServerManagerEvent e) {
			}
			public void serverRemoved(ServerManagerEvent e) {
			}
			public void serverModified(ServerManagerEvent e) {
				saves[0]++;
			}
		};
		select(b, c);
		Ui.when(MessageDialog.class, ok);
		// Added only around the command and removed in finally, so the listener never outlives
		// this test.
		ServersManager.addManagerListener(counter);
		try {
			command("com.weldevex.php.zendserver.ui.delCommand");
		} finally {
			ServersManager.removeManagerListener(counter);
		}
		assertTrue(prompts.get(1).contains("Do you want to remove the selected servers?"), prompts.get(1));
		assertEquals(List.of("t1d"), List.of(ServersManager.getServers()).stream().map(Server::getName).toList());
		assertEquals(1, saves[0]);
		// null means t1b's preferences entry is gone, not merely emptied.
		assertNull(saved("t1b", "name"));
		assertNotNull(saved("t1d", "name"));
	}

	@Test
	void debugTunnelConnectsOrAsksForTheSettings() throws Exception {
		StandInServer server = Ui.standIn();
		String port = "" + server.getPort();
		select(Ui.addServer("t1a", "http://localhost", "tunnelEnabled", "true", "tunnelHost", "localhost", "tunnelPort", port));
		// The same action instance serves all three servers and acts on whatever is selected when
		// it runs.
		IAction tunnel = action("Start Debug Tunnel");
		tunnel.run();
		Ui.waitUntil("probe of t1a", () -> server.requests().contains("GET /debug-tunnel?server=t1a"));
		select(Ui.addServer("t1b", "http://localhost"));
		String[] page = new String[1];
		// t1b has no tunnel settings, so running the action first asks (answered Yes) and then
		// opens the edit dialog on its tunnel tab, whose fragment id is recorded.
		Ui.when(MessageDialogWithToggle.class, s -> Ui.press(s, "Yes"));
		Ui.when(ServerEditDialog.class, s -> {
			Control tab = Ui.find(s, TabFolder.class).get(0).getSelection()[0].getControl();
			page[0] = ((CompositeFragment) tab).getId();
			Ui.press(tab, "Enable debug tunnel");
			field(tab, "Host:").setText("localhost");
			field(tab, "Port:").setText(port);
			Ui.press(s, "OK");
		});
		tunnel.run();
		assertEquals(TunnelCompositeFragment.a, page[0]);
		Ui.waitUntil("probe of t1b", () -> server.requests().contains("GET /debug-tunnel?server=t1b"));
		assertEquals(port, saved("t1b", "tunnelPort"));
		ImageDescriptor on = ServerUiPlugin.getDefault().getImageDescriptor("icons/full/elcl16/tunnelOn.gif");
		// The action's icon turns to tunnelOn once the tunnel runs; the test waits because the
		// change can come after run returns.
		Ui.waitUntil("tunnel icon on", () -> on.equals(tunnel.getImageDescriptor()));
		select(Ui.addServer("t1c", "http://localhost", "tunnelEnabled", "true", "tunnelHost", "localhost", "tunnelPort", "abc"));
		String[] error = new String[1];
		// A non-numeric port leads to a plain MessageDialog titled "Debug Tunnel"; the exact-class
		// check skips MessageDialogWithToggle and other subclasses.
		Ui.when(w -> w != null && w.getClass() == MessageDialog.class, s -> error[0] = s.getText());
		tunnel.run();
		assertEquals("Debug Tunnel", error[0]);
	}

	@Test
	void collapseAll() {
		Ui.addServer("t1a", "http://localhost", "zendserver_enabled", "true");
		Ui.addServer("t1b", "http://localhost", "tunnelEnabled", "true");
		viewer.expandAll();
		// expandAll opens several levels, and Collapse All must leave none expanded.
		assertTrue(viewer.getExpandedElements().length >= 5);
		action("Collapse All").run();
		assertEquals(0, viewer.getExpandedElements().length);
	}

	@Test
	void filterByNamePatternsAndByServerGui() {
		Ui.addServer("t1a", "http://localhost", "zendserver_enabled", "true");
		Ui.addServer("t1b", "http://localhost");
		Ui.when(CustomFiltersDialog.class, s -> {
			// Patterns are comma-separated and matched without regard to case: "t1B" hides t1b and
			// "server gui*" hides t1a's Server GUI node.
			Ui.press(s, "Name filter patterns (matching names will be hidden):");
			Ui.find(s, Text.class).get(0).setText("t1B, server gui*");
			Ui.press(s, "OK");
		});
		action("Filters...").run();
		assertTrue(tree().startsWith("Servers[t1a],Remote Systems"), tree());
		Ui.when(CustomFiltersDialog.class, s -> {
			// Pressing the pattern option again turns patterns off, so the GUI node returns; the
			// GUI filter then hides t1b because it lacks the integration.
			Ui.press(s, "Name filter patterns (matching names will be hidden):");
			Ui.press(s, "Hide servers without the server GUI integration");
			Ui.press(s, "OK");
		});
		action("Filters...").run();
		assertTrue(tree().startsWith("Servers[t1a[Server GUI[GUI path: /ZendServer,Port: 10081]]],Remote Systems"), tree());
	}

	@Test
	void renameHostWithF2NotServers() throws Exception {
		Server a = Ui.addServer("t1a", "http://localhost", "zendserver_enabled", "true");
		IHost host = registry.createHost("t1h", "example.org");
		select(host);
		Ui.when(InputDialog.class, s -> {
			Ui.find(s, Text.class).get(0).setText("t1renamed");
			Ui.press(s, "OK");
		});
		// The rename command id opens a rename InputDialog for the selected host.
		command("org.eclipse.ui.edit.rename");
		Ui.waitUntil("renamed host shown", () -> tree().contains("t1renamed (example.org)"));
		// The global rename handler stays disabled for a server and for its GUI node, so only
		// hosts can be renamed.
		IAction rename = view.getViewSite().getActionBars().getGlobalActionHandler(ActionFactory.RENAME.getId());
		select(a);
		assertFalse(rename.isEnabled());
		select(new ZendServerParamters(ZendServerParamters.SERVER_GUI, a));
		assertFalse(rename.isEnabled());
	}

	@Test
	void importProjectFromAHost() {
		Server a = Ui.addServer("t1a", "http://localhost");
		IHost host = registry.createHost("t1h", "example.org");
		select(a);
		// Import Project is absent for a server selection and present for a host.
		assertNull(action("Import Project..."));
		select(host);
		String[] seen = new String[1];
		Ui.when(WizardDialog.class, s -> {
			seen[0] = s.getText() + "|" + labels(s);
			Ui.press(s, "Cancel");
		});
		action("Import Project...").run();
		assertTrue(seen[0].startsWith("Check Out Remote Folder|") && seen[0].contains("t1h (example.org)"), seen[0]);
	}

	@Test
	void actionEnablementOverMixedSelections() {
		// With no servers and nothing selected, New Server is disabled.
		assertFalse(action("New Server...").isEnabled());
		Server a = Ui.addServer("t1a", "http://localhost", "zendserver_enabled", "true");
		Server b = Ui.addServer("t1b", "http://localhost");
		IHost host = registry.createHost("t1h", "example.org");
		Object gui = new ZendServerParamters(ZendServerParamters.SERVER_GUI, a);
		select(a);
		IAction remove = action("Remove Server"), edit = action("Edit Server...");
		IAction rename = view.getViewSite().getActionBars().getGlobalActionHandler(ActionFactory.RENAME.getId());
		List<String> found = new ArrayList<>();
		// Each entry joins remove, edit and rename enablement: two servers allow remove and edit,
		// a server with a host allows edit only, a lone host allows rename only, and a GUI node or
		// the root allows none.
		for (Object[] selection : new Object[][] { { a, b }, { a, host }, { host }, { gui }, { ServersManager.getInstance() } }) {
			select(selection);
			found.add("" + remove.isEnabled() + edit.isEnabled() + rename.isEnabled());
		}
		assertEquals(List.of("truetruefalse", "falsetruefalse", "falsefalsetrue", "falsefalsefalse",
				"falsefalsefalse"), found);
	}

	@Test
	void contentProviderChildren() {
		ServersContentProvider provider = new ServersContentProvider();
		Server server = new Server("t1x", "localhost", "http://localhost", "");
		// With no attributes, a server has no children.
		assertFalse(provider.hasChildren(server));
		// "True" does not add the GUI node but "TRUE" adds the tunnel node, so the GUI flag is
		// matched with case and the tunnel flag without; only lowercase "true" adds Server GUI,
		// listed before Debug Tunnel.
		server.setAttribute("zendserver_enabled", "True");
		server.setAttribute("tunnelEnabled", "TRUE");
		assertEquals(List.of(new ZendServerParamters(ZendServerParamters.DEBUG_TUNNEL, server)), List.of(provider.getChildren(server)));
		server.setAttribute("zendserver_enabled", "true");
		assertEquals(List.of(new ZendServerParamters(ZendServerParamters.SERVER_GUI, server), new ZendServerParamters(ZendServerParamters.DEBUG_TUNNEL, server)),
				List.of(provider.getChildren(server)));
	}

	@Test
	void serverGuiPageValidatesAndStoresThePasswordEncrypted() throws Exception {
		select(Ui.addServer("t1a", "http://localhost", "zendserver_enabled", "true"));
		List<String> seen = new ArrayList<>();
		Ui.when(ServerEditDialog.class, s -> {
			Ui.press(s, "Use the default GUI path and port");
			// Four path and port cases: no leading slash, backslash start, non-numeric port and
			// negative port; the backslash and -1 cases pass, showing the page description with OK
			// enabled.
			for (String[] input : new String[][] { { "gui", "1" }, { "\\gui", "1" }, { "/gui", "80a" }, { "/gui", "-1" } }) {
				field(s, "GUI path:").setText(input[0]);
				field(s, "Port:").setText(input[1]);
				seen.add(((ServerEditDialog) s.getData()).getMessage() + "|" + enabled(s, "OK"));
			}
			field(s, "Password:").setText(Ui.PASSWORD);
			Ui.press(s, "OK");
		});
		action("Edit Server...").run();
		String desc = "Enable the server GUI integration and enter how to reach the server GUI.|true";
		assertEquals(List.of("The path of the server GUI must start with / or \\.|false", desc, "The port must be a number.|false", desc), seen);
		String stored = saved("t1a", "zendserver_password");
		// The persisted form starts with {zc} and does not contain the plain password.
		assertTrue(stored.startsWith("{zc}") && !stored.contains(Ui.PASSWORD), stored);
		Ui.when(ServerEditDialog.class, s -> {
			// On reopening, the field shows the decrypted password, the fifth entry after the four
			// validation results.
			seen.add(field(s, "Password:").getText());
			Ui.press(s, "Cancel");
		});
		action("Edit Server...").run();
		assertEquals(Ui.PASSWORD, seen.get(4));
	}
}
