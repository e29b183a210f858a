package com.weldevex.php.zendserver.ui.wizards;

import com.weldevex.php.zendserver.core.eventfile.ZendServerFile;
import com.weldevex.php.zendserver.core.model.ServerEvent;
import com.weldevex.php.zendserver.exception.XMLParseException;
import com.weldevex.php.zendserver.ui.ServerUiPlugin;
import com.weldevex.php.zendserver.utils.XMLParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.HelpEvent;
import org.eclipse.swt.events.HelpListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Widget;

/**
 * First page of the import wizard. It validates the chosen path and routes by extension. For an
 * XML file it parses the event here and hands it to the wizard.
 */
public class ServerEventFileSelectionPage extends WizardPage implements
		Listener {

	private static final String EVENT_FILE = "EventFile"; //$NON-NLS-1$

	// widgets
	private Text fSourceNameField;

	private Button fSourceBrowseButton;

	protected ServerEventFileSelectionPage(String pageName, String title,
			ImageDescriptor titleImage) {
		super(pageName, title, titleImage);
		setImageDescriptor(ServerUiPlugin.getDefault().getImageDescriptor(
				"icons/full/obj16/zendservereventlistwiz.gif")); //$NON-NLS-1$
	}

	public void createControl(Composite parent) {
		initializeDialogUnits(parent);

		Composite composite = createComposite(parent, 1, 1, GridData.FILL_BOTH);

		createDestinationGroup(composite);

		setControl(composite);

		setPageComplete(false);
		setMessage(ServerWizardMessages.ServerEventFileSelectionPage_0); 

		// The Modify listener is already attached, so restoring a stored path runs full validation
		// and parsing at once. This can turn the page complete before it is shown.
		restoreWidgetState();
		getControl().setData(
				"org.eclipse.ui.help", "importing_events_into_zend_studio.htm?zs");
		getControl().addHelpListener(new HelpListener() {			
			public void helpRequested(HelpEvent e) {			
				Program.launch("importing_events_into_zend_studio.htm?zs");
			}
		});
	}

	/**
	 * Restores widget values to the values that they held last time this wizard
	 * was used to completion.
	 */
	private void restoreWidgetState() {
		IDialogSettings settings = getDialogSettings();
		if (settings != null) {
			String eventFile = settings.get(EVENT_FILE); 
			if (eventFile != null)
				fSourceNameField.setText(eventFile);
		}
	}

	protected void createDestinationGroup(Composite parent) {
		// destination specification group
		Composite comp = createComposite(parent, 3, 1, GridData.FILL_HORIZONTAL);

		Label fileLabel = new Label(comp, SWT.NONE);
		fileLabel.setText(ServerWizardMessages.ServerEventFileSelectionPage_1); 

		// destination name entry field
		this.fSourceNameField = new Text(comp, SWT.SINGLE | SWT.BORDER);
		fSourceNameField.setLayoutData(new GridData(
				GridData.FILL_HORIZONTAL));
		fSourceNameField.addListener(SWT.Modify, this);

		// destination browse button
		this.fSourceBrowseButton = new Button(comp, SWT.NONE);
		fSourceBrowseButton.setText(ServerWizardMessages.ServerEventFileSelectionPage_2); 
		fSourceBrowseButton.addListener(SWT.Selection, this);
	}

	/**
	 * Creates a new composite and configures it using the specified grid.
	 * <p>
	 * The composite inherits its parent's font.
	 * </p>
	 * 
	 * @param parent
	 * @param columns
	 *            the number of grid columns
	 * @param hspan
	 *            the number of horizontal grid cells that the composite should
	 *            span in its parent
	 * @param fill
	 *            the grid data style of the composite
	 * @return a new composite
	 */
	private Composite createComposite(Composite parent, int columns,
			int hspan, int fill) {
		Composite g = new Composite(parent, SWT.NONE);
		g.setLayout(new GridLayout(columns, false));
		g.setFont(parent.getFont());
		GridData gd = new GridData(fill);
		gd.horizontalSpan = hspan;
		g.setLayoutData(gd);
		return g;
	}

	public IWizardPage getNextPage() {
		// Stores the path on every forward request, before the wizard's routing runs. The wizard's
		// routing may open dialogs or return null.
		saveWidgetState();
		return super.getNextPage();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.swt.widgets.Listener#handleEvent(org.eclipse.swt.widgets.Event)
	 */
	public void handleEvent(Event event) {
		Widget source = event.widget;
		if (source == fSourceBrowseButton)
			handleSourceBrowseButtonPressed();
		else if (source == fSourceNameField)
			handlePathTextModifiedEvent();
	}

	private void handlePathTextModifiedEvent() {
		// The path is re-validated and re-parsed on every keystroke. For XML, each successful
		// parse replaces the wizard's event.
		setPageComplete(checkPageComplete());
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.wizard.WizardPage#canFlipToNextPage()
	 */
	public boolean canFlipToNextPage() {
		// This repeats the parse rather than reading page state, so any parse side effects happen
		// again here.
		return checkPageComplete();
	}

	/**
	 * The checks run from cheap to costly: empty, missing on disk, then parse. The error is
	 * cleared before parsing, so a parse failure can set its own message.
	 */
	private boolean checkPageComplete() {
		String filepath = fSourceNameField.getText().trim();

		if (filepath.equals("")) { //$NON-NLS-1$
			setErrorMessage(ServerWizardMessages.ServerEventFileSelectionPage_4); 
			return false;
		}
		IPath path = new Path(filepath);
		if (!path.toFile().exists()) {
			setErrorMessage(ServerWizardMessages.ServerEventFileSelectionPage_5); 
			return false;
		}

		setErrorMessage(null);
		if (!parse(path))
			return false;

		// Informational only. The page stays complete, and the wizard later asks which part of the
		// file to import.
		if (isBothEventAndTrace()) {			
			setMessage(ServerWizardMessages.ServerEventFileSelectionPage_11);
			return true;
		}
		return true;
	}

	/**
	 * AMF files are excluded. True when the file, read as a ZendServerFile, yields both a trace
	 * and an event file.
	 */
	private boolean isBothEventAndTrace() {
		if (!isAmfFile()) {
			ZendServerFile file = new ZendServerFile(getSelectedFilePath());

			File traceFile = file.getTraceFile();
			File eventFile = file.getEventFile();
			if (traceFile != null && eventFile != null)
				return true;
		}
		return false;
	}

	private boolean parse(IPath path) {
		String fileExtension = path.getFileExtension();
		if (fileExtension == null) {
			fileExtension = "NONE";
		}
		// Upper-casing maps "a.xml" and "A.XML" to the same constant. A path with no extension, or
		// with one that is no type, becomes NONE, which falls to the default branch and is rejected.
		fileExtension = fileExtension.toUpperCase();
		
		ServerEventType type = ServerEventType.NONE;
		try {
			type = ServerEventType.valueOf(fileExtension);
		} catch (IllegalArgumentException e) {
		}
		switch (type) {
		case AMF:
			return true;
		case XML:
			return doEventParsing(path);
		case ZSF:
			ZendServerFile file = new ZendServerFile(path.toPortableString());
			return file.isValid();
		default:
			setErrorMessage(ServerWizardMessages.ServerEventFileSelectionPage_0);
			return false;
		}
	}

	/**
	 * Parse the chosen event file.
	 * 
	 * @param file
	 *            the file chosen in the file selector.
	 * @return true if the event was parsed
	 */
	public boolean doEventParsing(IPath file) {
		URL url = null;
		try {
			// The bundle entry is turned into a file URL so the parser can read the schema as an
			// ordinary location.
			url = FileLocator.toFileURL(ServerUiPlugin.getDefault().getBundle()
					.getEntry("resources/EventGroup.xsd")); //$NON-NLS-1$
		} catch (IOException e) {
			setErrorMessage(ServerWizardMessages.ServerEventFileSelectionPage_3); 
			return false;
		}

		return doEventParsing(file, url.toString());
	}

	/**
	 * Parse the chosen event file.
	 * 
	 * @param file
	 *            the file chosen in the file selector.
	 * @param xsdFile
	 *            the file containing the XMl schema.
	 * @return true if the event was parsed
	 */
	public boolean doEventParsing(IPath file, String xsdFile) {
		ServerEvent serverEvent = null;
		try {
			// On missing file or schema errors the message is set and serverEvent stays null, so
			// false is returned. The file is closed either way; a failure only on close still
			// counts as a successful parse.
			InputStream inputStream = new FileInputStream(file.toFile());
			try {
				XMLParser parser = new XMLParser();
				serverEvent = parser.parseAgainstSchema(inputStream, xsdFile);
			} finally {
				inputStream.close();
			}

		} catch (FileNotFoundException e) {
			setErrorMessage(ServerWizardMessages.ServerEventFileSelectionPage_7); 
		} catch (XMLParseException e) {
			setErrorMessage(e.getMessage());
		} catch (IOException e) {
			/**
			 * Cannot close - ignored
			 */
		}
		if (serverEvent == null) {
			return false;
		}
		setErrorMessage(null);
		setMessage(ServerWizardMessages.ServerEventFileSelectionPage_8); 
		((ServerEventImportWizard) getWizard()).setServerEvent(serverEvent);
		return true;
	}

	/**
	 * Hook method for saving widget values for restoration next time.
	 */
	private void saveWidgetState() {
		IDialogSettings settings = getDialogSettings();
		if (settings != null) {
			settings.put(EVENT_FILE, fSourceNameField.getText());
		}
	}

	protected IDialogSettings getDialogSettings() {
		// Settings are unavailable until the page is attached to a wizard; both callers check for
		// null.
		if (getWizard() == null)
			return null;
		return getWizard().getDialogSettings();
	}

	private void handleSourceBrowseButtonPressed() {

		FileDialog dialog = new FileDialog(getContainer().getShell(), SWT.OPEN);
		
		dialog.setFilterExtensions(new String[] {ServerEventType.getAllExtensions()});
		dialog.setText(ServerWizardMessages.ServerEventFileSelectionPage_9); 

		// null means the dialog was cancelled, and the field is left unchanged. setText fires
		// Modify, which revalidates.
		String file = dialog.open();
		if (file != null) {
			fSourceNameField.setText(file);
		}
	}

	String getSelectedFilePath() {
		return fSourceNameField.getText().trim();
	}

	public boolean isAmfFile() {
		if (ServerEventType.AMF == getServerEventType()) {
			return true;
		}
		return false;
	}

	public static enum ServerEventType {
		AMF, XML, ZSF, NONE;
		
		/**
		 * The output follows declaration order, for example "*.amf;*.xml;*.zsf;*.none;". It is
		 * used as a single FileDialog filter that matches all four extensions.
		 */
		public static String getAllExtensions() {
			StringBuffer buffer = new StringBuffer();
			
			for (ServerEventType ext : values()) {
				buffer.append("*.");
				buffer.append(ext.toString().toLowerCase());
				buffer.append(";");
			}
			
			return buffer.toString();
		}
	}
	
	public ServerEventType getServerEventType() {
		String filePathString = getSelectedFilePath();
		IPath filePath = new Path(filePathString);
		String fileExtension = filePath.getFileExtension();
		if (fileExtension == null) {
			fileExtension = "NONE";
		}
		return ServerEventType.valueOf(fileExtension.toUpperCase());
	}

	public void setVisible(boolean visible) {
		super.setVisible(visible);
		// Focus returns to the path field each time the page is shown.
		fSourceNameField.setFocus();
	}
	
}
