/*
 * Exercises the export and import menu actions of the Servers view through their wizard dialogs.
 * The export test selects one of two servers, types an output path, then parses the written XML
 * with the JDK DOM parser and compares the first server element's name, base URL and attribute
 * elements with that server's attributes. The import test first types a missing file to read the
 * page's error and Finish state, then a data file, and checks the persisted server list and the
 * attributes of the replaced and the added server. The TempDir field gives each test its own
 * directory for the output file and the missing file.
 */
package com.weldevex.php.zendserver.ui.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.php.internal.server.core.Server;
import org.eclipse.php.internal.server.core.manager.ServersManager;
import org.eclipse.swt.widgets.Combo;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import com.weldevex.php.zendserver.ui.actions.ExportServerPreferenceAction;
import com.weldevex.php.zendserver.ui.actions.ImportServerPreferenceAction;
import com.weldevex.php.zendserver.ui.views.ServersViewPart;

/** Export and import of server settings from the view's menu. */
class ServerSettingsTransferTest {

	@TempDir
	File dir;

	@AfterEach
	void clean() {
		Ui.removeAllServers();
	}

	@Test
	void exportWritesSelectedServersSettings() throws Exception {
		// Alpha is added so that the wizard's combo holds two servers; the expected page text
		// starts with 2.
		Ui.addServer("Alpha", "http://localhost:8081", "zendserver_enabled", "true");
		Server beta = Ui.addServer("Beta", "http://localhost:8082/app", "zendserver_enabled", "true",
				"zendserver_default_port", "10082", "tunnelHost", "tunnel.local");
		ServersViewPart view = ServersViewDriver.view();
		ServersViewDriver.select(view, beta);
		File file = new File(dir, "beta.xml");
		// Filled inside the dialog lambda and read after the menu action returns.
		String[] page = new String[1];
		Ui.when(WizardDialog.class, s -> {
			Combo combo = Ui.find(s, Combo.class).get(0);
			// Recorded before a path is typed: "2 Beta false" means the selected server is
			// preselected in the combo and Finish stays disabled until a file is given.
			page[0] = combo.getItemCount() + " " + combo.getText() + " " + ServersViewDriver.button(s, "Finish").isEnabled();
			ServersViewDriver.field(s).setText(file.getPath());
			Ui.press(s, "Finish");
		});
		ServersViewDriver.press(view.getViewSite().getActionBars().getMenuManager(), ExportServerPreferenceAction.class);
		assertEquals("2 Beta false", page[0]);
		// Only the first server element is read, so Beta must be the first server written.
		Element server = (Element) DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file)
				.getElementsByTagName("server").item(0);
		assertEquals("Beta http://localhost:8082/app", server.getAttribute("name") + " " + server.getAttribute("baseURL"));
		Map<String, String> attributes = new HashMap<>();
		NodeList list = server.getElementsByTagName("attribute");
		// Rebuilds a name-to-value map from each attribute element; a repeated name would keep its
		// last value.
		for (int i = 0; i < list.getLength(); i++) {
			attributes.put(((Element) list.item(i)).getAttribute("name"), ((Element) list.item(i)).getAttribute("value"));
		}
		// Map equality, so the file must carry exactly the server's attributes, none missing and
		// none extra.
		assertEquals(beta.getAttributes(), attributes);
	}

	@Test
	void importAddsServersReplacingSameNameAfterMissingFileError() throws Exception {
		// Alpha already exists with port 9999, so the saved base URL afterwards shows whether the
		// imported Alpha replaced it.
		Ui.addServer("Alpha", "http://localhost:9999");
		String[] page = new String[1];
		Ui.when(WizardDialog.class, s -> {
			ServersViewDriver.field(s).setText(new File(dir, "none.xml").getPath());
			// The missing file is typed first so the page reports "The file does not exist." and
			// keeps Finish disabled; only then is the real data file typed.
			page[0] = ((WizardDialog) s.getData()).getCurrentPage().getErrorMessage() + " " + ServersViewDriver.button(s, "Finish").isEnabled();
			ServersViewDriver.field(s).setText(Ui.data("t2-servers.xml").getPath());
			Ui.press(s, "Finish");
		});
		ServersViewDriver.press(ServersViewDriver.view().getViewSite().getActionBars().getMenuManager(), ImportServerPreferenceAction.class);
		assertEquals("The file does not exist. false", page[0]);
		// Names sorted by the TreeMap: Alpha now carries the file's base URL, and Beta was added.
		assertEquals("{Alpha=http://localhost:8081, Beta=http://localhost:8082}", ServersViewDriver.saved().toString());
		// Attributes from the file, not only names and URLs, reach both the replaced and the added
		// server.
		assertEquals("10082", ServersManager.getServer("Alpha").getAttribute("zendserver_default_port", null));
		assertEquals("true", ServersManager.getServer("Beta").getAttribute("tunnelEnabled", null));
	}
}
