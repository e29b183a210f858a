/*
 * Handles a command that imports a trace event from the file named in its fileName parameter. It
 * prepares Jetty first and reports any failure as an ExecutionException.
 */
package com.weldevex.php.zendserver.ui.commands;

import com.weldevex.php.zendserver.ui.wizards.ImportEvent;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

public class OpenTracerViewCommand extends AbstractHandler {

	private static final String FILE_NAME = "fileName";

	public Object execute(ExecutionEvent event) throws ExecutionException {

		String amfFile = event.getParameter(FILE_NAME);
		if (amfFile == null) {
			throw new ExecutionException(
					"File name parameter is missing. Cannot open Trace view");
		}
		ImportEvent ie = new ImportEvent();
		try {
			// prepareJetty runs before importEvent, and an exception from either is wrapped
			// together with its message.
			ie.prepareJetty();
			ie.importEvent(amfFile);
		} catch (Exception e) {
			throw new ExecutionException(
					"An error occured while importing Trace Event: "
							+ e.getMessage(), e);
		}
		return null;
	}

}
