/*
 * Builds a tree view of PHP servers on top of the RSE system registry, and wires server create,
 * edit, remove, debug, tunneling, auto-detect, import/export and filter actions into its toolbar,
 * view menu, context menu and global handlers. a(Composite) builds a customized
 * RemoteSystemsViewer first and then creates the actions, menus and listeners. That order matters
 * because the later steps read the action fields that createActions fills. A ServersManager
 * listener refreshes the tree whenever servers change, and dispose removes it. The static toggle
 * is read during setup, by the rename and delete checks and by the context menu, and showDelete
 * can flip it.
 */
package com.weldevex.php.zendserver.ui.views;

import com.weldevex.php.remote.ui.views.RemoteSystemsViewer;
import com.weldevex.php.remote.ui.views.SystemViewLabelAndContentProvider;
import com.weldevex.php.ui.core.proxies.f;
import com.weldevex.php.zendserver.ui.ServerUiPlugin;
import com.weldevex.php.zendserver.ui.actions.AutoDetectZendServerAction;
import com.weldevex.php.zendserver.ui.actions.CollapseAllAction;
import com.weldevex.php.zendserver.ui.actions.CustomFiltersActionGroup;
import com.weldevex.php.zendserver.ui.actions.DebugTunnelingAction;
import com.weldevex.php.zendserver.ui.actions.DebugZendServerEventAction;
import com.weldevex.php.zendserver.ui.actions.EditServerAction;
import com.weldevex.php.zendserver.ui.actions.ExportServerPreferenceAction;
import com.weldevex.php.zendserver.ui.actions.ImportProject;
import com.weldevex.php.zendserver.ui.actions.ImportServerPreferenceAction;
import com.weldevex.php.zendserver.ui.actions.NewServerAction;
import com.weldevex.php.zendserver.ui.actions.RemoveServerAction;
import com.weldevex.php.zendserver.ui.actions.RenameActionDelegate;

import java.util.Iterator;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ColumnViewerToolTipSupport;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.jface.window.IShellProvider;
import org.eclipse.php.internal.server.core.manager.IServersManagerListener;
import org.eclipse.php.internal.server.core.manager.ServerManagerEvent;
import org.eclipse.php.internal.server.core.manager.ServersManager;
import org.eclipse.rse.core.RSECorePlugin;
import org.eclipse.rse.core.model.Host;
import org.eclipse.rse.core.model.IHost;
import org.eclipse.rse.core.model.ISystemRegistry;
import org.eclipse.rse.internal.core.RSEInitJob;
import org.eclipse.rse.internal.core.model.SystemRegistry;
import org.eclipse.rse.services.clientserver.messages.SystemMessage;
import org.eclipse.rse.ui.messages.ISystemMessageLine;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IPartListener2;
import org.eclipse.ui.IPartService;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPartReference;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.contexts.IContextService;

public class ServersViewPart extends f
		implements IShellProvider, IPartListener2, ISystemMessageLine {

	/**
	 * Command id shared by the edit action, the properties delegate and the viewer's r() override,
	 * so all three are bound to one key binding.
	 */
	private static final String EDIT_SERVER_COMMAND = "com.weldevex.php.zendserver.ui.editServerCommand"; //$NON-NLS-1$

	/**
	 * Command id shared by the remove action, its delegate and the viewer's v() override.
	 */
	private static final String DEL_COMMAND = "com.weldevex.php.zendserver.ui.delCommand"; //$NON-NLS-1$
	RemoteSystemsViewer viewer;

	private DebugZendServerEventAction debugEventAction;

	private DebugTunnelingAction tunnelingAction;

	private CollapseAllAction collapseAllAction;

	private AutoDetectZendServerAction autoDetectAction;

	private NewServerAction newServerAction;

	EditServerAction editServerAction;

	private RemoveServerAction removeServerAction;

	private RemoveServerActionDelegate removeServerActionDelegate;

	Action defaultAction;

	/**
	 * Keeps the tree in step with ServersManager: every change triggers a synchronous refresh. On
	 * an add, the new server is also selected, but only if the tree still exists.
	 */
	private IServersManagerListener managerListener = new IServersManagerListener() {

		public void serverAdded(ServerManagerEvent event) {
			refreshInput();
			if (!viewer.getTree().isDisposed()) {
				StructuredSelection selection = new StructuredSelection(
						event.getServer());
				viewer.setSelection(selection);
			}
		}

		public void serverModified(ServerManagerEvent event) {
			refreshInput();
		}

		public void serverRemoved(ServerManagerEvent event) {
			refreshInput();
		}

	};

	private CustomFiltersActionGroup customFiltersGroup;

	private ExportServerPreferenceAction exportAction;

	private ImportServerPreferenceAction importAction;

	private ISystemRegistry systemRegistry;

	private PropertiesActionDelegate propertiesActionDelegate;

	public ServersViewPart() {
		super(ServerUiPlugin.PLUGIN_ID, ServerUiPlugin.getDefault().getVersion());
	}

	public void a(Composite parent) {
		// The static flag is captured before setup so that the end of this method can act on its
		// value at entry, even if a showDelete call during setup flips it.
		boolean toggleBeforeSetup = ServersViewPart.toggle;
		// The registry is looked up only once and reused if this method runs again.
		if (systemRegistry==null){
			systemRegistry = getSystemRegistry();
		}
		// getShell() is called here while viewer is still null on the first run, so the site's
		// shell is passed.
		viewer = new RemoteSystemsViewer(getShell(), parent, systemRegistry,
				this) {

			protected SystemViewLabelAndContentProvider M() {
				// A fresh ServersContentProvider is supplied only while the viewer has no content
				// provider, so the viewer keeps one provider.
				if (getContentProvider() == null) {
					return new ServersContentProvider();
				}
				return (SystemViewLabelAndContentProvider) getContentProvider();
			}

			protected void e() {
				setInput(new Object[] { ServersManager.getInstance(), b });
			}

			protected boolean E() {
				return false;
			}

			// Keeps the superclass answer only if every selected element is an IHost. flag
			// alternates between "test hasNext" (true) and "take and check the next element"
			// (false). With toggle false, a selection of two hosts returns the superclass value,
			// but host, server returns false as soon as the server is reached.
			public boolean showRename() {
				boolean toggleAtStart = ServersViewPart.toggle;
				boolean superShowRename = super.showRename();
				Iterator iterator = ((IStructuredSelection) getSelection())
						.iterator();
				boolean flag = !toggleAtStart;
				while (true) {
					if (flag) {
						if (iterator.hasNext()) {
							flag = false;
							continue;
						}
					} else {
						if (iterator.next() instanceof IHost) {
							flag = true;
							continue;
						}
						superShowRename = false;
						if (toggleAtStart) {
							flag = true;
							continue;
						}
					}
					return superShowRename;
				}
			}

			// Uses the same all-IHost walk as showRename, but leaves the loop with break so that
			// the toggle flip below still runs. When ServerUiPlugin.d is set, each call inverts
			// the static toggle relative to its value at the start of the call.
			public boolean showDelete() {
				boolean toggleAtStart = ServersViewPart.toggle;
				boolean superShowDelete = super.showDelete();
				Iterator iterator = ((IStructuredSelection) getSelection())
						.iterator();
				boolean flag = !toggleAtStart;
				while (true) {
					if (flag) {
						if (iterator.hasNext()) {
							flag = false;
							continue;
						}
					} else {
						if (iterator.next() instanceof IHost) {
							flag = true;
							continue;
						}
						superShowDelete = false;
						if (toggleAtStart) {
							flag = true;
							continue;
						}
					}
					break;
				}
				if (ServerUiPlugin.d) {
					ServersViewPart.toggle = !toggleAtStart;
				}
				return superShowDelete;
			}

			private IAction renameAction;

			// The rename delegate is created once per viewer. Its ids are reassigned on each call,
			// so the global RENAME handler and the rename key binding always find it.
			public IAction t() {
				if (renameAction == null) {
					renameAction = new RenameActionDelegate(getShell(), this);
				}
				renameAction.setId(ActionFactory.RENAME.getId());
				renameAction.setActionDefinitionId("org.eclipse.ui.edit.rename"); //$NON-NLS-1$
				return renameAction;
			}

			protected String v() {
				return DEL_COMMAND;
			}

			protected String r() {
				return EDIT_SERVER_COMMAND;
			}
		};

		// Tooltips, the help context and the actions are set up only after the viewer exists,
		// because createActions passes the viewer and its handlers into several actions.
		ColumnViewerToolTipSupport.enableFor(viewer);
		PlatformUI
				.getWorkbench()
				.getHelpSystem()
				.setHelp(viewer.getControl(),
						"zendserver.ui.serversview"); //$NON-NLS-1$

		createActions();

		addContextMenuListener();

		setGlobalActionHandlers();

		addListeners();

		addDoubleClickListener();

		activateContext();

		IPartService partService = getSite().getService(
				IPartService.class);
		if (partService != null)
			partService.addPartListener(this);

		// When the RSE init job is present, a background system job blocks until it completes. An
		// interrupt while waiting ends the job with cancel status.
		final RSEInitJob instance = RSEInitJob.getInstance();
		if (instance != null) {
			final Display current = Display.getCurrent();
			final Job job = new Job("WaitForRestoreComplete") { //$NON-NLS-1$
				protected IStatus run(IProgressMonitor monitor) {
					try {
						instance.waitForCompletion();
						current.asyncExec(new Runnable() {
							public void run() {
							}
						});
					} catch (InterruptedException e) {
						return Status.CANCEL_STATUS;
					}
					return Status.OK_STATUS;
				}
			};

			job.setSystem(true);
			job.schedule();
		}
		// Inverts ServerUiPlugin.d only when toggle was true at entry.
		if (toggleBeforeSetup) {
			ServerUiPlugin.d = !ServerUiPlugin.d;
		}
	}

	public IActionBars a() {
		return getViewSite().getActionBars();
	}

	/**
	 * Prefers the tree's shell once the viewer exists; before then, it falls back to the site's
	 * shell.
	 */
	public Shell getShell() {
		if (viewer != null) {
			return viewer.getTree().getShell();
		}
		return getSite().getShell();
	}

	private ISystemRegistry getSystemRegistry() {
		return RSECorePlugin.getTheSystemRegistry();
	}

	private void activateContext() {
		IContextService contextService = getSite()
				.getService(IContextService.class);
		contextService
				.activateContext("com.weldevex.php.zendserver.ui.serversviewcontext"); //$NON-NLS-1$
	}

	/**
	 * Each action listens to selection changes so it can track the current selection. These
	 * listeners must be added after createActions, or null listeners would be registered.
	 */
	private void addListeners() {
		viewer.addSelectionChangedListener(debugEventAction);
		viewer.addSelectionChangedListener(tunnelingAction);
		viewer.addSelectionChangedListener(editServerAction);
		viewer.addSelectionChangedListener(newServerAction);
		viewer.addSelectionChangedListener(removeServerAction);
		viewer.addSelectionChangedListener(exportAction);

		ServersManager.addManagerListener(managerListener);
	}

	/**
	 * Refreshes the viewer synchronously through the display of the calling thread.
	 */
	protected void e() {
		Display.getCurrent().syncExec(new Runnable() {

			public void run() {
				viewer.refresh();
			}
		});
	}

	private void refreshInput() {
		e();
	}

	private void addContextMenuListener() {
		viewer.l().addMenuListener(new IMenuListener() {

			// A non-empty selection whose first element is neither a SystemRegistry nor a Host
			// gets the full server menu. ImportProject is added after it only when toggle is true.
			// When the first element is a registry or a host, ImportProject is the only item
			// added. An empty selection adds nothing.
			public void menuAboutToShow(IMenuManager manager) {
				ISelection selection = viewer.getSelection();
				if (!selection.isEmpty()) {
					TreeSelection ts = (TreeSelection) selection;
					Object selectedObject = ts.getFirstElement();
					if (!(selectedObject instanceof SystemRegistry)
							&& !(selectedObject instanceof Host)) {
						fillContextMenu(manager);
						if (!ServersViewPart.toggle) {
							return;
						}
					}
					manager.add(new ImportProject(viewer));
				}
			}
		});
	}

	private void setGlobalActionHandlers() {
		// The view menu and toolbar are filled first. Then remove, edit, select-all and rename are
		// routed to the delegates and to the viewer's actions.
		IActionBars actionBars = a();
		fillMenu(actionBars.getMenuManager());
		fillToolBar(actionBars.getToolBarManager());

		if (actionBars != null) {
			actionBars.setGlobalActionHandler(removeServerAction.getId(),
					removeServerActionDelegate);
			actionBars.setGlobalActionHandler(editServerAction.getId(),
					propertiesActionDelegate);
			actionBars.setGlobalActionHandler(ActionFactory.SELECT_ALL.getId(),
					viewer.s());
			actionBars.setGlobalActionHandler(ActionFactory.RENAME.getId(),
					viewer.t());
		}
	}

	private void fillMenu(IMenuManager menu) {
		menu.add(importAction);
		menu.add(exportAction);
		customFiltersGroup.a(menu);
		menu.add(new Separator("additions")); //$NON-NLS-1$
	}

	/**
	 * Builds the full context menu in a fixed order: a submenu, the server actions, import/export,
	 * and then the Synch_Group separator for contributions.
	 */
	final void fillContextMenu(IMenuManager menu) {

		menu.add(new MenuManager(Messages.ServersViewPart_3));

		menu.add(newServerAction);
		menu.add(editServerAction);
		menu.add(removeServerAction);
		menu.add(autoDetectAction);
		menu.add(tunnelingAction);
		menu.add(debugEventAction);
		menu.add(importAction);
		menu.add(exportAction);
		menu.add(new Separator("Synch_Group")); //$NON-NLS-1$
	}

	protected IWorkbench h() {
		return PlatformUI.getWorkbench();
	}

	private void fillToolBar(IToolBarManager toolBar) {
		toolBar.add(debugEventAction);
		toolBar.add(tunnelingAction);
		toolBar.add(autoDetectAction);
		toolBar.add(collapseAllAction);
		toolBar.add(newServerAction);
		toolBar.add(new Separator());
	}

	/**
	 * The debug event action starts disabled and relies on selection events to change that. The
	 * edit and remove actions are wrapped in delegates together with viewer handlers, and both
	 * share their command ids with those delegates.
	 */
	private void createActions() {
		debugEventAction = new DebugZendServerEventAction(null);
		debugEventAction.setEnabled(false);
		debugEventAction.setText(Messages.ServersViewPart_4);
		debugEventAction.setToolTipText(Messages.ServersViewPart_5);
		ImageDescriptor image = ServerUiPlugin.getDefault().getImageDescriptor(
				"icons/full/obj16/zendservereventlist.gif"); //$NON-NLS-1$
		debugEventAction.setImageDescriptor(image);

		tunnelingAction = new DebugTunnelingAction();

		autoDetectAction = new AutoDetectZendServerAction();

		collapseAllAction = new CollapseAllAction(viewer);

		newServerAction = new NewServerAction();

		editServerAction = new EditServerAction();
		editServerAction.setActionDefinitionId(EDIT_SERVER_COMMAND);
		propertiesActionDelegate = new PropertiesActionDelegate(
				editServerAction, viewer.q());
		propertiesActionDelegate.setActionDefinitionId(EDIT_SERVER_COMMAND);

		removeServerAction = new RemoveServerAction();
		removeServerActionDelegate = new RemoveServerActionDelegate(
				removeServerAction, viewer.u());

		removeServerActionDelegate.setActionDefinitionId(DEL_COMMAND);
		removeServerAction.setActionDefinitionId(DEL_COMMAND);

		// A double-click runs edit only while the edit action is enabled, so double-clicking a
		// selection that cannot be edited does nothing.
		defaultAction = new Action() {
			public void run() {
				if (editServerAction.isEnabled())
					editServerAction.run();
			}
		};

		customFiltersGroup = new CustomFiltersActionGroup(this, viewer);
		exportAction = new ExportServerPreferenceAction();
		importAction = new ImportServerPreferenceAction();
	}

	private void addDoubleClickListener() {
		viewer.addDoubleClickListener(new IDoubleClickListener() {

			public void doubleClick(DoubleClickEvent event) {
				defaultAction.run();
			}
		});
	}

	public void setFocus() {
		if (viewer != null)
			viewer.getControl().setFocus();
	}

	/**
	 * Unregisters the manager listener so that later server changes no longer refresh a disposed
	 * tree.
	 */
	public void dispose() {
		super.dispose();
		ServersManager.removeManagerListener(managerListener);
	}

	public void partActivated(IWorkbenchPartReference partRef) {
	}

	public void partBroughtToTop(IWorkbenchPartReference partRef) {
	}

	/**
	 * Drops this part listener only when the closing part is this view itself.
	 */
	public void partClosed(IWorkbenchPartReference partRef) {
		if (partRef.getPart(false) == this) {
			IPartService partService = getSite().getService(
					IPartService.class);
			if (partService != null)
				partService.removePartListener(this);
		}
	}

	public void partDeactivated(IWorkbenchPartReference partRef) {
	}

	public void partHidden(IWorkbenchPartReference partRef) {
	}

	public void partInputChanged(IWorkbenchPartReference partRef) {
	}

	public void partOpened(IWorkbenchPartReference partRef) {
	}

	public void partVisible(IWorkbenchPartReference partRef) {
	}

	/**
	 * Satisfies ISystemMessageLine with no-ops: every setter ignores its input and every getter
	 * returns null.
	 */
	public void clearErrorMessage() {

	}

	public void clearMessage() {

	}

	public String getErrorMessage() {
		return null;
	}

	public String getMessage() {
		return null;
	}

	public SystemMessage getSystemErrorMessage() {
		return null;
	}

	public void setErrorMessage(String msg) {
	}

	public void setErrorMessage(SystemMessage message) {
	}

	public void setErrorMessage(Throwable exc) {
	}

	public void setMessage(String msg) {
	}

	public void setMessage(SystemMessage message) {
	}

	/**
	 * A shared, process-wide flag. It is read by a(), showRename, showDelete and the context menu,
	 * and showDelete writes it.
	 */
	public static boolean toggle;
}
