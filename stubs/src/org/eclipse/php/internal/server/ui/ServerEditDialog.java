// Stand-in for PDT's server edit dialog (org.eclipse.php.internal.server.ui): tabs for the basic settings, the contributed pages and the tunnel.
package org.eclipse.php.internal.server.ui;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.resource.LocalResourceManager;
import org.eclipse.php.internal.server.core.Server;
import org.eclipse.php.internal.ui.wizards.CompositeFragment;
import org.eclipse.php.internal.ui.wizards.IControlHandler;
import org.eclipse.php.ui.wizards.ICompositeFragmentFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;

import com.weldevex.php.debug.internal.ui.tunneling.TunnelCompositeFragment;

/**
 * Edits a server on tabs: the basic page (name, base URL), one page per contributed factory and
 * the tunnel page. The dialog is the control handler of every page: an ERROR message or an
 * incomplete page disables OK. OK stores every page; Cancel changes nothing.
 */
public class ServerEditDialog extends TitleAreaDialog implements IControlHandler {

	private static final String FRAGMENTS_POINT = "org.eclipse.php.ui.wizardAndCompositeFragments"; //$NON-NLS-1$
	private static final String SERVER_GROUP = "org.eclipse.php.server.ui.serverWizardAndComposite"; //$NON-NLS-1$

	private final Server server;
	private final String pageId;
	private final List<CompositeFragment> pages = new ArrayList<>();
	private LocalResourceManager resources;
	private int messageType;

	public ServerEditDialog(Shell parentShell, Server server) {
		this(parentShell, server, null);
	}

	public ServerEditDialog(Shell parentShell, Server server, String pageId) {
		super(parentShell);
		this.server = server;
		this.pageId = pageId;
		setShellStyle(getShellStyle() | SWT.RESIZE);
	}

	public Server getServer() {
		return server;
	}

	/** The factories contributed to the server group of the fragments extension point. */
	static List<ICompositeFragmentFactory> getFactories() {
		List<ICompositeFragmentFactory> factories = new ArrayList<>();
		for (IConfigurationElement element : Platform.getExtensionRegistry().getConfigurationElementsFor(FRAGMENTS_POINT)) {
			if (SERVER_GROUP.equals(element.getAttribute("fragmentsGroupID"))) { //$NON-NLS-1$
				try {
					factories.add((ICompositeFragmentFactory) element.createExecutableExtension("class")); //$NON-NLS-1$
				} catch (CoreException e) {
					Platform.getLog(ServerEditDialog.class).log(e.getStatus());
				}
			}
		}
		return factories;
	}

	@Override
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText("Edit Server"); //$NON-NLS-1$
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite area = (Composite) super.createDialogArea(parent);
		resources = new LocalResourceManager(JFaceResources.getResources(), area);
		TabFolder folder = new TabFolder(area, SWT.NONE);
		folder.setLayoutData(new GridData(GridData.FILL_BOTH));
		addPage(folder, new ServerBasicFragment(folder, this, server));
		for (ICompositeFragmentFactory factory : getFactories()) {
			addPage(folder, factory.createComposite(folder, this));
		}
		// The tunnel tab added here comes from this program, not from PDT, whose own edit dialog
		// has no such page.
		addPage(folder, new TunnelCompositeFragment(folder, this, true));
		for (TabItem item : folder.getItems()) {
			if (pageId != null && pageId.equals(((CompositeFragment) item.getControl()).getId())) {
				folder.setSelection(item);
			}
		}
		folder.addListener(SWT.Selection, e -> showPage((CompositeFragment) e.item.getData()));
		showPage(pages.get(folder.getSelectionIndex()));
		return area;
	}

	private void addPage(TabFolder folder, CompositeFragment page) {
		TabItem item = new TabItem(folder, SWT.NONE);
		item.setText(page.getDisplayName() == null ? page.getId() : page.getDisplayName());
		item.setControl(page);
		item.setData(page);
		pages.add(page);
	}

	private void showPage(CompositeFragment page) {
		setTitle(page.getTitle());
		if (messageType != IMessageProvider.ERROR && page.getDescription() != null) {
			setMessage(page.getDescription(), IMessageProvider.NONE);
		}
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		super.createButtonsForButtonBar(parent);
		update();
	}

	@Override
	protected void okPressed() {
		for (CompositeFragment page : pages) {
			if (!page.performOk()) {
				return;
			}
		}
		super.okPressed();
	}

	public void setDescription(String description) {
		setMessage(description, IMessageProvider.NONE);
	}

	public void setImageDescriptor(ImageDescriptor descriptor) {
		setTitleImage(descriptor == null ? null : resources.createImage(descriptor));
	}

	@Override
	public void setMessage(String message, int type) {
		messageType = type;
		super.setMessage(message, type);
		update();
	}

	/** OK is enabled while no ERROR message shows and every page is complete. */
	public void update() {
		Button ok = getButton(IDialogConstants.OK_ID);
		if (ok != null) {
			boolean complete = messageType != IMessageProvider.ERROR;
			for (CompositeFragment page : pages) {
				complete &= page.isComplete();
			}
			ok.setEnabled(complete);
		}
	}
}
