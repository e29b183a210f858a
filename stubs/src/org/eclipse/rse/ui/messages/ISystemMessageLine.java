// Stand-in for RSE's message line (org.eclipse.rse.ui.messages): the members the servers view implements.
package org.eclipse.rse.ui.messages;

import org.eclipse.rse.services.clientserver.messages.SystemMessage;

public interface ISystemMessageLine {

	void clearErrorMessage();

	void clearMessage();

	String getErrorMessage();

	String getMessage();

	SystemMessage getSystemErrorMessage();

	void setErrorMessage(String message);

	void setErrorMessage(SystemMessage message);

	void setErrorMessage(Throwable exc);

	void setMessage(String message);

	void setMessage(SystemMessage message);
}
