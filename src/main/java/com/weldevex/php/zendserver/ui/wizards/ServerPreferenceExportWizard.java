/*
 * Lets the user pick one configured server and a target file on a single page, then writes that
 * server as XML when Finish is pressed. ExportPage validates the combo and the file field on every
 * change and is complete only when both are set, so performFinish runs with a selection and a
 * non-blank path. performFinish looks the server up again by the combo's name, builds a DOM, and
 * writes it with an indenting Transformer. An I/O, parser or transform failure becomes the page's
 * error message and keeps the wizard open. createFileField is shared with the import wizard.
 */
package com.weldevex.php.zendserver.ui.wizards;

import com.weldevex.php.zendserver.ui.IStudioHelpContextIds;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.osgi.util.NLS;
import org.eclipse.php.internal.server.core.Server;
import org.eclipse.php.internal.server.core.manager.ServersManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Writes the settings of one server (name, base URL, host and every attribute) to an XML file,
 * which ServerPreferenceImportWizard reads back:
 * 
 * <pre>
 * &lt;servers&gt;
 *     &lt;server baseURL="http://localhost" host="localhost" name="Local"&gt;
 *         &lt;attribute name="zendserver_enabled" value="true"/&gt;
 *     &lt;/server&gt;
 * &lt;/servers&gt;
 * </pre>
 */
public class ServerPreferenceExportWizard extends Wizard {

	/**
	 * Used only to preselect the combo; the server exported is the one the combo names at finish.
	 */
	private final Server server;

	private ExportPage page;

	/**
	 * @param server
	 *            the server selected when the page opens, or null for none
	 */
	public ServerPreferenceExportWizard(Server server) {
		this.server = server;
		setWindowTitle(ServerWizardMessages.ServerPreferenceExportWizard_0);
	}

	public void addPages() {
		page = new ExportPage();
		addPage(page);
	}

	public boolean performFinish() {
		// Looked up by the combo's text, so the user's choice wins over the server passed to the
		// constructor.
		Server selected = ServersManager.getServer(page.serverCombo.getText());
		// The path is trimmed as in validate; FileOutputStream truncates an existing file, and the
		// only prompt before overwriting is the save dialog's.
		try (OutputStream out = new FileOutputStream(page.fileText.getText().trim())) {
			Document document = DocumentBuilderFactory.newInstance()
					.newDocumentBuilder().newDocument();
			Element servers = document.createElement("servers"); //$NON-NLS-1$
			document.appendChild(servers);
			Element element = document.createElement("server"); //$NON-NLS-1$
			element.setAttribute("name", selected.getName()); //$NON-NLS-1$
			element.setAttribute("baseURL", selected.getBaseURL()); //$NON-NLS-1$
			element.setAttribute("host", selected.getHost()); //$NON-NLS-1$
			servers.appendChild(element);
			// Each server attribute becomes its own child element, in the map's iteration order;
			// the import wizard reads these name/value pairs back.
			for (Map.Entry<String, String> entry : selected.getAttributes().entrySet()) {
				Element attribute = document.createElement("attribute"); //$NON-NLS-1$
				attribute.setAttribute("name", entry.getKey()); //$NON-NLS-1$
				attribute.setAttribute("value", entry.getValue()); //$NON-NLS-1$
				element.appendChild(attribute);
			}
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			// Indentation only changes the layout; the import looks elements up by tag name, so
			// the added whitespace does not affect reading.
			transformer.setOutputProperty(OutputKeys.INDENT, "yes"); //$NON-NLS-1$
			transformer.transform(new DOMSource(document), new StreamResult(out));
		} catch (IOException | ParserConfigurationException | TransformerException e) {
			// Returning false keeps the wizard open with the cause shown on the page.
			page.setErrorMessage(NLS.bind(
					ServerWizardMessages.ServerPreferenceExportWizard_7, e.getMessage()));
			return false;
		}
		return true;
	}

	/**
	 * Adds a file label, a text field and a Browse button that opens a FileDialog of the given
	 * style (SWT.SAVE or SWT.OPEN) to a three-column parent.
	 */
	static Text createFileField(final Composite parent, final int style,
			Listener modifyListener) {
		new Label(parent, SWT.NONE).setText(ServerWizardMessages.ServerPreferenceExportWizard_5);
		final Text text = new Text(parent, SWT.SINGLE | SWT.BORDER);
		text.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		// Modify fires on each keystroke and also when Browse sets the text, so validation follows
		// both.
		text.addListener(SWT.Modify, modifyListener);
		Button browse = new Button(parent, SWT.PUSH);
		browse.setText(ServerWizardMessages.ServerPreferenceExportWizard_6);
		browse.addListener(SWT.Selection, e -> {
			FileDialog dialog = new FileDialog(parent.getShell(), style);
			// "*.*" is offered as a second choice so that files without the .xml extension can be
			// picked.
			dialog.setFilterExtensions(new String[] { "*.xml", "*.*" }); //$NON-NLS-1$ //$NON-NLS-2$
			// Applies to SWT.SAVE, where the dialog asks before replacing an existing file.
			dialog.setOverwrite(true);
			String file = dialog.open();
			// null means the dialog was cancelled.
			if (file != null) {
				text.setText(file);
			}
		});
		return text;
	}

	private class ExportPage extends WizardPage {

		private Combo serverCombo;

		private Text fileText;

		ExportPage() {
			super("ServerPreferenceExportPage", //$NON-NLS-1$
					ServerWizardMessages.ServerPreferenceExportWizard_0, null);
			setDescription(ServerWizardMessages.ServerPreferenceExportWizard_1);
		}

		public void createControl(Composite parent) {
			Composite composite = new Composite(parent, SWT.NONE);
			composite.setLayout(new GridLayout(3, false));
			new Label(composite, SWT.NONE).setText(ServerWizardMessages.ServerPreferenceExportWizard_2);
			// Read-only, so the text is always one of the listed server names, which performFinish
			// looks up by name.
			serverCombo = new Combo(composite, SWT.READ_ONLY);
			serverCombo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
			for (Server each : ServersManager.getServers()) {
				serverCombo.add(each.getName());
			}
			// Without a server handed in nothing is selected, and the page stays incomplete.
			if (server != null) {
				// indexOf gives -1 for a name not in the list, and Combo.select ignores an
				// out-of-range index, so nothing is selected.
				serverCombo.select(serverCombo.indexOf(server.getName()));
			}
			serverCombo.addListener(SWT.Selection, e -> validate());
			fileText = createFileField(composite, SWT.SAVE, e -> validate());
			setControl(composite);
			PlatformUI.getWorkbench().getHelpSystem().setHelp(composite,
					IStudioHelpContextIds.ZEND_SERVER_PREFERENCE_EXPORT_WIZARD_PAGE);
			// Run once at creation so the page starts incomplete and shows the right message
			// before any input.
			validate();
		}

		private void validate() {
			// The server is checked before the file, so only the first missing input is reported;
			// for the path only blankness is checked, not whether the file can be written.
			if (serverCombo.getSelectionIndex() == -1) {
				setErrorMessage(ServerWizardMessages.ServerPreferenceExportWizard_3);
			} else if (fileText.getText().trim().length() == 0) {
				setErrorMessage(ServerWizardMessages.ServerPreferenceExportWizard_4);
			} else {
				setErrorMessage(null);
			}
			// Completeness is derived from the error message, so the two cannot disagree.
			setPageComplete(getErrorMessage() == null);
		}
	}
}
