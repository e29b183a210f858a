/*
 * Wizard page that binds an imported trace file to a PHP server and edits that server's path
 * mappings through an embedded PathMapperCompositeFragment. Each server change first runs
 * performOk on the fragment for the current server and then loads the newly selected server into
 * it. The binding checkbox enables or disables both the combo and the mapping editor; when it is
 * unchecked, getServerName returns null. finish registers the file's last path segment with the
 * bound server, if any, and returns the fragment's performOk result.
 */
package com.weldevex.php.zendserver.ui.wizards;

import com.weldevex.php.zendserver.ui.ServerUiPlugin;
import com.weldevex.php.zendserver.ui.TracerUtils;
import com.weldevex.php.zendserver.ui.utils.TracerFileRegistry;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.php.internal.server.core.Server;
import org.eclipse.php.internal.server.core.manager.ServersManager;
import org.eclipse.php.internal.server.ui.PathMapperCompositeFragment;
import org.eclipse.php.internal.ui.wizards.IWizardHandle;
import org.eclipse.php.internal.ui.wizards.WizardControlWrapper;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.HelpEvent;
import org.eclipse.swt.events.HelpListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Widget;

public class MappingWizardPage extends WizardPage implements Listener {

	private IWizardHandle handle;

	/**
	 * Mapping editor for the selected server; it is created in createControl and used by every
	 * later selection handler.
	 */
	private PathMapperCompositeFragment comp;
	private Combo serverList;

	/**
	 * Set by setFileName, or taken from the wizard in finish when it is still null.
	 */
	private String filePathString;

	private Button bindingBtn;

	protected MappingWizardPage(String pageName, IWizardHandle handle) {
		// No image here; the constructor sets it afterwards from the plugin's icon.
		super(pageName, ServerWizardMessages.MappingWizardPage_0, null);
		setMessage(ServerWizardMessages.MappingWizardPage_1);
		this.handle = handle;
		setImageDescriptor(ServerUiPlugin.getDefault().getImageDescriptor("icons/full/obj16/zendservereventlistwiz.gif")); //$NON-NLS-1$

	}

	public void createControl(Composite parent) {
		Composite mainComp = createComposite(parent, 1, 1, GridData.FILL_HORIZONTAL);

		createProjectGroup(mainComp);

		comp = new PathMapperCompositeFragment(mainComp, new WizardControlWrapper(handle), false);
		GridData data = new GridData(GridData.FILL_BOTH);
		comp.setLayoutData(data);

		setControl(mainComp);

		// comp must exist before these calls, since handleServerSelected uses it. The combo gets
		// its selection, if any, before handleServerSelected reads it.
		initServerList(serverList);
		handleServerSelected();
		// Starts with binding checked and enabled, and loads the selected server into the mapping
		// editor again.
		updateServerBinding();
		getControl().setData("org.eclipse.ui.help", "http://help.example/content/adding_a_server_path_map.htm?zs");
		getControl().addHelpListener(new HelpListener() {
			
			@Override
			public void helpRequested(HelpEvent e) {
				Program.launch("http://help.example/content/adding_a_server_path_map.htm?zs");
			}
		});


	}

	private void createProjectGroup(Composite parent) {
		Composite comp = createComposite(parent, 3, 1, GridData.FILL_HORIZONTAL);

		bindingBtn = new Button(comp, SWT.CHECK);
		bindingBtn.setText(ServerWizardMessages.MappingWizardPage_3);
		bindingBtn.addListener(SWT.Selection, this);

		serverList = new Combo(comp, SWT.BORDER);
		// The combo gets a second selection listener in initServerList, so each selection reaches
		// handleServerSelected through both listeners.
		serverList.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				updateServerBinding();
			}
		});

	}

	private void updateServerBinding() {
		// Picking a server always re-enables binding, even if the user had unchecked it.
		bindingBtn.setSelection(true);
		serverList.setEnabled(true);
		bindingBtn.setEnabled(true);
		handleServerSelected();
	}

	private void initServerList(Combo serverList) {
		String[] serverNames = TracerUtils.getServerNames();
		serverList.setItems(serverNames);
		serverList.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				handleServerSelected();
			}
		});
		Server defaultServer = ServersManager.getDefaultServer(null);
		if (defaultServer != null) {
			String name = defaultServer.getName();
			// If the default server is not listed, i ends equal to the item count. Combo.select
			// ignores out-of-range indices like that, and the combo is left without a selection.
			int i = 0;
			for (String item : serverList.getItems()) {
				if (item.equals(name)) {
					break;
				}
				i++;
			}
			// A matching name selects its index, for example the second item gives 1.
			serverList.select(i);
			return;
		}
		// Without a default server the first item is selected; with no items nothing is selected.
		serverList.select(0);
	}

	protected void handleServerSelected() {
		// Saves the mappings currently shown before the fragment is switched to the newly selected
		// server.
		comp.performOk();
		comp.setData(getSelectedServer());
	}

	/**
	 * Registered only on bindingBtn, so only its selection events get here.
	 */
	public void handleEvent(Event event) {
		Widget source = event.widget;
		if (source == bindingBtn) {
			handleBindingButtonSelectionEvent();
		}
	}

	private void handleBindingButtonSelectionEvent() {
		serverList.setEnabled(bindingBtn.getSelection());
		comp.setEnabled(bindingBtn.getSelection());
	}

	/**
	 * Child composite with a grid of the given column count, the given span and fill, and the
	 * parent's font.
	 */
	private Composite createComposite(Composite parent, int columns, int hspan, int fill) {
		Composite g = new Composite(parent, SWT.NONE);
		g.setLayout(new GridLayout(columns, false));
		g.setFont(parent.getFont());
		GridData gd = new GridData(fill);
		gd.horizontalSpan = hspan;
		g.setLayoutData(gd);
		return g;
	}

	public boolean finish() {
		if (filePathString == null) {
			IWizard wizard = getWizard();
			if (wizard instanceof ServerEventImportWizard) {
				filePathString = ((ServerEventImportWizard) wizard).getSelectedFilePath();
			}

		}
		IPath filePath = new Path(filePathString);
		// For "/tmp/traces/event.amf" this gives "event.amf", the key registered with the server.
		String fileName = filePath.lastSegment();
		String servername = getServerName();
		// Without a bound server nothing is registered, but the mappings are still saved.
		if (servername != null) {
			TracerFileRegistry.getInstance().addTracerFile(fileName, servername);
		}
		return comp.performOk();
	}

	private Server getSelectedServer() {
		// No selected item (no servers, or the default server is not listed) means no server.
		String serverName = serverList.getSelectionIndex() == -1 ? null : serverList.getItem(serverList.getSelectionIndex());
		return ServersManager.getServer(serverName);
	}

	public void setFileName(String fileName) {
		filePathString = fileName;
	}

	public String getFileName() {
		return this.filePathString;
	}

	public String getServerName() {
		// Null when binding is unchecked or when no combo item is selected.
		if (bindingBtn.getSelection() && serverList.getSelectionIndex() != -1) {
			return serverList.getItem(serverList.getSelectionIndex());
		}
		return null;
	}

}
