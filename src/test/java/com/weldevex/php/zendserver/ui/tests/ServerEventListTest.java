package com.weldevex.php.zendserver.ui.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.ServerSocket;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.MessageDialogWithToggle;
import org.eclipse.php.internal.server.core.Server;
import org.eclipse.swt.widgets.Label;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.weldevex.php.common.core.utils.crypto.ZCrypt;

import stubs.server.StandInServer;

import com.weldevex.php.zendserver.ui.actions.DebugZendServerEventAction;
import com.weldevex.php.zendserver.ui.views.ServersViewPart;

/** The server's event list from the view's toolbar, and its error paths. */
class ServerEventListTest {

	/**
	 * Expected recording of the token request; each test appends the plain password, and the
	 * comparison is whole-string equality, so any change to the path, the query order or the
	 * separator fails it.
	 */
	private static final String TOKEN_REQUEST = "POST /ZendServer/index.php?controller=Systray&action=service&do=getToken password=";

	@AfterEach
	void clean() {
		Ui.page().closeAllEditors(false);
		Ui.removeAllServers();
	}

	private static Server server(String name, String baseURL, int port, String password) {
		return Ui.addServer(name, baseURL, "zendserver_enabled", "true", "zendserver_default_port", "" + port,
				"zendserver_password", ZCrypt.encrypt(password));
	}

	/** Selects the server, presses the toolbar button, waits until done; returns the prompt shown (title: text) or null. */
	private static String open(Server server, BooleanSupplier done) throws Exception {
		ServersViewPart view = ServersViewDriver.view();
		ServersViewDriver.select(view, server);
		// One-element arrays let the lambda pass results back to open, since a lambda can only
		// capture effectively final locals.
		String[] prompt = new String[1];
		// armed starts true and the first matching dialog clears it, so only the first
		// MessageDialog is recorded and answered and any later one is ignored.
		boolean[] armed = { true };
		Ui.when(w -> armed[0] && w instanceof MessageDialog, s -> {
			armed[0] = false;
			// Joins the text of every Label with no separator, giving "title: message"; the tests
			// split on newline to keep only the first line.
			prompt[0] = s.getText() + ": " + Ui.find(s, Label.class).stream().map(Label::getText).reduce("", String::concat);
			// A MessageDialogWithToggle is answered No and any other MessageDialog OK, so a prompt
			// offering to open the edit wizard is declined.
			Ui.press(s, s.getData() instanceof MessageDialogWithToggle ? "No" : "OK");
		});
		try {
			ServersViewDriver.press(view.getViewSite().getActionBars().getToolBarManager(), DebugZendServerEventAction.class);
			Ui.waitUntil("the event list", done);
		} finally {
			// Cleared in finally so the lambda stops acting once open ends, even when the press or
			// the wait throws.
			armed[0] = false;
		}
		return prompt[0];
	}

	@Test
	void eventListOpensInBrowserWithTokenFromServerGui() throws Exception {
		StandInServer standIn = Ui.standIn();
		int before = standIn.requests().size();
		// A null result means no prompt was captured, so the list opened without an error.
		assertNull(open(server("GUI", "http://localhost", standIn.getPort(), Ui.PASSWORD), () -> standIn.requests().size() >= before + 2));
		List<String> requests = standIn.requests();
		assertEquals(TOKEN_REQUEST + Ui.PASSWORD, requests.get(before));
		assertTrue(requests.get(before + 1).matches("GET /ZendServer/index\\.php\\?loadCtrl=Monitor-Ui&loadActn=Issues-List&token=[0-9a-f]+"));
	}

	@Test
	void offRefusedOrUnreachableGuiOffersEditWizard() throws Exception {
		int closed;
		// A server socket on port 0 gets a free port, and closing it at once leaves a port with
		// nothing listening, which serves as the unreachable server.
		try (ServerSocket socket = new ServerSocket(0)) {
			closed = socket.getLocalPort();
		}
		// The attribute here is "TRUE", and the prompt still reports the integration as not
		// enabled; the wait condition is always true, so only the captured prompt matters.
		assertEquals("Server GUI Integration: The server GUI integration is not enabled for this server.",
				open(Ui.addServer("Off", "http://localhost", "zendserver_enabled", "TRUE"), () -> true).split("\n")[0]);
		assertEquals("Server GUI Login: The server GUI refused the password.",
				open(server("Refused", "http://localhost:8080/app", Ui.standIn().getPort(), "wrong"), () -> true).split("\n")[0]);
		List<String> requests = Ui.standIn().requests();
		assertEquals(TOKEN_REQUEST + "wrong", requests.get(requests.size() - 1));
		// Only the first sentence of the unreachable prompt is compared.
		assertTrue(open(server("Down", "http://localhost", closed, Ui.PASSWORD), () -> true)
				.startsWith("Server GUI Login: The server GUI could not be reached."));
	}
}
