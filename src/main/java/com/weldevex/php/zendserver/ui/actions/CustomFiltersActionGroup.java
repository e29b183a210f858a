package com.weldevex.php.zendserver.ui.actions;

import com.weldevex.php.remote.ui.views.RemoteSystemsViewer;
import com.weldevex.php.zendserver.ui.dialgos.CustomFiltersDialog;
import com.weldevex.php.zendserver.ui.filters.NamePatternFilter;
import com.weldevex.php.zendserver.ui.filters.NonZendServerFilter;
import com.weldevex.php.zendserver.ui.views.ServersViewPart;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.jface.window.Window;

/**
 * The "Filters..." entry of the servers view menu. It opens CustomFiltersDialog and applies the
 * choices to the viewer: a NamePatternFilter for the name patterns and a NonZendServerFilter for
 * hiding servers without the server GUI integration. The choices are kept here, so the dialog
 * opens with them next time.
 */
public class CustomFiltersActionGroup {

	public static boolean y;

	private final ServersViewPart part;

	private final RemoteSystemsViewer viewer;

	private final NamePatternFilter patternFilter = new NamePatternFilter();

	private final NonZendServerFilter nonZendServerFilter = new NonZendServerFilter();

	private boolean patternsEnabled;

	private String patterns = ""; //$NON-NLS-1$

	private boolean hideNonZendServers;

	public CustomFiltersActionGroup(ServersViewPart part,
			RemoteSystemsViewer viewer) {
		this.part = part;
		this.viewer = viewer;
	}

	public void a(IMenuManager menu) {
		menu.add(new Action(Messages.CustomFiltersActionGroup_0) {
			public void run() {
				openDialog();
			}
		});
	}

	private void openDialog() {
		CustomFiltersDialog dialog = new CustomFiltersDialog(part.getShell(),
				patternsEnabled, patterns, hideNonZendServers);
		if (dialog.open() != Window.OK) {
			return;
		}
		patternsEnabled = dialog.isPatternsEnabled();
		patterns = dialog.getPatterns();
		hideNonZendServers = dialog.isHideNonZendServers();
		updateFilters();
	}

	/**
	 * Other filters of the viewer stay; ours are added at most once and the viewer refreshes once.
	 */
	private void updateFilters() {
		List<ViewerFilter> filters = new ArrayList<ViewerFilter>(
				Arrays.asList(viewer.getFilters()));
		filters.remove(patternFilter);
		filters.remove(nonZendServerFilter);
		List<String> list = new ArrayList<String>();
		if (patternsEnabled) {
			for (String pattern : patterns.split(",")) { //$NON-NLS-1$
				if (pattern.trim().length() > 0) {
					list.add(pattern.trim());
				}
			}
		}
		// No patterns means no name filter at all.
		if (!list.isEmpty()) {
			patternFilter.setPatterns(list.toArray(new String[list.size()]));
			filters.add(patternFilter);
		}
		if (hideNonZendServers) {
			filters.add(nonZendServerFilter);
		}
		viewer.setFilters(filters.toArray(new ViewerFilter[filters.size()]));
	}
}
