// Stand-in for the maker's callout manager (org.weldevex.php.common.callout): a notification popup with a help link.
package org.weldevex.php.common.callout;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.jface.notifications.NotificationPopup;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Link;
import org.eclipse.ui.PlatformUI;

public class CalloutManager {

	/** Ids of the callouts shown now; one with the same id is not shown twice at once. */
	private static final Set<String> OPEN = new HashSet<>();

	public static void showInfoWithHelp(String title, String message, String helpId, int timeout) {
		showInfoWithHelp(title, message, helpId, timeout, null);
	}

	/**
	 * Shows, on the UI thread, a popup with the title, the message and a link to the help topic;
	 * it closes after timeout milliseconds.
	 */
	public static void showInfoWithHelp(String title, String message, String helpId, int timeout, String id) {
		Display display = Display.getDefault();
		Runnable show = () -> {
			if (id != null && !OPEN.add(id)) {
				return;
			}
			NotificationPopup popup = NotificationPopup.forDisplay(display).title(title, true).content(parent -> {
				Link link = new Link(parent, SWT.WRAP);
				link.setText(message + "\n<a>Help</a>"); //$NON-NLS-1$
				link.addListener(SWT.Selection,
						event -> PlatformUI.getWorkbench().getHelpSystem().displayHelp(helpId));
				return link;
			}).delay(timeout).build();
			popup.open();
			if (id != null) {
				popup.getShell().addDisposeListener(event -> OPEN.remove(id));
			}
		};
		if (Display.getCurrent() == display) {
			show.run();
		} else {
			display.asyncExec(show);
		}
	}
}
