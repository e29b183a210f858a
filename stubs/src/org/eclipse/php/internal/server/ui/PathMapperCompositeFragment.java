// Stand-in for PDT's path mapping page (org.eclipse.php.internal.server.ui): the server-path to local-path pairs of a server.
package org.eclipse.php.internal.server.ui;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Path;
import org.eclipse.php.internal.debug.core.pathmapper.PathEntry;
import org.eclipse.php.internal.debug.core.pathmapper.PathMapper;
import org.eclipse.php.internal.debug.core.pathmapper.PathMapperRegistry;
import org.eclipse.php.internal.debug.core.pathmapper.VirtualPath;
import org.eclipse.php.internal.server.core.Server;
import org.eclipse.php.internal.ui.wizards.CompositeFragment;
import org.eclipse.php.internal.ui.wizards.IControlHandler;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

/**
 * Shows the path mappings of the server given by setData(server) in a table; Add takes the pair
 * typed into the remote and local fields, Remove drops the selected rows. performOk() stores the
 * rows as the server's mappings and persists them.
 */
public class PathMapperCompositeFragment extends CompositeFragment {

	private final Table table;
	private final Text remotePath;
	private final Text localPath;

	public PathMapperCompositeFragment(Composite parent, IControlHandler handler, boolean isForEditing) {
		super(parent, handler, isForEditing);
		setDisplayName("Path Mapping"); //$NON-NLS-1$
		setTitle("Path Mapping"); //$NON-NLS-1$
		setDescription("Maps paths on the server to local paths."); //$NON-NLS-1$
		setLayout(new GridLayout(3, false));

		table = new Table(this, SWT.BORDER | SWT.MULTI | SWT.FULL_SELECTION);
		table.setHeaderVisible(true);
		GridData data = new GridData(GridData.FILL_BOTH);
		data.horizontalSpan = 3;
		data.heightHint = 120;
		table.setLayoutData(data);
		for (String title : new String[] { "Path on Server", "Local Path" }) { //$NON-NLS-1$ //$NON-NLS-2$
			TableColumn column = new TableColumn(table, SWT.NONE);
			column.setText(title);
			column.setWidth(220);
		}

		remotePath = new Text(this, SWT.BORDER);
		remotePath.setMessage("Path on server"); //$NON-NLS-1$
		remotePath.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		localPath = new Text(this, SWT.BORDER);
		localPath.setMessage("Local path"); //$NON-NLS-1$
		localPath.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		Button add = new Button(this, SWT.PUSH);
		add.setText("Add"); //$NON-NLS-1$
		add.addListener(SWT.Selection, e -> addTyped());
		Button remove = new Button(this, SWT.PUSH);
		remove.setText("Remove"); //$NON-NLS-1$
		remove.addListener(SWT.Selection, e -> table.remove(table.getSelectionIndices()));
	}

	/**
	 * This stub adds a pair straight from the two text fields and sets its type by whether the
	 * local path names a workspace member, with no Edit button; PDT's page instead opens an entry
	 * dialog where the user picks a workspace or a file-system path.
	 */
	private void addTyped() {
		String remote = remotePath.getText().trim();
		String local = localPath.getText().trim();
		if (remote.isEmpty() || local.isEmpty()) {
			return;
		}
		PathMapper.Mapping mapping = new PathMapper.Mapping();
		mapping.remotePath = new VirtualPath(remote);
		mapping.localPath = new VirtualPath(local);
		mapping.type = ResourcesPlugin.getWorkspace().getRoot().findMember(new Path(local)) != null
				? PathEntry.Type.WORKSPACE : PathEntry.Type.EXTERNAL;
		addRow(mapping);
		remotePath.setText(""); //$NON-NLS-1$
		localPath.setText(""); //$NON-NLS-1$
	}

	private void addRow(PathMapper.Mapping mapping) {
		TableItem item = new TableItem(table, SWT.NONE);
		item.setText(new String[] { mapping.remotePath.toString(), mapping.localPath.toString() });
		item.setData(mapping);
	}

	/** Shows the mappings of the given server (null: none). */
	@Override
	public void setData(Object server) {
		super.setData(server);
		table.removeAll();
		if (server != null) {
			for (PathMapper.Mapping mapping : PathMapperRegistry.getByServer((Server) server).getMapping()) {
				addRow(mapping);
			}
		}
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		for (Control child : getChildren()) {
			child.setEnabled(enabled);
		}
	}

	@Override
	public boolean performOk() {
		Server server = (Server) getData();
		if (server != null) {
			List<PathMapper.Mapping> mappings = new ArrayList<>();
			for (TableItem item : table.getItems()) {
				mappings.add((PathMapper.Mapping) item.getData());
			}
			PathMapperRegistry.getByServer(server).setMapping(mappings.toArray(new PathMapper.Mapping[0]));
			PathMapperRegistry.storeToPreferences();
		}
		return true;
	}

	@Override
	public String getId() {
		return "org.eclipse.php.server.ui.PathMapperCompositeFragment"; //$NON-NLS-1$
	}
}
