// Stand-in for PDT's basic server page (org.eclipse.php.internal.server.ui): the server's name and base URL.
package org.eclipse.php.internal.server.ui;

import java.net.URI;
import java.net.URISyntaxException;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.php.internal.server.core.Server;
import org.eclipse.php.internal.server.core.manager.ServersManager;
import org.eclipse.php.internal.ui.wizards.CompositeFragment;
import org.eclipse.php.internal.ui.wizards.IControlHandler;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * Edits the name (unique among the servers) and the base URL (scheme and host) of a server;
 * performOk() applies them.
 */
class ServerBasicFragment extends CompositeFragment {

	private final Server server;
	private final Text name;
	private final Text url;

	/**
	 * Unlike PDT's server page, which also edits the server's document root, this stub offers only
	 * the name and the base URL.
	 */
	ServerBasicFragment(Composite parent, IControlHandler handler, Server server) {
		super(parent, handler, true);
		this.server = server;
		setDisplayName("Server"); //$NON-NLS-1$
		setTitle("PHP Server"); //$NON-NLS-1$
		setDescription("The name and the base URL of the PHP web server."); //$NON-NLS-1$
		controlHandler.setTitle(getTitle());
		controlHandler.setDescription(getDescription());
		setLayout(new GridLayout(2, false));
		new Label(this, SWT.NONE).setText("Name:"); //$NON-NLS-1$
		name = new Text(this, SWT.BORDER);
		name.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		new Label(this, SWT.NONE).setText("Base URL:"); //$NON-NLS-1$
		url = new Text(this, SWT.BORDER);
		url.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		name.setText(server.getName());
		url.setText(server.getBaseURL());
		name.addModifyListener(e -> validate());
		url.addModifyListener(e -> validate());
		validate();
	}

	private void validate() {
		String newName = name.getText().trim();
		String error = null;
		if (newName.isEmpty()) {
			error = "Enter a name for the server."; //$NON-NLS-1$
		} else if (!newName.equals(server.getName()) && ServersManager.getServer(newName) != null) {
			error = "A server named " + newName + " already exists."; //$NON-NLS-1$ //$NON-NLS-2$
		} else if (!isValidURL(url.getText().trim())) {
			error = "Enter a base URL such as http://localhost."; //$NON-NLS-1$
		}
		setComplete(error == null);
		controlHandler.setMessage(error == null ? getDescription() : error,
				error == null ? IMessageProvider.NONE : IMessageProvider.ERROR);
		controlHandler.update();
	}

	private static boolean isValidURL(String text) {
		try {
			URI uri = new URI(text);
			return uri.getScheme() != null && uri.getHost() != null;
		} catch (URISyntaxException e) {
			return false;
		}
	}

	@Override
	public boolean performOk() {
		server.setName(name.getText().trim());
		server.setBaseURL(url.getText().trim());
		return true;
	}

	@Override
	public String getId() {
		return "org.eclipse.php.server.ui.ServerCompositeFragment"; //$NON-NLS-1$
	}
}
