/*
 * Copies an imported event file and a bundled tracing SWF into the Jetty root, then opens or
 * reuses the code trace editor and points it at the copied file. importEvent only queues the work
 * with asyncExec, so it runs later on the UI thread. There it runs prepareAmfFile, prepareSWFFile
 * and then showCodeTraceEditor, and all three share the Jetty root directory. prepareJetty starts
 * Jetty on the port stored in the plugin preferences. Failures during import are logged and not
 * passed to the caller.
 */
package com.weldevex.php.zendserver.ui.wizards;

import com.weldevex.php.zendserver.core.jetty.JettyServerManager;
import com.weldevex.php.zendserver.ui.ServerUiPlugin;
import com.weldevex.php.zendserver.ui.editors.CodeTraceEditor;
import com.weldevex.php.zendserver.ui.editors.CodeTraceEditorInput;
import com.weldevex.php.zendserver.ui.preferences.ServerTracerPreferencePage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public class ImportEvent {

	private static final String TRACING_GUI_SWF = "/tracingGui.swf"; //$NON-NLS-1$
	/**
	 * Bundle entry the SWF is read from; it is written into the Jetty root under TRACING_GUI_SWF.
	 */
	private static final String FLEX_TRACING_GUI_SWF = "/flex/tracingGui.swf"; //$NON-NLS-1$

	private void prepareSWFFile() {
		try {
			// toFileURL turns the bundle entry into a file: URL, extracting it if needed, so that
			// it can be opened as a plain File.
			URL url = FileLocator.toFileURL(ServerUiPlugin.getDefault().getBundle().getEntry(FLEX_TRACING_GUI_SWF));
			File source = new File(url.getPath());

			File dest = new File(JettyServerManager.getJettyRootPath() + TRACING_GUI_SWF);

			copy(source, dest);
		} catch (IOException e) {
			ServerUiPlugin.log(e);
		}

	}

	private void showCodeTraceEditor(String file) {
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		IWorkbenchPage page = window.getActivePage();
		if (page == null) {
			return;
		}
		try {

			IEditorInput editorInput = new CodeTraceEditorInput();
			// An editor already open for an equal input is reused, so repeated imports refresh one
			// trace editor instead of opening new ones.
			IEditorPart editor = page.findEditor(editorInput);
			if (editor == null) {
				editor = page.openEditor(editorInput, CodeTraceEditor.ID, true, IWorkbenchPage.MATCH_ID);
			}
			// Also covers openEditor returning an editor of another type, which is then neither
			// refreshed nor raised.
			if (editor instanceof CodeTraceEditor) {
				((CodeTraceEditor) editor).refresh(file);
				page.bringToTop(editor);
			}
		} catch (Exception e) {
			ServerUiPlugin.log(e);
		}
	}

	private File prepareAmfFile(String filePath) throws IOException {
		File sourceFile = new File(filePath);

		// copy amf file to jetty location
		String destPath = JettyServerManager.getJettyRootPath() + "/" + sourceFile.getName(); //$NON-NLS-1$
		File destFile = new File(destPath);
		// Any earlier copy with the same name is replaced, so re-importing a file shows the newest
		// content.
		if (destFile.exists()) {
			destFile.delete();
		}
		destFile.createNewFile();
		copy(sourceFile, destFile);
		// The editor is later refreshed by name only, and the source and the Jetty copy share that
		// name.
		return sourceFile;
	}

	private void copy(File source, File dest) throws IOException {
		FileChannel in = null, out = null;
		try {
			in = new FileInputStream(source).getChannel();
			out = new FileOutputStream(dest).getChannel();

			long size = in.size();
			// The whole source is mapped read-only and written to the destination through one
			// channel write.
			MappedByteBuffer buf = in.map(FileChannel.MapMode.READ_ONLY, 0, size);

			out.write(buf);

		} finally {
			if (in != null) {
				in.close();
			}
			if (out != null) {
				out.close();
			}
		}
	}

	public void importEvent(final String amfFile) throws IOException {

		// Returns at once; the copy and the editor work run later on the UI thread, so the caller
		// cannot see whether they succeeded.
		Display.getDefault().asyncExec(new Runnable() {
			public void run() {
				uiOpenCodeTraceEditor(amfFile);
			}
		});

	}

	private void uiOpenCodeTraceEditor(final String amfFile) {
		try {
			// The event file is copied first, so if that copy fails, the SWF copy and the editor
			// step are skipped.
			File sourceFile = prepareAmfFile(amfFile);
			prepareSWFFile();
			showCodeTraceEditor(sourceFile.getName());
		} catch (Throwable ex) {
			ServerUiPlugin.log(ex);
		}
	}

	public void prepareJetty() throws Exception {

		IPreferenceStore preferenceStore = ServerUiPlugin.getDefault().getPreferenceStore();
		// getInt gives 0 when the key has neither a value nor a default.
		int port = preferenceStore.getInt(ServerTracerPreferencePage.TRACER_VIEW_PORT_NUM);
		JettyServerManager.startJettyServer(port);
	}

}
