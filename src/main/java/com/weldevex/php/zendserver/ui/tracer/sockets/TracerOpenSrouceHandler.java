/*
 * Opens the source file behind a tracer node in an editor and moves the caret to the traced line
 * or function. The job's run method maps the server-side file name to a local path using the path
 * mappings of the server that produced the trace, then hands off to the UI thread. There the
 * handler tries, in order, a workspace file, a local file opened in the PHP editor, or, when no
 * mapping matched, a workspace search via FileSearchEngine. gotoLine then places the caret either
 * from the node's line number or from the start of the named function.
 */
package com.weldevex.php.zendserver.ui.tracer.sockets;

import com.weldevex.php.zendserver.core.model.TracerNodeInfo;
import com.weldevex.php.zendserver.ui.ServerUiPlugin;
import com.weldevex.php.zendserver.ui.utils.FileSearchEngine;
import com.weldevex.php.zendserver.ui.utils.TracerFileRegistry;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.content.IContentType;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.dltk.core.IMethod;
import org.eclipse.dltk.core.IModelElement;
import org.eclipse.dltk.core.ISourceModule;
import org.eclipse.dltk.core.ModelException;
import org.eclipse.dltk.core.environment.IFileHandle;
import org.eclipse.dltk.core.internal.environment.LocalEnvironment;
import org.eclipse.dltk.internal.core.ExternalEntryFile;
import org.eclipse.dltk.internal.ui.editor.ExternalStorageEditorInput;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.php.internal.core.typeinference.PHPModelUtils;
import org.eclipse.php.internal.debug.core.pathmapper.PathEntry;
import org.eclipse.php.internal.debug.core.pathmapper.PathMapper;
import org.eclipse.php.internal.debug.core.pathmapper.PathMapperRegistry;
import org.eclipse.php.internal.debug.core.pathmapper.VirtualPath;
import org.eclipse.php.internal.server.core.Server;
import org.eclipse.php.internal.server.core.manager.ServersManager;
import org.eclipse.php.internal.ui.editor.PHPStructuredEditor;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorDescriptor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorRegistry;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.part.FileEditorInput;
import org.eclipse.ui.texteditor.IDocumentProvider;
import org.eclipse.ui.texteditor.ITextEditor;

public class TracerOpenSrouceHandler extends Job {

	/**
	 * The traced call being opened; it supplies the file id, the server file name, the line number
	 * and the function name.
	 */
	TracerNodeInfo node;

	public TracerOpenSrouceHandler(TracerNodeInfo node) {
		super(Messages.TracerOpenSrouceHandler_0);
		this.node = node;
	}

	@Override
	public IStatus run(IProgressMonitor monitor) {

		final String remotePath = node.getFileName();
		final String mappedPath = getPath(node.getFileId(), remotePath);

		Display.getDefault().asyncExec(new Runnable() {
			public void run() {
				openEditor(mappedPath, node, remotePath);
			}
		});
		return new Status(IStatus.OK, ServerUiPlugin.PLUGIN_ID, ""); //$NON-NLS-1$
	}

	/**
	 * Picks the editor id: the registry's default editor for the file name and content type,
	 * otherwise the system in-place editor, otherwise the system external editor. If none of these
	 * applies, it returns an empty string.
	 */
	private String getEditorId(IFile fileStore) {
		IWorkbench workbench;
		IWorkbenchWindow window = ServerUiPlugin.getDefault().getWorkbench()
				.getActiveWorkbenchWindow();
		workbench = window.getWorkbench();

		IEditorRegistry editorRegistry = workbench.getEditorRegistry();
		IEditorDescriptor editorDesc = editorRegistry.getDefaultEditor(
				fileStore.getName(), getContentType(fileStore));

		if (editorDesc == null && editorRegistry.isSystemInPlaceEditorAvailable(fileStore.getName()))
			editorDesc = editorRegistry
					.findEditor(IEditorRegistry.SYSTEM_INPLACE_EDITOR_ID);
		if (editorDesc == null
				&& editorRegistry.isSystemExternalEditorAvailable(fileStore.getName()))
			editorDesc = editorRegistry
					.findEditor(IEditorRegistry.SYSTEM_EXTERNAL_EDITOR_ID);

		return editorDesc == null ? "" : editorDesc.getId(); //$NON-NLS-1$

	}

	/**
	 * Content type is guessed from the file name only, not from its contents.
	 */
	private IContentType getContentType(IFile fileStore) {
		if (fileStore == null)
			return null;

		return Platform.getContentTypeManager().findContentTypeFor(
				fileStore.getName());
	}

	/**
	 * Runs on the UI thread and returns quietly if there is no active workbench window.
	 */
	private void openEditor(String mappedPath, TracerNodeInfo node,
			String remotePath) {
		IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
		IWorkbenchWindow window = PlatformUI.getWorkbench()
				.getActiveWorkbenchWindow();
		IFile fileStore;
		if (window == null)
			return;
		// A non-null mappedPath means a server path mapping matched in getPath; null falls through
		// to searching the workspace.
		if (mappedPath != null) {
			try {
				fileStore = root.getFile(new Path(
						mappedPath));
			} catch (Exception ex) {
				// A path the workspace root refuses is treated like a missing workspace file.
				fileStore = null;
			}
			if (fileStore != null && fileStore.exists()) {
				IEditorInput input = createEditorInput(fileStore);
				String editorId = getEditorId(fileStore);
				try {
					// always open(reuse) the file.
					IEditorPart editor = window.getActivePage()
							.openEditor(input, editorId);
					// Only text editors can be positioned, so any other editor is left as opened.
					if (!(editor instanceof ITextEditor))
						return;

					gotoLine((ITextEditor) editor, node);

				} catch (PartInitException e) {
					ServerUiPlugin.log(e);
				}

			} else {
				// No workspace file (or a path the root rejected): the mapped path is read as a local
				// file system path and opened in the PHP editor.
				openExternalFile(node, window, LocalEnvironment
						.getInstance().getFile(
								new Path(
										mappedPath)));
			}
		} else {
			// Filled by FileSearchEngine.find; only its returned entry is used here.
			List<PathEntry> result = new ArrayList<PathEntry>();
			// The file id recorded in the trace identifies which server to search for.
			String serverName = TracerFileRegistry.getInstance()
					.getServerByFile(node.getFileId());
			PathEntry path = null;
			try {
				path = FileSearchEngine.find(root, remotePath, result,
						serverName);
			} catch (InterruptedException e) {
			}

			// An interrupted search, or one with no match, leaves path null and nothing is opened.
			if (path != null) {

				// check we have a source file
				IFile file = root.getFile(new Path(
						path.getPath()));
				// A found entry that is not an existing workspace file is opened from the local
				// file system instead.
				if (file == null || !file.exists()) {
					openExternalFile(node, window, LocalEnvironment
							.getInstance().getFile(
									new Path(path
											.getPath())));
				} else {
					IEditorPart editor = null;
					IWorkbenchPage page = window.getActivePage();
					if (page == null) {
						return;
					}
					try {
						editor = IDE.openEditor(page, file, true);
						if (editor instanceof ITextEditor) {
							gotoLine((ITextEditor) editor, node);
						}
					} catch (PartInitException e) {
						ServerUiPlugin.log(e);
					}
				}
			}
		}
	}

	/**
	 * Wraps a local file handle as external storage and always opens it in the PHP editor,
	 * whatever the file name. Any failure is logged rather than thrown.
	 */
	private void openExternalFile(TracerNodeInfo node, IWorkbenchWindow window,
			IFileHandle iFileHandle) {
		IEditorInput input;
		IEditorPart editor = null;
		ExternalEntryFile f = new ExternalEntryFile(iFileHandle);
		input = new ExternalStorageEditorInput(f);
		IWorkbenchPage page = window.getActivePage();
		if (page == null) {
			return;
		}
		try {
			editor = IDE.openEditor(page, input, "org.eclipse.php.editor", true); //$NON-NLS-1$
			if (editor instanceof ITextEditor) {
				gotoLine((ITextEditor) editor, node);
			}
		} catch (Exception e) {
			ServerUiPlugin.log(e);
		}

	}

	private void gotoLine(ITextEditor editor, TracerNodeInfo node) {
		// The line number is 1-based; -1 means the trace carries no line, so the function name is
		// used instead.
		int offset = node.getLineNum();
		if (offset != -1) {
			IDocumentProvider provider = editor.getDocumentProvider();
			IDocument document = provider.getDocument(editor.getEditorInput());
			try {
				offset = document.getLineOffset(offset - 1);
			} catch (BadLocationException ble) {
				offset = 0;
			}
		} else {
			PHPStructuredEditor sourceEditor = (PHPStructuredEditor) editor;
			IModelElement sourceModule = sourceEditor.getModelElement();
			try {
				String functionName = node.getFuncName();
				// Trace names may carry a trailing "()", for example "init()" becomes "init", so
				// they match the model's function names.
				if (functionName != null && functionName.endsWith("()")){ //$NON-NLS-1$
					functionName = functionName.substring(0, functionName.length() - 2);
				}
				IMethod[] methods = PHPModelUtils.getFunctions(functionName,
						(ISourceModule) sourceModule, 0, null);
				if (methods.length > 0) {
					// When several functions match, the first one returned sets the caret
					// position.
					offset = methods[0].getSourceRange().getOffset();
				} else {
					// A function that is not found falls back to the document start.
					offset = 0;
				}
			} catch (ModelException e) {
				offset = 0;
			}
		}
		// A zero-length selection places the caret at the offset and scrolls it into view;
		// activating the page part then gives the editor focus.
		editor.selectAndReveal(offset, 0);
		IWorkbenchPage page = editor.getSite().getPage();
		page.activate(editor);

	}

	/**
	 * Returns null for a null file.
	 */
	private IEditorInput createEditorInput(IFile workspaceFile) {
		if (workspaceFile != null) {
			return new FileEditorInput(workspaceFile);

		}
		return null;
	}

	/**
	 * Finds the server that produced the trace and rewrites serverFilePath with that server's
	 * first mapping whose remote path is a prefix of it. Example: remote "/var/www", local
	 * "/home/u/proj", file "/var/www/app/index.php". The remote part is 8 characters plus 1
	 * separator, so substring(9) gives "app/index.php" and the result is
	 * "/home/u/proj/app/index.php". It returns null if there is no server or no mapping matches.
	 */
	private String getPath(String tracerFileName, String serverFilePath) {
		String serverName = TracerFileRegistry.getInstance().getServerByFile(
				tracerFileName);
		Server server = ServersManager.getServer(serverName);
		if (server != null) {
			PathMapper pathMap = PathMapperRegistry.getByServer(server);
			PathMapper.Mapping[] mappings = pathMap.getMapping();

			for (PathMapper.Mapping mapping : mappings) {
				VirtualPath remotePath = mapping.remotePath;
				VirtualPath path = new VirtualPath(serverFilePath);
				if (remotePath.isPrefixOf(path)) {
					String pathRemote = remotePath.toString();
					// Backslashes become forward slashes; since each replacement keeps the length
					// unchanged, cutting at the remote prefix's length still lines up.
					String realPart = serverFilePath.replace("\\", "/");//$NON-NLS-1$ //$NON-NLS-2$
					return mapping.localPath + "/"//$NON-NLS-1$
							+ realPart.substring((pathRemote.length()
									+ separatorToSkip(pathRemote)));
				}
			}
			return null;
		}
		return null;
	}

	/**
	 * Returns 1 when the remote prefix lacks a trailing separator, so the separator after it is
	 * also cut: "/var/www" skips 1 and "/var/www/" skips 0.
	 */
	private int separatorToSkip(String path) {
		return path.endsWith("/") || path.endsWith("\\") ? 0 : 1; //$NON-NLS-1$ //$NON-NLS-2$
	}

}
