/*
 * Drives ServerEventImportWizard as the import wizard registry creates it, inside a non-blocking
 * WizardDialog, by typing file paths into the first Text of page 0 and pressing the dialog's
 * buttons. Page 0 selects the file, page 1 holds the launch options and page 2 the path mapping
 * for a code trace, and the chosen file decides which page Next leads to. event writes event files
 * from the t3-event.xml template with a port and method filled in, and zip builds archives from
 * name and content pairs. tearDown deletes every launch configuration of TYPE, so the count
 * checked after Finish covers only the one just saved.
 */
package com.weldevex.php.zendserver.ui.tests;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchWizard;
import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.weldevex.php.zendserver.core.model.ServerEvent;
import com.weldevex.php.zendserver.ui.ServerUiPlugin;
import com.weldevex.php.zendserver.ui.wizards.MappingWizardPage;
import com.weldevex.php.zendserver.ui.wizards.ServerEventImportWizard;
import com.weldevex.php.zendserver.ui.wizards.ServerWizardMessages;

import stubs.server.StandInServer;

/** The server event import wizard and its rules, as File > Import opens it. */
class EventImportTest {

	/**
	 * Launch configuration type that Finish saves under; the URL is read back from the same
	 * org.eclipse.php.debug.core.url attribute that ServerRequestUtils writes.
	 */
	private static final String TYPE = "com.weldevex.php.debug.core.urlLaunchConfigurationType"; //$NON-NLS-1$
	private WizardDialog dialog;
	private ServerEventImportWizard wizard;
	private File dir;

	@BeforeEach
	void setUp() throws Exception {
		dir = Files.createTempDirectory("t3").toFile(); //$NON-NLS-1$
		Ui.addServer("t3", "http://localhost"); //$NON-NLS-1$ //$NON-NLS-2$
		open();
	}

	/**
	 * Creates the wizard the way File > Import does, through its registry id and init with an
	 * empty selection; setBlockOnOpen(false) makes open return at once, so the test keeps running
	 * while the dialog is up.
	 */
	private void open() throws Exception {
		IWorkbenchWizard w = PlatformUI.getWorkbench().getImportWizardRegistry()
				.findWizard("com.weldevex.php.zendserver.ui.wizards.ServerEventImportWizard").createWizard(); //$NON-NLS-1$
		w.init(PlatformUI.getWorkbench(), StructuredSelection.EMPTY);
		wizard = (ServerEventImportWizard) w;
		dialog = new WizardDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), wizard);
		dialog.setBlockOnOpen(false);
		dialog.open();
	}

	@AfterEach
	void tearDown() throws Exception {
		dialog.close();
		Ui.removeAllServers();
		for (ILaunchConfiguration c : configurations()) {
			c.delete();
		}
	}

	@Test
	void xmlEventFinishLaunchesDebugRequest() throws Exception {
		StandInServer server = Ui.standIn();
		int port = server.getPort();
		// With method PUT the file fails schema validation, so page 0 shows the XMLParser message
		// that starts with Invalid event file, and Next stays disabled.
		choose(event("bad.xml", "PUT", port)); //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(page(0).getErrorMessage().startsWith("Invalid event file")); //$NON-NLS-1$
		assertFalse(page(0).canFlipToNextPage());
		choose(event("e.xml", "POST", port)); //$NON-NLS-1$ //$NON-NLS-2$
		Ui.press(dialog.getShell(), "Next >"); //$NON-NLS-1$
		Ui.press(dialog.getShell(), "Finish"); //$NON-NLS-1$
		ILaunchConfiguration[] saved = configurations();
		assertEquals(1, saved.length);
		// The saved URL is the request url with the template's query params appended after a ?, as
		// parseAgainstSchema builds it.
		assertEquals("http://localhost:" + port + "/app/index.php?id=7&page=2", //$NON-NLS-1$ //$NON-NLS-2$
				saved[0].getAttribute("org.eclipse.php.debug.core.url", "")); //$NON-NLS-1$ //$NON-NLS-2$
		String expected = "POST /app/index.php?id=7&page=2&start_debug=1&debug_host=localhost&debug_port=10137" //$NON-NLS-1$
				+ " user=joe+smith&role=admin cookies=PHPSESSID=abc123; lang=en"; //$NON-NLS-1$
		Ui.waitUntil("the debug request", () -> server.requests().contains(expected)); //$NON-NLS-1$
	}

	@Test
	void launchPageUrlChecksAndSetBaseUrl() throws Exception {
		choose(event("e.xml", "GET", 8080)); //$NON-NLS-1$ //$NON-NLS-2$
		Ui.press(dialog.getShell(), "Next >"); //$NON-NLS-1$
		// The seventh Text on page 1 is the base URL field.
		Text url = Ui.find(page(1).getControl(), Text.class).get(6);
		// Each bad value must raise an error: an empty URL, a port with a letter in it, and the
		// ftp scheme.
		for (String bad : new String[] { "", "web01:80a", "ftp://web01" }) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			url.setText(bad);
			assertNotNull(page(1).getErrorMessage(), bad);
		}
		String[] good = { "web01:81", "https://web01:8443/app", "localhost:8080/app", "http://127.0.0.1" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		for (int i = 0; i < good.length; i++) {
			url.setText(good[i]);
			assertNull(page(1).getErrorMessage(), good[i]);
			// The last two good values name the local machine and must raise the
			// LaunchOptionPage_22 warning, while the first two must leave no message.
			boolean local = i > 1;
			assertEquals(local ? ServerWizardMessages.LaunchOptionPage_22 : null, page(1).getMessage(), good[i]);
			assertTrue(!local || page(1).getMessageType() == IMessageProvider.WARNING, good[i]);
		}
		ServerEvent event = wizard.getServerEvent();
		// setBaseURL swaps only the base: web02:81 gets the http scheme, and the event's path and
		// query stay as they were.
		assertTrue(event.setBaseURL("web02:81")); //$NON-NLS-1$
		assertEquals("http://web02:81/app/index.php?id=7&page=2", event.getURL()); //$NON-NLS-1$
		// 65536 is one past the largest TCP port, so this base is refused and false comes back.
		assertFalse(event.setBaseURL("web04:65536")); //$NON-NLS-1$
		// An upper-case scheme is accepted and comes back lower-case, and the base's /app path is
		// not repeated in front of the event path.
		assertTrue(event.setBaseURL("HTTPS://web03/app")); //$NON-NLS-1$
		assertEquals("https://web03/app/index.php?id=7&page=2", event.getURL()); //$NON-NLS-1$
	}

	@Test
	void fileRoutingAndZsfChoice() throws Exception {
		String xsd = new String(ServerUiPlugin.getDefault().getBundle().getEntry("resources/EventGroup.xsd").openStream().readAllBytes()); //$NON-NLS-1$
		// Replacing 42 with 77 marks the zipped event, so 77 in page 1's first field proves the
		// event was read from the archive.
		String xml = Files.readString(event("z.xml", "GET", 81).toPath()).replace("42", "77"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		// An archive with no event entry leaves page 0 incomplete, and an empty archive named
		// notes.txt gets the ServerEventFileSelectionPage_0 error.
		choose(zip("none.zsf", "readme.txt", "no event")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		assertFalse(page(0).isPageComplete());
		choose(zip("notes.txt")); //$NON-NLS-1$
		assertEquals(ServerWizardMessages.ServerEventFileSelectionPage_0, page(0).getErrorMessage());
		choose(zip("event.zsf", "e.xml", xml, "EventGroup.xsd", xsd)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		assertTrue(page(0).isPageComplete());
		// With both an event and a trace in one archive, Next asks which to import: Cancel keeps
		// page 0, and Event goes to page 1.
		choose(zip("both.zsf", "e.xml", xml, "EventGroup.xsd", xsd, "t.amf", "trace")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
		assertEquals(ServerWizardMessages.ServerEventFileSelectionPage_11, page(0).getMessage());
		assertEquals(page(0), next("Cancel")); //$NON-NLS-1$
		assertEquals(page(1), next("Event")); //$NON-NLS-1$
		assertEquals("77", Ui.find(page(1).getControl(), Text.class).get(0).getText()); //$NON-NLS-1$
		Ui.press(dialog.getShell(), "< Back"); //$NON-NLS-1$
		// A plain trace file goes straight to the mapping page with no question, and that page
		// keeps the chosen path.
		choose(Ui.data("t3-trace.amf")); //$NON-NLS-1$
		assertEquals(page(2), next(null));
		assertEquals(Ui.data("t3-trace.amf").getPath(), ((MappingWizardPage) page(2)).getFileName()); //$NON-NLS-1$
		Ui.press(dialog.getShell(), "< Back"); //$NON-NLS-1$
		choose(event("b.xml", "GET", 81)); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals(page(1), next(null));
		dialog.close();
		// In a new wizard, the same archive answered with Code Trace leads to page 2, where the
		// file name is the trace entry t.amf.
		open();
		choose(new File(dir, "both.zsf")); //$NON-NLS-1$
		assertEquals(page(2), next("Code Trace")); //$NON-NLS-1$
		assertTrue(((MappingWizardPage) page(2)).getFileName().endsWith("t.amf")); //$NON-NLS-1$
		dialog.close();
		// With every server removed, a trace file still leads to the mapping page.
		Ui.removeAllServers();
		open();
		choose(Ui.data("t3-trace.amf")); //$NON-NLS-1$
		assertEquals(page(2), next(null));
	}

	private static ILaunchConfiguration[] configurations() throws Exception {
		ILaunchManager manager = DebugPlugin.getDefault().getLaunchManager();
		return manager.getLaunchConfigurations(manager.getLaunchConfigurationType(TYPE));
	}

	private WizardPage page(int i) {
		return (WizardPage) wizard.getPages()[i];
	}

	/** Presses Next, answering the question dialog with answer. */
	private IWizardPage next(String answer) {
		// A null answer means no question dialog is expected.
		if (answer != null) {
			Ui.when(MessageDialog.class, shell -> Ui.press(shell, answer));
		}
		Ui.press(dialog.getShell(), "Next >"); //$NON-NLS-1$
		return dialog.getCurrentPage();
	}

	private void choose(File file) {
		Ui.find(page(0).getControl(), Text.class).get(0).setText(file.getAbsolutePath());
	}

	private File event(String name, String method, int port) throws Exception {
		File file = new File(dir, name);
		// Every PORT in the template becomes the port and every POST the method, so passing POST
		// leaves the method as it is.
		Files.writeString(file.toPath(), Files.readString(Ui.data("t3-event.xml").toPath()) //$NON-NLS-1$
				.replace("PORT", "" + port).replace("POST", method)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		return file;
	}

	private File zip(String name, String... entries) throws Exception {
		File file = new File(dir, name);
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
			// entries alternate entry name and content; an odd count would fail on entries[i + 1],
			// and no entries at all give an empty archive.
			for (int i = 0; i < entries.length; i += 2) {
				out.putNextEntry(new ZipEntry(entries[i]));
				out.write(entries[i + 1].getBytes());
			}
		}
		return file;
	}
}
