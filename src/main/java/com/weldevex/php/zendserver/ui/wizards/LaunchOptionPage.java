/*
 * Wizard page that shows the fields of a ServerEvent read-only and lets the user keep the event's
 * base URL or enter another one. The alternative URL is checked on every edit: a bad port or empty
 * text blocks completion, and a localhost host gives a warning. setServerEvent fills the fields
 * once the controls exist, and the listeners and checks read the same serverEvent, so it must be
 * set before the user acts. performFinish writes the chosen URL back to the event.
 */
package com.weldevex.php.zendserver.ui.wizards;

import com.weldevex.php.zendserver.core.model.ServerEvent;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.HelpEvent;
import org.eclipse.swt.events.HelpListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class LaunchOptionPage extends WizardPage {

	private static final String LOCALHOST_IP = "127.0.0.1"; //$NON-NLS-1$
	private static final String LOCALHOST = "localhost"; //$NON-NLS-1$

	/**
	 * Display-only fields, filled by setServerEvent and never edited by the user.
	 */
	private Text issueIdText, serverNameText, funNameText, fileText, lineText, severityText;

	/**
	 * Holds the URL used at finish for both radio choices; for the original choice it is reset to
	 * the event's base URL.
	 */
	private Text alterServerText;
	private Button origServerBtn, alterServerBtn;

	/**
	 * Read by the radio listener, by both URL checks (for its schema) and by performFinish.
	 */
	private ServerEvent serverEvent;

	private Button addDebugHistory;

	protected LaunchOptionPage(String pageName, String title, ImageDescriptor titleImage) {
		super(pageName, title, titleImage);
	}

	public void createControl(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout());
		composite.setLayoutData(new GridData(GridData.FILL_BOTH));

		Group eventInfoGrp = new Group(composite, SWT.NONE);
		eventInfoGrp.setLayout(new GridLayout(4, false));
		eventInfoGrp.setLayoutData(new GridData(GridData.FILL_BOTH));
		eventInfoGrp.setText(ServerWizardMessages.LaunchOptionPage_0);

		Label eventIdLbl = new Label(eventInfoGrp, SWT.NONE);
		eventIdLbl.setText(ServerWizardMessages.LaunchOptionPage_1);
		issueIdText = new Text(eventInfoGrp, SWT.SINGLE | SWT.BORDER);
		issueIdText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		issueIdText.setEditable(false);

		Label serverNameLbl = new Label(eventInfoGrp, SWT.NONE);
		serverNameLbl.setText(ServerWizardMessages.LaunchOptionPage_2);
		serverNameText = new Text(eventInfoGrp, SWT.SINGLE | SWT.BORDER);
		serverNameText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		serverNameText.setEditable(false);

		Label funNameLbl = new Label(eventInfoGrp, SWT.NONE);
		funNameLbl.setText(ServerWizardMessages.LaunchOptionPage_3);
		funNameText = new Text(eventInfoGrp, SWT.SINGLE | SWT.BORDER);
		funNameText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		funNameText.setEditable(false);

		Label fileLbl = new Label(eventInfoGrp, SWT.NONE);
		fileLbl.setText(ServerWizardMessages.LaunchOptionPage_4);
		fileText = new Text(eventInfoGrp, SWT.SINGLE | SWT.BORDER);
		fileText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		fileText.setEditable(false);

		Label lineLbl = new Label(eventInfoGrp, SWT.NONE);
		lineLbl.setText(ServerWizardMessages.LaunchOptionPage_5);
		lineText = new Text(eventInfoGrp, SWT.SINGLE | SWT.BORDER);
		lineText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		lineText.setEditable(false);

		Label severityLbl = new Label(eventInfoGrp, SWT.NONE);
		severityLbl.setText(ServerWizardMessages.LaunchOptionPage_6);
		severityText = new Text(eventInfoGrp, SWT.SINGLE | SWT.BORDER);
		severityText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		severityText.setEditable(false);

		Group serverOptionGrp = new Group(composite, SWT.NONE);
		serverOptionGrp.setLayout(new GridLayout(2, false));
		serverOptionGrp.setLayoutData(new GridData(GridData.FILL_BOTH));
		serverOptionGrp.setText(ServerWizardMessages.LaunchOptionPage_7);

		origServerBtn = new Button(serverOptionGrp, SWT.RADIO);
		origServerBtn.setText(ServerWizardMessages.LaunchOptionPage_8);
		GridData layoutData = new GridData();
		// Spans both columns so the original-server radio has its own row, and the alternative
		// radio and its text share the next row.
		layoutData.horizontalSpan = 2;
		origServerBtn.setLayoutData(layoutData);
		origServerBtn.setSelection(true);
		origServerBtn.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
			}

			public void widgetSelected(SelectionEvent e) {
				alterServerText.setEditable(false);
				// setText fires the modify listener, so the restored URL is checked again and old
				// errors or warnings are replaced.
				alterServerText.setText(serverEvent.getBaseURL());
				setPageComplete(checkPageComplete());
			}
		});

		alterServerBtn = new Button(serverOptionGrp, SWT.RADIO);
		alterServerBtn.setText(ServerWizardMessages.LaunchOptionPage_9);
		alterServerBtn.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
			}

			public void widgetSelected(SelectionEvent e) {
				alterServerText.setEditable(true);
				setPageComplete(checkPageComplete());
			}
		});
		alterServerText = new Text(serverOptionGrp, SWT.SINGLE | SWT.BORDER);
		alterServerText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		alterServerText.setEditable(false);
		// Runs on every keystroke and also on programmatic setText calls.
		alterServerText.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				handleAlterServerChanged();
			}
		});

		Group otherOptionGrp = new Group(composite, SWT.NONE);
		otherOptionGrp.setLayout(new GridLayout(2, false));
		otherOptionGrp.setLayoutData(new GridData(GridData.FILL_BOTH));
		otherOptionGrp.setText(ServerWizardMessages.LaunchOptionPage_12);
		addDebugHistory = new Button(otherOptionGrp, SWT.CHECK);
		addDebugHistory.setText(ServerWizardMessages.LaunchOptionPage_11);
		// Checked by default; the wizard reads it through isAddDebugHistory.
		addDebugHistory.setSelection(true);

		setControl(composite);
		// True at first, because the original-server radio starts selected.
		setPageComplete(checkPageComplete());
		getControl().setData("org.eclipse.ui.help", "http://help.example/content/importing_events.htm?zs");
		getControl().addHelpListener(new HelpListener() {
			
			@Override
			public void helpRequested(HelpEvent e) {
				Program.launch("http://help.example/content/importing_events.htm?zs");
			}
		});

	}

	private void handleAlterServerChanged() {
		boolean isValidUrl = doCheckUrl(alterServerText.getText());
		if (!isValidUrl) {
			// An invalid URL marks the page incomplete even when the original-server radio is
			// selected.
			setErrorMessage(ServerWizardMessages.bind(ServerWizardMessages.LaunchOptionPage_13, alterServerText.getText()));
			setPageComplete(false);
		} else {
			// A null result clears the message area, which also removes the event type set by
			// setServerEvent.
			String message = checkLocalHost(alterServerText.getText());
			setErrorMessage(null);
			setMessage(message, IMessageProvider.WARNING);
			setPageComplete(checkPageComplete());
		}
	}

	private boolean doCheckUrl(String baseURL) {
		if (baseURL.length() == 0) {
			return false;
		}
		int serverPosition = 0;
		baseURL = baseURL.toLowerCase();
		if (!baseURL.startsWith("http://") && !baseURL.startsWith("https://")) { //$NON-NLS-1$ //$NON-NLS-2$
			// Without a scheme, the event's schema is added and the host starts after its name
			// plus the three characters of "://".
			baseURL = serverEvent.getSchema() + "://" + baseURL; //$NON-NLS-1$
			serverPosition = serverEvent.getSchema().length() + 3;
		} else {
			// With a scheme, the host starts three characters after the first ':', just past
			// "://".
			serverPosition = baseURL.indexOf(':') + 3;
		}
		String serverName = withoutPath(baseURL.substring(serverPosition));
		int portPosition = serverName.indexOf(':');
		if (portPosition != -1) {
			try {
				Integer.parseInt(serverName.substring(portPosition + 1));
			} catch (NumberFormatException e) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Uses the same host slicing as doCheckUrl, without lowercasing. "localhost:80/app" gives the
	 * host "localhost" and returns the warning text; any other host gives null.
	 */
	private String checkLocalHost(String baseURL) {
		int serverPosition = 0;
		if (!baseURL.startsWith("http://") && !baseURL.startsWith("https://")) { //$NON-NLS-1$ //$NON-NLS-2$
			baseURL = serverEvent.getSchema() + "://" + baseURL; //$NON-NLS-1$
			serverPosition = serverEvent.getSchema().length() + 3;
		} else {
			serverPosition = baseURL.indexOf(':') + 3;
		}
		String serverName = withoutPath(baseURL.substring(serverPosition));
		int portPosition = serverName.indexOf(':');
		if (portPosition != -1) {
			serverName = serverName.substring(0, portPosition);
		}
		if (LOCALHOST.equalsIgnoreCase(serverName) || LOCALHOST_IP.equalsIgnoreCase(serverName)) {
			return ServerWizardMessages.LaunchOptionPage_22;
		}
		return null;
	}

	/**
	 * A path after the host is not part of the host or the port: "host:80/app" gives "host:80".
	 */
	private static String withoutPath(String serverPart) {
		int pathPosition = serverPart.indexOf('/');
		return pathPosition == -1 ? serverPart : serverPart.substring(0, pathPosition);
	}

	private boolean checkPageComplete() {
		// Complete when the original URL is chosen, or when the alternative is chosen and its text
		// is not blank.
		return origServerBtn.getSelection() || (alterServerBtn.getSelection() && !"".equals(alterServerText.getText().trim())); //$NON-NLS-1$
	}

	public void setServerEvent(ServerEvent serverEvent) {
		this.serverEvent = serverEvent;
		// Shows the event type as the page message.
		setMessage(serverEvent.getEventType());
		// Before createControl the widgets do not exist and createControl does not fill them, so
		// in that case the fields stay empty.
		if (isControlCreated()) {
			issueIdText.setText(serverEvent.getIssueId());
			serverNameText.setText(serverEvent.getServerName());
			// Also triggers handleAlterServerChanged through the modify listener.
			alterServerText.setText(serverEvent.getBaseURL());
			funNameText.setText(serverEvent.getFunctionName());
			fileText.setText(serverEvent.getServerFileName());
			lineText.setText(serverEvent.getEventLineNo());
			severityText.setText(serverEvent.getSeverity());
		}
	}

	public boolean isAddDebugHistory() {
		return addDebugHistory.getSelection();
	}

	public boolean performFinish() {

		String url = alterServerText.getText();
		// Empty text leaves the event unchanged and still lets the wizard finish.
		if (url.length() == 0) {
			return true;
		}
		IWizard wizard = getWizard();
		// If setServerEvent was never called, the event is taken from the owning import wizard.
		if (serverEvent == null && wizard instanceof ServerEventImportWizard) {
			serverEvent = ((ServerEventImportWizard) wizard).getServerEvent();
		}
		if (serverEvent != null) {
			// The page's result is whatever the event reports when it accepts the URL.
			return serverEvent.setBaseURL(url);
		}
		return false;
	}

}
