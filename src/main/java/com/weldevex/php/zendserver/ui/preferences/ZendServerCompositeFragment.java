package com.weldevex.php.zendserver.ui.preferences;

import com.weldevex.php.zendserver.ui.Logger;
import com.weldevex.php.zendserver.ui.ServerUiPlugin;
import com.weldevex.php.zendserver.utils.IZendServerConstants;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.php.internal.server.core.Server;
import org.eclipse.php.internal.server.core.manager.ServersManager;
import org.eclipse.php.internal.server.ui.ServerEditDialog;
import org.eclipse.php.internal.ui.wizards.CompositeFragment;
import org.eclipse.php.internal.ui.wizards.IControlHandler;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.weldevex.php.common.core.utils.crypto.InvalidEncryptionPrefixException;
import org.weldevex.php.common.core.utils.crypto.ZCrypt;

/**
 * This is a main panel which allows enabling of ZendServer GUI integration.
 */
public class ZendServerCompositeFragment extends CompositeFragment {
	
	public static String ID = "com.weldevex.php.zendserver.ui.preferences.ZendServerCompositeFragment"; //$NON-NLS-1$

	/**
	 * Read once when the class is initialised, so every instance shares the licence state it had
	 * at that moment.
	 */
	private static boolean isLicenced = ServerUiPlugin.getDefault().isLicensed();

	/** Enable Platform Checkbox */
	private Button enablePlatform;

	/** Text field for the path of the ZendServer GUI */
	protected Text guiPath;

	/** Text field for the password of Local Web Server */
	protected Text passwordText;

	/** If user wants to use default path for ZS gui. */
	protected Button defaultGUIPathBox;
	
	protected Button defaultServerURLBox;

	/** The portNo text field */
	private Text portNo;

	/**
	 * Server Wizard Panel constructor
	 * 
	 * @param parent
	 * @param handler
	 */
	public ZendServerCompositeFragment(Composite parent,
			IControlHandler handler, boolean isForEditing) {
		super(parent, handler, isForEditing);

		setDisplayName(Messages.ZendServerCompositeFragment_0);
		setTitle(Messages.ZendServerCompositeFragment_1);
		setDescription(Messages.ZendServerCompositeFragment_2);
		controlHandler.setDescription(Messages.ZendServerCompositeFragment_2);
		controlHandler.setTitle(Messages.ZendServerCompositeFragment_1);
		controlHandler.setImageDescriptor(ServerUiPlugin.getDefault()
				.getImageDescriptor("icons/full/obj16/zendserverwiz.gif")); //$NON-NLS-1$

		// When editing, the handler must be a ServerEditDialog. The server is set before
		// createControl so that init() can read its attributes.
		if (isForEditing)
			setData(((ServerEditDialog) controlHandler).getServer());
		createControl(isForEditing);
	}

	@Override
	public void setData(Object server) throws IllegalArgumentException {
		// Null is accepted, meaning there is no server yet. Any other non-Server object is
		// rejected.
		if (server != null && !(server instanceof Server)) {
			throw new IllegalArgumentException(
					Messages.ZendServerCompositeFragment_3);
		}
		super.setData(server);
	}

	public Server getServer() {
		return (Server) getData();
	}

	/**
	 * Initializes the wizard with previously stored values or default values.
	 */
	private void init() {
		Server server = getServer();
		// With no server or no licence, the fields show defaults and stored attributes are
		// ignored.
		if (server == null || !isLicenced) {
			performDefaults();
			return;
		}

		// Check if Zendserver platform is enabled
		boolean platformEnabled = Boolean.valueOf(server.getAttribute(
				"zendserver_enabled", //$NON-NLS-1$
				"false")); //$NON-NLS-1$

		enablePlatform.setSelection(platformEnabled);
		setEnablePlatform(platformEnabled);

		// Set the GUI path and port of the ZendServer
		guiPath.setText(server.getAttribute(
				"zendserver_defaulturl", //$NON-NLS-1$
				"/ZendServer")); //$NON-NLS-1$
		portNo.setText(server.getAttribute("zendserver_default_port", //$NON-NLS-1$
				IZendServerConstants.DEFAULT_PORT_NO));
		
		boolean defaultGUIBoxFlag = Boolean.valueOf(server
				.getAttribute(
						"zendserver_userdefaulturl", //$NON-NLS-1$
						"true")); //$NON-NLS-1$
		// A ticked default box locks both path and port to their defaults.
		defaultGUIPathBox.setSelection(defaultGUIBoxFlag);
		guiPath.setEnabled(!defaultGUIBoxFlag);
		portNo.setEnabled(!defaultGUIBoxFlag);
		
		// The stored password is encrypted; if it cannot be decrypted, the
		// field is left empty
		String password = ""; //$NON-NLS-1$
		try {
			password = ZCrypt.decrypt(server.getAttribute(
					"zendserver_password", //$NON-NLS-1$
					"")); //$NON-NLS-1$
		} catch (InvalidEncryptionPrefixException ie) {
			Logger.logException(ie);
		}
		passwordText.setText(password);
		setTitle(Messages.ZendServerCompositeFragment_1);
		controlHandler.setTitle(getTitle());
	}

	/**
	 * Perform defaults setting values to default ones.
	 */
	private void performDefaults() {
		enablePlatform.setSelection(false);
		setEnablePlatform(false);
		guiPath.setText("/ZendServer");
		portNo.setText(IZendServerConstants.DEFAULT_PORT_NO);
		defaultGUIPathBox.setSelection(true);
		guiPath.setEnabled(false);
		portNo.setEnabled(false);
		passwordText.setText(""); //$NON-NLS-1$
	}

	/*
	 * Enable or disable field.
	 */
	private void setEnablePlatform(boolean enabled) {
		defaultGUIPathBox.setEnabled(enabled);
		passwordText.setEnabled(enabled);
	}

	/**
	 * This method creates the main panel controls
	 */
	protected void createControl(boolean isForEditing) {
		// Main panel layout
		GridLayout pageLayout = new GridLayout();
		setLayout(pageLayout);

		// Create main container composite (one column for all label
		// and field rows).
		Composite composite = new Composite(this, SWT.NONE);
		// This GridLayout instance is shared by the fragment and the inner composite, so this
		// column count applies to both.
		pageLayout.numColumns = 1;
		composite.setLayout(pageLayout);
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		composite.setLayoutData(data);

		// Enable Platform Checkbox
		enablePlatform = new Button(composite, SWT.CHECK);
		enablePlatform.setText(Messages.ZendServerCompositeFragment_4);
		data = new GridData(GridData.FILL_HORIZONTAL);
		enablePlatform.setLayoutData(data);

		// Without a licence no listener is attached, so toggling the checkbox leaves the other
		// fields as they are.
		if (isLicenced) {
			enablePlatform.addSelectionListener(new SelectionListener() {

				public void widgetSelected(SelectionEvent e) {
					setEnablePlatform(enablePlatform.getSelection());
				}

				public void widgetDefaultSelected(SelectionEvent e) {
				}
			});
		}

		// Details Group
		createZendServerSection();

		// Login Group
		createLoginSection();
		
		// Runs only after both sections exist, because init() and doValidate() touch every field.
		// doValidate() comes last so the message reflects the loaded values.
		init();
		doValidate();
		
		// Applied after init(), so it overrides whatever enablement init() or setEnablePlatform
		// set.
		if (!isLicenced) {
			guiPath.setEnabled(false);
			passwordText.setEnabled(false);
			defaultGUIPathBox.setEnabled(false);
			portNo.setEnabled(false);
		}
	}

	/**
	 * Creates current user login section.
	 */
	private void createLoginSection() {
		Group loginSection = new Group(this, SWT.SHADOW_NONE);
		loginSection.setText(Messages.ZendServerCompositeFragment_5);
		GridLayout layout = new GridLayout(2, false);
		loginSection.setLayout(layout);
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		loginSection.setLayoutData(data);

		// Password text field label
		Label passwordLabel = new Label(loginSection, SWT.NONE);
		passwordLabel.setText(Messages.ZendServerCompositeFragment_6);
		data = new GridData();
		passwordLabel.setLayoutData(data);

		// Password text field
		passwordText = new Text(loginSection, SWT.PASSWORD | SWT.BORDER);
		data = new GridData(GridData.FILL_HORIZONTAL);
		passwordText.setLayoutData(data);

		Dialog.applyDialogFont(this);
	}

	/**
	 * Creates ZendServer specific details section.
	 */
	private void createZendServerSection() {
		Group pGUISection = new Group(this, SWT.SHADOW_NONE);
		pGUISection.setText(Messages.ZendServerCompositeFragment_7);
		GridLayout layout = new GridLayout(2, false);
		pGUISection.setLayout(layout);
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		pGUISection.setLayoutData(data);

		// Ask user if they are OK with default path
		defaultGUIPathBox = new Button(pGUISection, SWT.CHECK);
		defaultGUIPathBox.setText(Messages.ZendServerCompositeFragment_8);
		data = new GridData();
		data.horizontalSpan = 2;
		defaultGUIPathBox.setLayoutData(data);
		
		Label label = new Label(pGUISection, SWT.NONE);
		label.setText(Messages.ZendServerCompositeFragment_9);
		data = new GridData();
		label.setLayoutData(data);
		guiPath = new Text(pGUISection, SWT.BORDER);
		data = new GridData(GridData.FILL_HORIZONTAL);
		guiPath.setLayoutData(data);
		guiPath.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				doValidate();
			}
		});
		
		Label portLabel = new Label(pGUISection, SWT.NONE);
		portLabel.setText(Messages.ZendServerCompositeFragment_10);
		data = new GridData();
		label.setLayoutData(data);
		portNo = new Text(pGUISection, SWT.BORDER);
		data = new GridData(GridData.FILL_HORIZONTAL);
		portNo.setLayoutData(data);
		portNo.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				doValidate();
			}
		});
		
		defaultGUIPathBox.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
			}

			public void widgetSelected(SelectionEvent e) {
				// Ticking restores the default path and port. Unticking keeps the current text and
				// only makes it editable.
				if (defaultGUIPathBox.getSelection()) {
					guiPath.setText("/ZendServer");
					guiPath.setEnabled(false);
					portNo.setText(IZendServerConstants.DEFAULT_PORT_NO);
					portNo.setEnabled(false);
				} else {
					guiPath.setEnabled(true);
					portNo.setEnabled(true);
				}
			}
		});

		Dialog.applyDialogFont(this);
		guiPath.forceFocus();
	}
	
	/**
	 * The checks run in order and stop at the first failure. The licence warning takes priority
	 * over all field errors.
	 */
	protected void doValidate() {
		if (!isLicenced) {
			setDescription(Messages.ZendServerCompositeFragment_15);
			setMessage(getDescription(), IMessageProvider.WARNING);
			return;
		}
		// This empty check must stay ahead of validateURL(), which reads the first character and
		// would throw on an empty string.
		if (guiPath.getText() != null && guiPath.getText().equals("")) {
			setMessage(Messages.ZendServerCompositeFragment_11, IMessageProvider.ERROR);
			return;
		}
		if (!validateURL()) {
			return;
		}
		if (guiPath.getText() != null && guiPath.getText().equals("")) {
			setMessage(Messages.ZendServerCompositeFragment_12, IMessageProvider.ERROR);
			return;
		}
		if (!validatePort()) {
			return;
		}
		setMessage(getDescription(), IMessageProvider.NONE);
	}
	
	/**
	 * Any text Integer.parseInt accepts passes, for example "8080" or "-1". Text such as "80a" or
	 * "" fails.
	 */
	private boolean validatePort() {
		String portNoString = portNo.getText();
		try {
			Integer.parseInt(portNoString);
		} catch(NumberFormatException e) {
			setMessage(Messages.ZendServerCompositeFragment_13, IMessageProvider.ERROR);
			return false;
		}
		return true;
	}
	
	private boolean validateURL() {
		String testURL = guiPath.getText();
		// Requires a non-empty path. Either a forward slash or a backslash is accepted as the
		// first character.
		if(testURL.charAt(0) != '\\' && testURL.charAt(0) != '/') {
			setMessage(Messages.ZendServerCompositeFragment_14, IMessageProvider.ERROR);
			return false;
		}
		return true;
	}

	/**
	 * We are going to use this method to save the values in the ControlHandler
	 * so that the wizard can use them. If new fields are added those should be
	 * added this section
	 */
	public void saveValues() {
		// Without a licence nothing is written. Any failure, including a null server, is logged
		// here and not rethrown.
		if (isLicenced) {
		try {
			Server server = getServer();

			// Enable ZendServer platform
			server.setAttribute("zendserver_enabled", String.valueOf(enablePlatform.getSelection())); //$NON-NLS-1$

			// GUI path of the Server
			String url = guiPath.getText();
			server.setAttribute("zendserver_defaulturl", url); //$NON-NLS-1$
			
			String portNoString = portNo.getText();
			server.setAttribute("zendserver_default_port", portNoString); //$NON-NLS-1$
			
			server.setAttribute("zendserver_userdefaulturl", Boolean.toString(defaultGUIPathBox.getSelection())); //$NON-NLS-1$

			// Password
			String password = ZCrypt.encrypt(passwordText.getText());
			server.setAttribute("zendserver_password", password); //$NON-NLS-1$

			// Save to registry
			ServersManager.save();
		} catch (Throwable e) {
				Logger.logException("Error while saving the platform settings", e); //$NON-NLS-1$
		}
	}
	}

	/**
	 * Call controlHandler.setMessage, pass the setComplete value depending on
	 * the msgType.
	 */
	protected void setMessage(String message, int msgType) {
		controlHandler.setMessage(message, msgType);
		// Only ERROR marks the fragment incomplete. A WARNING, such as the unlicensed notice,
		// still lets the wizard proceed.
		setComplete(msgType != IMessageProvider.ERROR);
		controlHandler.update();
	}

	/**
	 * Stores data set in wizard.
	 */
	public boolean performOk() {
		// Returns false only if saveValues throws. Failures logged inside saveValues still return
		// true.
		try {
			saveValues();
		} catch (Throwable e) {
			Logger.logException("Error while saving the platform settings", e); //$NON-NLS-1$
			return false;
		}
		return true;
	}
	
	/**
	 * @return ID which represents the component.
	 */
	public String getId() {
		return ID;
	}
}
