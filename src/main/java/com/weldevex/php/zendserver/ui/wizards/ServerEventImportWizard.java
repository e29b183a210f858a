/*
 * Drives a three-page import wizard: file selection, launch options and path mapping. getNextPage
 * routes by the selected file's extension. AMF files go to the mapping page in trace mode and XML
 * files to the launch option page in configuration mode. ZSF files are opened to find a trace
 * file, an event file and a schema, and the user is asked which to use when both trace and event
 * are present. performFinish then either imports the trace named on the mapping page, or builds a
 * URL debug launch configuration from the parsed ServerEvent and runs it in debug mode.
 */
package com.weldevex.php.zendserver.ui.wizards;

import com.weldevex.php.zendserver.core.eventfile.ZendServerFile;
import com.weldevex.php.zendserver.core.model.ServerEvent;
import com.weldevex.php.zendserver.launch.URLLaunchConfigurationDelegate;
import com.weldevex.php.zendserver.ui.ServerUiPlugin;
import com.weldevex.php.zendserver.ui.wizards.ServerEventFileSelectionPage.ServerEventType;
import com.weldevex.php.zendserver.utils.ServerRequestUtils;

import java.io.File;
import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Path;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationType;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.debug.ui.actions.LaunchAction;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.osgi.util.NLS;
import org.eclipse.php.internal.ui.wizards.IWizardHandle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IImportWizard;
import org.eclipse.ui.IWorkbench;

public class ServerEventImportWizard extends Wizard implements IImportWizard {

	/**
	 * TRACE makes performFinish import through the mapping page, and CONFIGURATION makes it build
	 * a launch. selectionMode stays null until getNextPage runs for the file page, and
	 * performFinish treats null like CONFIGURATION.
	 */
	enum Mode {TRACE, CONFIGURATION}
	
	private static final String EVENT_IMPORT_DIALOG_SETTINGS = "EventImportSettings"; //$NON-NLS-1$
	/**
	 * Written by the file page's doEventParsing through setServerEvent when an XML event parses,
	 * and cleared when ZSF routing chooses the trace.
	 */
	private ServerEvent serverEvent = null;
	private LaunchOptionPage launchPage;
	private ServerEventFileSelectionPage filePage;
	private MappingWizardPage mappingPage;
	private Mode selectionMode;

	public ServerEvent getServerEvent() {
		return serverEvent;
	}

	public void setServerEvent(ServerEvent serverEvent) {
		this.serverEvent = serverEvent;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.wizard.Wizard#performFinish()
	 */
	public boolean performFinish() {
		// Finishing straight from the file page skips routing. Running it here sets selectionMode
		// and, for ZSF files, the event or trace choice.
		if (serverEvent == null && mappingPage.getFileName() == null)
			getNextPage(filePage); // Just to allow validation
		// If routing returned before setting a mode, such as when the ZSF dialog is cancelled,
		// this is false and the launch path below runs.
		boolean trace = selectionMode == Mode.TRACE;

		if (trace) {
			mappingPage.finish();
			try {
				String amfFile = mappingPage.getFileName();
				ImportEvent ie = new ImportEvent();
				ie.prepareJetty();
				ie.importEvent(amfFile);
			} catch (Exception e) {
				ServerUiPlugin.log(e);
				// The wizard stays open and shows why the import did not happen.
				mappingPage.setErrorMessage(e.getMessage());
				return false;
			}

			return true;
		}
		
		// A false result from the launch page keeps the wizard open.
		if (!launchPage.performFinish()) {
			return false;
		}

		final ILaunchConfiguration launchConfig;
		ILaunchConfigurationType lcType = DebugPlugin.getDefault()
				.getLaunchManager().getLaunchConfigurationType(
						URLLaunchConfigurationDelegate.COM_ZEND_PHP_DEBUG_CORE_URL_LAUNCH_CONFIGURATION_TYPE);
		try {
			// Finishing without a parsed event closes the wizard without creating or running any
			// launch.
			if (serverEvent == null) {
				return true;
			}
			// The issue id is appended directly to the fixed prefix, so an id of 42 gives "Zend
			// Server Event Debug42".
			ILaunchConfigurationWorkingCopy wc = lcType.newInstance(null,
					"Zend Server Event Debug" + serverEvent.getIssueId()); //$NON-NLS-1$
			ServerRequestUtils.setLaunchConfigWithEvent(wc, serverEvent);
			// Only a saved configuration is persisted by the launch manager; otherwise the unsaved
			// working copy itself is launched.
			if (launchPage.isAddDebugHistory()) {
				launchConfig = wc.doSave();
			} else {
				launchConfig = wc;
			}
		} catch (CoreException e) {
			ServerUiPlugin.log(e);
			return false;
		}
		final LaunchAction launchAction = new LaunchAction(launchConfig,
				ILaunchManager.DEBUG_MODE);
		// syncExec runs the launch on the UI thread and blocks until it has run.
		Display.getDefault().syncExec(new Runnable() {
			public void run() {
				launchAction.run();
			}
		});
		
		return true;
	}

	public ServerEventImportWizard() {
		ServerUiPlugin plugin = ServerUiPlugin.getDefault();
		IDialogSettings workbenchSettings = plugin.getDialogSettings();
		IDialogSettings section = workbenchSettings
				.getSection(EVENT_IMPORT_DIALOG_SETTINGS);
		// The first run of the wizard creates the section. The file page stores the chosen path in
		// it under EventFile and restores that path the next time the wizard opens.
		if (section == null) {
			section = workbenchSettings.addNewSection(EVENT_IMPORT_DIALOG_SETTINGS);
		}
		setDialogSettings(section);
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.IWorkbenchWizard#init(org.eclipse.ui.IWorkbench,
	 *      org.eclipse.jface.viewers.IStructuredSelection)
	 */
	public void init(IWorkbench workbench, IStructuredSelection selection) {
		setWindowTitle(ServerWizardMessages.ServerEventImportWizard_0); 
		setDefaultPageImageDescriptor(ServerUiPlugin.getDefault()
				.getImageDescriptor("icons/full/obj16/zendservereventlistwiz.gif")); //$NON-NLS-1$
	}

	@Override
	public IWizardPage getNextPage(IWizardPage page) {

		// File-type routing happens only when leaving the file page; every other page uses the
		// order the pages were added in.
		if (page instanceof ServerEventFileSelectionPage) {
			// The mode follows the file selected now, so going back and choosing another file
			// routes by that file.
			if (filePage.isAmfFile()) {
				selectionMode = Mode.TRACE;
				return nextTracePage(filePage.getSelectedFilePath());
			}
			
			// For XML files the event was already parsed while the file page checked completion,
			// so it is passed on as it is.
			if (filePage.getServerEventType() == ServerEventType.XML) {
				selectionMode = Mode.CONFIGURATION;

				IWizardPage eventConfiguration = getEventConfiguration(page, serverEvent); 
				if (eventConfiguration != null)
					return eventConfiguration;
			} else {
				assert filePage.getServerEventType() == ServerEventType.ZSF;
				
				// For a ZSF file, ZendServerFile locates the trace, event and schema files it
				// holds, and any of them may be null.
				String selectedFilePath = filePage.getSelectedFilePath();
				
				ZendServerFile file = new ZendServerFile(selectedFilePath);
				
				File traceFile = file.getTraceFile();
				File eventFile = file.getEventFile();
				File xsdFile = file.getXSDFile();
				
				if (traceFile != null && eventFile != null) {
					MessageDialog dialog = new MessageDialog(getShell(), 
							ServerWizardMessages.ServerEventImportWizard_4, 
							null, 
							ServerWizardMessages.ServerEventImportWizard_5, 
							MessageDialog.QUESTION, 
							new String[] {ServerWizardMessages.ServerEventImportWizard_8, ServerWizardMessages.ServerEventImportWizard_9, ServerWizardMessages.ServerEventImportWizard_10},
							0);
					
					// Button index 0 keeps the trace and drops the event, and 1 does the reverse.
					// Index 2 or any other value, such as closing the dialog, returns null so the
					// wizard has no next page.
					int open = dialog.open();
					
					switch (open) {
					case 0:
						eventFile = null;
						break;
					case 1:
						traceFile = null;
						break;
					case 2:
						return null;
					default:
						return null;
					}					
				}
				
				if (traceFile != null) {
					selectionMode = Mode.TRACE;
					// Drops any event parsed from an earlier selection, so only the trace is
					// carried forward.
					setServerEvent(null);
					return nextTracePage(traceFile.getAbsolutePath());
				}
				
				if (eventFile != null && xsdFile != null) {
					ServerEventFileSelectionPage serverEventFileSelectionPage = (ServerEventFileSelectionPage)page;
					selectionMode = Mode.CONFIGURATION;
					Path path = new Path(eventFile.getAbsolutePath());
					// Parses the extracted event against the extracted schema. On success the page
					// stores the event here through setServerEvent, and getEventConfiguration
					// passes it to the launch page.
					serverEventFileSelectionPage.doEventParsing(path, xsdFile.getAbsolutePath());
					IWizardPage eventConfiguration = getEventConfiguration(page, serverEvent); 
					if (eventConfiguration != null)
						return eventConfiguration;
				}
				
				// Reached when neither a usable trace nor an event with its schema was found, or
				// parsing left no launch page to return. After the error the method continues to
				// the default page order below.
				MessageDialog.openError(getShell(), ServerWizardMessages.ServerEventImportWizard_6, NLS.bind(ServerWizardMessages.ServerEventImportWizard_7, selectedFilePath));
			}
			
		}

		// The launch option page is a final page and never leads on to the mapping page, although
		// that page was added after it.
		if (page instanceof LaunchOptionPage) {
			return null;
		}
		return super.getNextPage(page);
	}

	/**
	 * Returns the next page in added order only when it is the LaunchOptionPage, after giving it
	 * the event; otherwise it returns null.
	 */
	private IWizardPage getEventConfiguration(IWizardPage page, ServerEvent serverEvent) {
		IWizardPage nextPage = super.getNextPage(page);
		if (nextPage instanceof LaunchOptionPage) {
			((LaunchOptionPage) nextPage).setServerEvent(serverEvent);
			return nextPage;
		}
		return null;
	}

	/**
	 * The file name set here is what performFinish reads back through getFileName to import the
	 * trace.
	 */
	private IWizardPage nextTracePage(String filename) {
		if (mappingPage != null) {
			mappingPage.setFileName(filename);
		}
		return mappingPage;
	}

	/**
	 * Adds the pages that belong to this wizard: the file selection page, the
	 * launch option page and the mapping page.
	 */
	public void addPages() {
		filePage = new ServerEventFileSelectionPage(ServerWizardMessages.ServerEventImportWizard_1,
				ServerWizardMessages.ServerEventImportWizard_0,
				null);

		filePage.setWizard(this);
		// The order of addPage calls (file, launch, mapping) is the order that super.getNextPage
		// follows.
		addPage(filePage);

		launchPage = new LaunchOptionPage(ServerWizardMessages.ServerEventImportWizard_3, 
				ServerWizardMessages.ServerEventImportWizard_0, 
				null);
		addPage(launchPage);
		
		mappingPage = new MappingWizardPage(ServerWizardMessages.ServerEventImportWizard_2, new WizardPagehandle());
		addPage(mappingPage);
	}

	/**
	 * No-op handle. Titles, messages and runnables from the mapping page are discarded, getMessage
	 * is null and the type is IMessageProvider.NONE.
	 */
	private class WizardPagehandle implements IWizardHandle {

		public void run(boolean fork, boolean cancelable,
				IRunnableWithProgress runnable) throws InterruptedException,
				InvocationTargetException {
		}

		public void setDescription(String desc) {
		}

		public void setImageDescriptor(ImageDescriptor image) {
		}

		public void setMessage(String newMessage, int newType) {
		}

		public void setTitle(String title) {
		}

		public void update() {
		}

		public String getMessage() {
			return null;
		}

		public int getMessageType() {
			return IMessageProvider.NONE;
		}
		
	}

	/**
	 * Returns the trimmed path text from the file page's text field.
	 */
	public String getSelectedFilePath() {
		return filePage.getSelectedFilePath();
	}
}
