// Stand-in for the maker's remote-systems tree viewer (com.weldevex.php.remote.ui.views): shows the system registry and acts on its hosts.
package com.weldevex.php.remote.ui.views;

import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.rse.core.model.IHost;
import org.eclipse.rse.core.model.ISystemRegistry;
import org.eclipse.rse.internal.ui.actions.SystemCommonRenameAction;
import org.eclipse.rse.ui.ISystemRenameTarget;
import org.eclipse.rse.ui.messages.ISystemMessageLine;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.dialogs.PropertyDialogAction;

/**
 * A multi-selection tree over the system registry. It refreshes itself when the registry's hosts
 * change, and it is the rename and delete target for the selected hosts.
 */
public class RemoteSystemsViewer extends TreeViewer implements ISystemRenameTarget {

	/** The registry node shown by the viewer. */
	protected ISystemRegistry b;

	private final Shell shell;

	private IAction renameAction;

	private IAction deleteAction;

	private PropertyDialogAction propertiesAction;

	private IAction selectAllAction;

	private MenuManager menuManager;

	private final Runnable registryListener = () -> getControl().getDisplay().asyncExec(() -> {
		if (!getControl().isDisposed()) {
			refresh();
		}
	});

	public RemoteSystemsViewer(Shell shell, Composite parent, ISystemRegistry registry,
			ISystemMessageLine messageLine) {
		super(parent, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL);
		this.shell = shell;
		b = registry;
		SystemViewLabelAndContentProvider provider = M();
		setContentProvider(provider);
		setLabelProvider(provider);
		e();
		if (E()) {
			expandToLevel(2);
		}
		registry.addChangeListener(registryListener);
		getControl().addDisposeListener(event -> registry.removeChangeListener(registryListener));
	}

	/** The label and content provider of the tree. */
	protected SystemViewLabelAndContentProvider M() {
		return new SystemViewLabelAndContentProvider();
	}

	/** Sets the input: the root nodes as an Object[]. */
	protected void e() {
		setInput(new Object[] { b });
	}

	/** Whether the root nodes start expanded. */
	protected boolean E() {
		return true;
	}

	public boolean showRename() {
		return onlyHosts();
	}

	public boolean showDelete() {
		return onlyHosts();
	}

	private boolean onlyHosts() {
		List<?> list = ((IStructuredSelection) getSelection()).toList();
		return !list.isEmpty() && list.stream().allMatch(IHost.class::isInstance);
	}

	public void doRename(IHost host, String newName) {
		b.renameHost(host, newName);
	}

	/** The rename action for the selected hosts. */
	public IAction t() {
		if (renameAction == null) {
			renameAction = new SystemCommonRenameAction(shell, this);
		}
		return renameAction;
	}

	/** The delete action for the selected hosts: asks, then removes them from the registry. */
	public IAction u() {
		if (deleteAction == null) {
			deleteAction = new Action("Delete") { //$NON-NLS-1$

				public boolean isEnabled() {
					return showDelete();
				}

				public void run() {
					List<?> list = ((IStructuredSelection) getSelection()).toList();
					if (MessageDialog.openConfirm(shell, "Delete", //$NON-NLS-1$
							"Delete the " + list.size() + " selected connection(s)?")) { //$NON-NLS-1$ //$NON-NLS-2$
						for (Object element : list) {
							if (element instanceof IHost) {
								b.deleteHost((IHost) element);
							}
						}
					}
				}
			};
			deleteAction.setActionDefinitionId(v());
		}
		return deleteAction;
	}

	/** The properties dialog action over this viewer's selection. */
	public PropertyDialogAction q() {
		if (propertiesAction == null) {
			propertiesAction = new PropertyDialogAction(() -> shell, this);
			propertiesAction.setActionDefinitionId(r());
		}
		return propertiesAction;
	}

	/** Selects every shown item. */
	public IAction s() {
		if (selectAllAction == null) {
			selectAllAction = new Action("Select All") { //$NON-NLS-1$
				public void run() {
					getTree().selectAll();
					updateSelection(getSelection());
				}
			};
		}
		return selectAllAction;
	}

	/** The context menu of the tree; it is emptied each time it is shown, for its listeners to fill. */
	public MenuManager l() {
		if (menuManager == null) {
			menuManager = new MenuManager("#PopupMenu"); //$NON-NLS-1$
			menuManager.setRemoveAllWhenShown(true);
			getTree().setMenu(menuManager.createContextMenu(getTree()));
		}
		return menuManager;
	}

	/** The command id of the delete action; none in the base viewer. */
	protected String v() {
		return null;
	}

	/** The command id of the properties action; none in the base viewer. */
	protected String r() {
		return null;
	}
}
