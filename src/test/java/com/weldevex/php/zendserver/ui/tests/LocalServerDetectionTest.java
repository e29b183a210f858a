/*
 * Checks how the Local PHP Server is derived from the description file that ZendServerManager
 * finds through a system property. The server is reached through the Servers view's detect action,
 * through the TestZendServer callout and through getLocalZendServer directly, and the test also
 * checks that XMLParser and ZendServerFile reject broken input. describe writes zce.rc into a
 * per-test temporary directory and points the property at it. restore puts the property back,
 * clears the path mappings kept for the local server, unsets the default server and removes all
 * servers, so one test's local server does not leak into the next.
 */
package com.weldevex.php.zendserver.ui.tests;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.php.internal.debug.core.pathmapper.PathMapper;
import org.eclipse.php.internal.debug.core.pathmapper.PathMapperRegistry;
import org.eclipse.php.internal.server.core.Server;
import org.eclipse.php.internal.server.core.manager.ServersManager;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.weldevex.php.zendserver.core.eventfile.ZendServerFile;
import com.weldevex.php.zendserver.exception.XMLParseException;
import com.weldevex.php.zendserver.ui.ServerUiPlugin;
import com.weldevex.php.zendserver.ui.actions.AutoDetectZendServerAction;
import com.weldevex.php.zendserver.ui.callout.TestZendServer;
import com.weldevex.php.zendserver.utils.XMLParser;
import com.weldevex.php.zendserver.utils.ZendServerManager;

/** The local server from its description file, by the view's action and by the callout, and the parsers on broken input. */
class LocalServerDetectionTest {

	/**
	 * Must equal the property name ZendServerManager reads, which is private there.
	 */
	private static final String PROPERTY = "com.weldevex.php.zendserver.description";
	private static final String LOCAL = ZendServerManager.LOCAL_ZEND_SERVER_NAME;
	/**
	 * Read when each test instance is created, which JUnit does once per test method by default,
	 * so restore brings back the value from before that test.
	 */
	private final String previous = System.getProperty(PROPERTY);

	@TempDir
	File dir;

	@AfterEach
	void restore() {
		if (previous == null) {
			System.clearProperty(PROPERTY);
		} else {
			System.setProperty(PROPERTY, previous);
		}
		// The callout test stores a library mapping for the local server; it is cleared here and
		// written to the preferences so it does not carry over.
		PathMapperRegistry.getByServer(new Server(LOCAL, "localhost", "http://localhost", "")).setMapping(new PathMapper.Mapping[0]);
		PathMapperRegistry.storeToPreferences();
		ServersManager.setDefaultServer(null, null);
		Ui.removeAllServers();
	}

	private void describe(String text) throws Exception {
		File file = new File(dir, "zce.rc");
		Files.writeString(file.toPath(), text);
		System.setProperty(PROPERTY, file.getPath());
	}

	/** Presses the view's Detect button, answers the dialog it shows and returns that dialog's title. */
	private static String detect(String answer) throws Exception {
		// A one-element array lets the dialog callback hand the title back, since a lambda can
		// only capture effectively final locals.
		String[] title = new String[1];
		Ui.when(MessageDialog.class, s -> {
			title[0] = s.getText();
			Ui.press(s, answer);
		});
		ServersViewDriver.press(ServersViewDriver.view().getViewSite().getActionBars().getToolBarManager(), AutoDetectZendServerAction.class);
		return title[0];
	}

	@Test
	void detectAddsLocalServerAsDefaultOrRemovesStaleEntry() throws Exception {
		// With both keys present, detection finds the server and asks whether to make it the
		// default; Yes makes it the default, with the URL built from APACHE_PORT 8089.
		describe("ZCE_PREFIX=/opt/zs\nAPACHE_PORT=8089\n");
		assertEquals("Default Server", detect("Yes"));
		Server local = ServersManager.getServer(LOCAL);
		assertEquals("/opt/zs", local.getAttribute("InstallLocation", null));
		assertEquals("http://localhost:8089", ServersViewDriver.saved().get(LOCAL));
		assertEquals(local, ServersManager.getDefaultServer(null));
		// Pointing at a missing file makes getLocalZendServer return null, so detection reports
		// under another title and drops the entry saved before.
		System.setProperty(PROPERTY, new File(dir, "missing.rc").getPath());
		assertEquals("Local Server Detection", detect("OK"));
		assertNull(ServersManager.getServer(LOCAL));
		assertFalse(ServersViewDriver.saved().containsKey(LOCAL));
	}

	@Test
	void calloutReplacesOlderLocalServerMapsLibraryAndNotifies() throws Exception {
		// An older local server on port 8000 must be replaced, so afterwards only the 8089 entry
		// is saved.
		Ui.addServer(LOCAL, "http://localhost:8000");
		describe("ZCE_PREFIX=/opt/zs\nAPACHE_PORT=8089\n");
		new TestZendServer().run();
		Server local = ServersManager.getServer(LOCAL);
		assertEquals(8089, local.getPort());
		assertEquals("{Local PHP Server=http://localhost:8089}", ServersViewDriver.saved().toString());
		assertEquals(local, ServersManager.getDefaultServer(null));
		PathMapper.Mapping[] mappings = PathMapperRegistry.getByServer(local).getMapping();
		// The remote library path is ZCE_PREFIX /opt/zs with
		// /ZendServer/share/ZendFramework/library appended, and it maps to the library bundled in
		// the plug-in's resources.
		assertEquals("/opt/zs/ZendServer/share/ZendFramework/library", mappings[0].remotePath.toString());
		assertTrue(mappings[0].localPath.toString().endsWith("/resources/ZendFramework-1/library"));
		// The notification is found as the shell whose first Link starts with this text, and it is
		// closed through the Window stored as that shell's data.
		Shell popup = Arrays.stream(Ui.display().getShells()).filter(s -> !Ui.find(s, Link.class).isEmpty()
				&& Ui.find(s, Link.class).get(0).getText().startsWith("The local server was added")).findFirst().orElseThrow();
		((Window) popup.getData()).close();
	}

	@Test
	void brokenInputIsRejected() throws Exception {
		// The schema is passed as a file: URL, the form parseAgainstSchema tries before falling
		// back to a file path.
		String xsd = FileLocator.toFileURL(Platform.getBundle(ServerUiPlugin.PLUGIN_ID).getEntry("resources/EventGroup.xsd")).toString();
		String event = "<event issueId='1' type='t' severity='s' server='w' line='%s'><request url='http://x' method='GET'/></event>";
		assertDoesNotThrow(() -> new XMLParser().parseAgainstSchema(new ByteArrayInputStream(String.format(event, "12").getBytes()), xsd));
		// A non-numeric line fails schema validation and an unclosed tag fails parsing; both reach
		// the caller as XMLParseException.
		for (String broken : new String[] { String.format(event, "x"), "<event issueId='1'" }) {
			assertThrows(XMLParseException.class, () -> new XMLParser().parseAgainstSchema(new ByteArrayInputStream(broken.getBytes()), xsd));
		}
		// An archive holding only the schema and a file that is not a zip must both be invalid.
		File zip = new File(dir, "schema-only.zsf");
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			out.putNextEntry(new ZipEntry("EventGroup.xsd"));
		}
		assertFalse(new ZendServerFile(zip.getPath()).isValid());
		File plain = new File(dir, "plain.zsf");
		Files.writeString(plain.toPath(), "no zip");
		assertFalse(new ZendServerFile(plain.getPath()).isValid());
		// Without APACHE_PORT the description is incomplete, and a missing file cannot be read, so
		// both cases give null.
		describe("ZCE_PREFIX=/opt/zs\n");
		assertNull(ZendServerManager.getInstance().getLocalZendServer());
		System.setProperty(PROPERTY, new File(dir, "missing.rc").getPath());
		assertNull(ZendServerManager.getInstance().getLocalZendServer());
	}
}
