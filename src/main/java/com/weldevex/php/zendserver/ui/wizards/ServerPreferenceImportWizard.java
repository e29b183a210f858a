/*
 * ImportPage allows Finish only for a non-blank path that names an existing regular file.
 * performFinish then parses that file with DOM and rejects any root other than <servers>. It turns
 * every <server> element, with its <attribute> children, into a new Server. Read errors become the
 * page's error message and keep the wizard open. The collected servers then go into ServersManager
 * one by one, and ServersManager.save() runs once at the end.
 */
package com.weldevex.php.zendserver.ui.wizards;

import com.weldevex.php.zendserver.ui.IStudioHelpContextIds;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.osgi.util.NLS;
import org.eclipse.php.internal.server.core.Server;
import org.eclipse.php.internal.server.core.manager.ServersManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Reads a file written by ServerPreferenceExportWizard and adds its servers to ServersManager; a
 * server of the same name is replaced.
 */
public class ServerPreferenceImportWizard extends Wizard {

	private ImportPage page;

	public ServerPreferenceImportWizard() {
		setWindowTitle(ServerWizardMessages.ServerPreferenceImportWizard_0);
	}

	public void addPages() {
		page = new ImportPage();
		addPage(page);
	}

	/**
	 * Every server of the file is read before ServersManager changes, so an invalid file changes
	 * nothing and leaves its error on the page.
	 */
	public boolean performFinish() {
		List<Server> servers = new ArrayList<Server>();
		try {
			Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new File(page.fileText.getText().trim())).getDocumentElement();
			if (!"servers".equals(root.getNodeName())) { //$NON-NLS-1$
				throw new SAXException("<servers> expected"); //$NON-NLS-1$
			}
			// getElementsByTagName searches all descendants, not only direct children; an empty
			// <servers> imports nothing but still saves.
			NodeList elements = root.getElementsByTagName("server"); //$NON-NLS-1$
			for (int i = 0; i < elements.getLength(); i++) {
				Element element = (Element) elements.item(i);
				// A missing name, host or baseURL attribute becomes an empty string; the last
				// constructor argument is always "".
				Server server = new Server(element.getAttribute("name"), //$NON-NLS-1$
						element.getAttribute("host"), //$NON-NLS-1$
						element.getAttribute("baseURL"), ""); //$NON-NLS-1$ //$NON-NLS-2$
				// Searched only under this server element, so attributes of different servers do
				// not mix.
				NodeList attributes = element.getElementsByTagName("attribute"); //$NON-NLS-1$
				for (int j = 0; j < attributes.getLength(); j++) {
					Element attribute = (Element) attributes.item(j);
					server.setAttribute(attribute.getAttribute("name"), //$NON-NLS-1$
							attribute.getAttribute("value")); //$NON-NLS-1$
				}
				servers.add(server);
			}
		} catch (ParserConfigurationException | SAXException | IOException e) {
			page.setErrorMessage(NLS.bind(
					ServerWizardMessages.ServerPreferenceImportWizard_4, e.getMessage()));
			return false;
		}
		for (Server server : servers) {
			ServersManager.removeServer(server.getName());
			ServersManager.addServer(server);
		}
		// Saved once, after every server is in place, rather than once per server.
		ServersManager.save();
		return true;
	}

	private class ImportPage extends WizardPage {

		private Text fileText;

		ImportPage() {
			super("ServerPreferenceImportPage", //$NON-NLS-1$
					ServerWizardMessages.ServerPreferenceImportWizard_0, null);
			setDescription(ServerWizardMessages.ServerPreferenceImportWizard_1);
		}

		public void createControl(Composite parent) {
			Composite composite = new Composite(parent, SWT.NONE);
			composite.setLayout(new GridLayout(3, false));
			// Uses the shared field with SWT.OPEN, so Browse picks an existing file; the label and
			// button texts come from the export wizard's messages.
			fileText = ServerPreferenceExportWizard.createFileField(composite,
					SWT.OPEN, e -> validate());
			setControl(composite);
			PlatformUI.getWorkbench().getHelpSystem().setHelp(composite,
					IStudioHelpContextIds.ZEND_SERVER_PREFERENCE_IMPORT_WIZARD_PAGE);
			validate();
		}

		private void validate() {
			String file = fileText.getText().trim();
			if (file.length() == 0) {
				setErrorMessage(ServerWizardMessages.ServerPreferenceImportWizard_2);
			} else if (!new File(file).isFile()) {
				setErrorMessage(ServerWizardMessages.ServerPreferenceImportWizard_3);
			} else {
				setErrorMessage(null);
			}
			setPageComplete(getErrorMessage() == null);
		}
	}
}
