/*
 * Exercises the code trace path end to end. The openTracerView command opens a CodeTraceEditor,
 * and the embedded Jetty server serves the trace file on the port stored in TRACER_VIEW_PORT_NUM.
 * TracerOpenSrouceHandler, reached through the server's /openSource URL or called directly, turns
 * a remote file path into an editor with the caret placed. setUp must write the port preference
 * before any trace is opened, and it builds project t3proj with two PHP files. map links a trace
 * name to a server whose single path mapping the handler then uses, and tearDown stops Jetty and
 * resets the port.
 */
package com.weldevex.php.zendserver.ui.tests;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import org.eclipse.core.commands.ParameterizedCommand;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.php.internal.debug.core.pathmapper.PathMapper;
import org.eclipse.php.internal.debug.core.pathmapper.PathMapperRegistry;
import org.eclipse.php.internal.debug.core.pathmapper.VirtualPath;
import org.eclipse.php.internal.server.core.Server;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.handlers.IHandlerService;
import org.eclipse.ui.part.FileEditorInput;
import org.eclipse.ui.texteditor.ITextEditor;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.weldevex.php.zendserver.core.jetty.JettyServerManager;
import com.weldevex.php.zendserver.core.model.TracerNodeInfo;
import com.weldevex.php.zendserver.ui.ServerUiPlugin;
import com.weldevex.php.zendserver.ui.editors.CodeTraceEditor;
import com.weldevex.php.zendserver.ui.tracer.sockets.TracerOpenSrouceHandler;
import com.weldevex.php.zendserver.ui.utils.TracerFileRegistry;

/** The code trace editor, the source opener and its rules:, Jetty and "open source". */
class CodeTraceTest {

	private static final String PHP = "<?php\n$a = 1;\n\nfunction bar() {\n\treturn foo();\n}\n"; //$NON-NLS-1$
	/**
	 * Free port picked by setUpPort, used both for the preference and for the URLs the tests open.
	 */
	private int port;
	private IProject project;

	@BeforeEach
	void setUp() throws Exception {
		setUpPort();
		project = ResourcesPlugin.getWorkspace().getRoot().getProject("t3proj"); //$NON-NLS-1$
		project.create(null);
		project.open(null);
		for (String path : new String[] { "app/index.php", "lib/util.php" }) { //$NON-NLS-1$ //$NON-NLS-2$
			// substring(0, 3) yields the folder, app or lib, so this only works while both folder
			// names are three characters long.
			project.getFolder(path.substring(0, 3)).create(true, true, null);
			project.getFile(path).create(new ByteArrayInputStream(PHP.getBytes()), true, null);
		}
	}

	@AfterEach
	void tearDown() throws Exception {
		// Editors on the project's files are closed before the project is deleted.
		Ui.page().closeAllEditors(false);
		JettyServerManager.stopJettyServer();
		project.delete(true, null);
		Ui.removeAllServers();
		// Puts the port back to its default, since every test writes its own.
		ServerUiPlugin.getDefault().getPreferenceStore().setToDefault("TRACER_VIEW_PORT_NUM"); //$NON-NLS-1$
	}

	@Test
	void openTracerCommandServesTraceInEditorOnThePreferredPort() throws Exception {
		openTrace();
		assertServed();
		// Moving to a second free port and opening the trace again checks that Jetty then answers
		// on the new port, not only on the first one.
		setUpPort();
		openTrace();
		assertServed();
	}

	private void assertServed() throws Exception {
		// The trace is served under its own file name at the server root, and the bytes must match
		// the data file exactly.
		try (InputStream in = new URL("http://localhost:" + port + "/t3-trace.amf").openStream()) { //$NON-NLS-1$ //$NON-NLS-2$
			assertArrayEquals(Files.readAllBytes(Ui.data("t3-trace.amf").toPath()), in.readAllBytes()); //$NON-NLS-1$
		}
	}

	@Test
	void openSourceRequestOpensMappedOrFoundFile() throws Exception {
		map("t3-trace.amf", "/var/www", "/t3proj"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		openTrace();
		request("<node fileId=\"t3-trace.amf\" fileName=\"/var/www/app/index.php\" line=\"5\"/>"); //$NON-NLS-1$
		assertCaret("app/index.php", 5); //$NON-NLS-1$
		// other.amf has no mapping registered, so this request expects lib/util.php to be found
		// from /srv/lib/util.php without one.
		request("<node fileId=\"other.amf\" fileName=\"/srv/lib/util.php\" line=\"2\" function=\"bar()\"/>"); //$NON-NLS-1$
		assertCaret("lib/util.php", 2); //$NON-NLS-1$
	}

	@Test
	void sourceHandlerMapsPathsAndFindsLineOrFunction() throws Exception {
		// Each mapping covers its own case: a Windows remote path (a.amf), the remote root mapped
		// into a subfolder (b.amf), a remote path with a trailing slash (c.amf), and the workspace
		// root as local path (d.amf).
		map("a.amf", "C:\\www", "/t3proj"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		map("b.amf", "/", "/t3proj/lib"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		map("c.amf", "/var/www/", "/t3proj/lib"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		new TracerOpenSrouceHandler(new TracerNodeInfo("a.amf", "C:\\www\\app\\index.php", 3, null)).run(null); //$NON-NLS-1$ //$NON-NLS-2$
		assertCaret("app/index.php", 3); //$NON-NLS-1$
		new TracerOpenSrouceHandler(new TracerNodeInfo("b.amf", "/util.php", 2, null)).run(null); //$NON-NLS-1$ //$NON-NLS-2$
		assertCaret("lib/util.php", 2); //$NON-NLS-1$
		// lib/util.php is still the active editor from the b.amf case, so without closing it the
		// check below would pass at once on that old editor.
		Ui.page().closeAllEditors(false);
		// Line -1 together with function bar() makes the handler put the caret on the function's
		// declaration, offset 15 in PHP, not on a line start.
		new TracerOpenSrouceHandler(new TracerNodeInfo("c.amf", "/var/www/util.php", -1, "bar()")).run(null); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		Ui.waitUntil("the editor", () -> Ui.page().getActiveEditor() instanceof ITextEditor); //$NON-NLS-1$
		assertEquals(PHP.indexOf("function bar"), caret((ITextEditor) Ui.page().getActiveEditor())); //$NON-NLS-1$
		map("d.amf", "/srv", "/"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		// /srv/t3-none.php maps to /t3-none.php, which the workspace lacks, so the expected result
		// is an editor on an outside file of that name.
		new TracerOpenSrouceHandler(new TracerNodeInfo("d.amf", "/srv/t3-none.php", 1, null)).run(null); //$NON-NLS-1$ //$NON-NLS-2$
		Ui.waitUntil("the external file", () -> "t3-none.php".equals(Ui.page().getActiveEditor().getEditorInput().getName())); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/** Sets the tracer port preference to a free port. */
	private void setUpPort() throws Exception {
		// Port 0 lets the system choose a free port; the socket is closed right away so Jetty can
		// bind that port.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		ServerUiPlugin.getDefault().getPreferenceStore().setValue("TRACER_VIEW_PORT_NUM", port); //$NON-NLS-1$
	}

	/** Runs the openTracerView command on t3-trace.amf. */
	private void openTrace() throws Exception {
		// The command gets the trace's file path through its fileName parameter, and the editor
		// check follows executeCommand.
		ParameterizedCommand command = ParameterizedCommand.generateCommand(
				PlatformUI.getWorkbench().getService(ICommandService.class).getCommand("com.weldevex.php.zendserver.ui.openTracerView"), //$NON-NLS-1$
				Map.of("fileName", Ui.data("t3-trace.amf").getPath())); //$NON-NLS-1$ //$NON-NLS-2$
		PlatformUI.getWorkbench().getService(IHandlerService.class).executeCommand(command, null);
		Ui.waitUntil("the code trace editor", () -> Ui.page().getActiveEditor() instanceof CodeTraceEditor); //$NON-NLS-1$
	}

	private void map(String trace, String remote, String local) {
		Server server = Ui.addServer(trace, "http://localhost"); //$NON-NLS-1$
		PathMapper.Mapping mapping = new PathMapper.Mapping();
		mapping.remotePath = new VirtualPath(remote);
		mapping.localPath = new VirtualPath(local);
		// setMapping replaces all of the server's mappings with this one, so the server holds a
		// single remote-to-local pair.
		PathMapperRegistry.getByServer(server).setMapping(new PathMapper.Mapping[] { mapping });
		// Registers the trace under its own name, the same name that source requests send as
		// fileId.
		TracerFileRegistry.getInstance().addTracerFile(trace, trace);
	}

	private void request(String node) throws Exception {
		// The node XML is URL-encoded into the node query parameter, and the handler must answer
		// with exactly the body OK.
		String url = "http://localhost:" + port + "/openSource?node=" + URLEncoder.encode(node, StandardCharsets.UTF_8); //$NON-NLS-1$ //$NON-NLS-2$
		try (InputStream in = new URL(url).openStream()) {
			assertEquals("OK", new String(in.readAllBytes())); //$NON-NLS-1$
		}
	}

	/** Waits for the file's editor; its caret must start the line. */
	private void assertCaret(String path, int line) throws Exception {
		IFile file = project.getFile(path);
		Ui.waitUntil(path, () -> Ui.page().getActiveEditor() != null
				&& new FileEditorInput(file).equals(Ui.page().getActiveEditor().getEditorInput()));
		ITextEditor editor = (ITextEditor) Ui.page().getActiveEditor();
		IDocument document = editor.getDocumentProvider().getDocument(editor.getEditorInput());
		assertEquals(document.getLineOffset(line - 1), caret(editor));
	}

	private static int caret(IEditorPart editor) {
		// The caret is the offset of the editor's current text selection.
		return ((ITextSelection) editor.getSite().getSelectionProvider().getSelection()).getOffset();
	}
}
