// Stand-in for the maker's debug tunnel settings page (com.weldevex.php.debug.internal.ui.tunneling): a server's tunnelEnabled, tunnelHost and tunnelPort.
package com.weldevex.php.debug.internal.ui.tunneling;

import org.eclipse.php.internal.server.core.Server;
import org.eclipse.php.internal.server.core.manager.ServersManager;
import org.eclipse.php.internal.server.ui.ServerEditDialog;
import org.eclipse.php.internal.ui.wizards.CompositeFragment;
import org.eclipse.php.internal.ui.wizards.IControlHandler;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * The tunnel page of a server; the server is the fragment's data (the edited server when editing).
 */
public class TunnelCompositeFragment extends CompositeFragment {

	/** The page id. */
	public static final String a = "com.weldevex.php.debug.ui.tunnelCompositeFragment"; //$NON-NLS-1$

	private final Button enabled;

	private final Text host;

	private final Text port;

	public TunnelCompositeFragment(Composite parent, IControlHandler handler, boolean isForEditing) {
		super(parent, handler, isForEditing);
		setDisplayName("Tunneling"); //$NON-NLS-1$
		setTitle("Debug Tunnel"); //$NON-NLS-1$
		setDescription("Debug through a tunnel to the server's host and port."); //$NON-NLS-1$
		setLayout(new GridLayout(2, false));
		enabled = new Button(this, SWT.CHECK);
		enabled.setText("Enable debug tunnel"); //$NON-NLS-1$
		enabled.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		host = field("Host:"); //$NON-NLS-1$
		port = field("Port:"); //$NON-NLS-1$
		enabled.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				updateEnablement();
			}
		});
		if (isForEditing) {
			setData(((ServerEditDialog) handler).getServer());
		}
		updateEnablement();
		setComplete(true);
	}

	private Text field(String label) {
		new Label(this, SWT.NONE).setText(label);
		Text text = new Text(this, SWT.BORDER);
		text.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		return text;
	}

	private void updateEnablement() {
		host.setEnabled(enabled.getSelection());
		port.setEnabled(enabled.getSelection());
	}

	/** Takes the server and shows its tunnel settings. */
	public void setData(Object data) {
		super.setData(data);
		if (data instanceof Server) {
			Server server = (Server) data;
			enabled.setSelection("true".equalsIgnoreCase(server.getAttribute("tunnelEnabled", ""))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			host.setText(server.getAttribute("tunnelHost", "")); //$NON-NLS-1$ //$NON-NLS-2$
			port.setText(server.getAttribute("tunnelPort", "")); //$NON-NLS-1$ //$NON-NLS-2$
			updateEnablement();
		}
	}

	/** Writes the three tunnel attributes to the server and saves the servers. */
	public boolean performOk() {
		if (getData() instanceof Server) {
			Server server = (Server) getData();
			server.setAttribute("tunnelEnabled", Boolean.toString(enabled.getSelection())); //$NON-NLS-1$
			server.setAttribute("tunnelHost", host.getText().trim()); //$NON-NLS-1$
			server.setAttribute("tunnelPort", port.getText().trim()); //$NON-NLS-1$
			ServersManager.save();
		}
		return true;
	}

	public String getId() {
		return a;
	}
}
