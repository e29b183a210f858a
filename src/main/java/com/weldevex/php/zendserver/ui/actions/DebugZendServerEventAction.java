/*
 * Action that opens the server event list for one PHP server. The server is either given to the
 * constructor or taken from the first element of a viewer selection. Selection changes overwrite
 * the stored server and enable the action only when that element is a Server.
 */
package com.weldevex.php.zendserver.ui.actions;

import com.weldevex.php.zendserver.ui.Logger;
import com.weldevex.php.zendserver.ui.handlers.ServerEventListHandler;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.php.internal.server.core.Server;

public class DebugZendServerEventAction extends Action implements
		ISelectionChangedListener {

	private Server server;

	public DebugZendServerEventAction(Server server) {
		this.server = server;
		if (server != null) {
			// With a null server the label stays unset.
			setText(server.getName());
		}
	}

	public void run() {
		// A new handler is built on each run with the current server, which may still be null if
		// none was given or selected.
		ServerEventListHandler handler = new ServerEventListHandler(server);
		try {
			// The handler gets a null event; an ExecutionException is logged.
			handler.execute(null);
		} catch (ExecutionException e) {
			Logger.logException(e);
		}
	}

	public void selectionChanged(SelectionChangedEvent event) {
		IStructuredSelection selection = (IStructuredSelection) event
				.getSelection();
		Object obj = selection.getFirstElement();
		if (obj instanceof Server) {
			server = (Server) obj;
			setEnabled(true);
		} else {
			// On a non-Server selection the previous server is kept and the action is only
			// disabled.
			setEnabled(false);
		}
	}
}
