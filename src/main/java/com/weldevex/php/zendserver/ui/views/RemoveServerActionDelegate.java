/*
 * Combines server removal with a second action and is enabled when either one is. Unlike the
 * properties delegate, run does not choose between them: it checks each in turn and runs both if
 * both are enabled.
 */
package com.weldevex.php.zendserver.ui.views;

import com.weldevex.php.zendserver.ui.actions.RemoveServerAction;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;

public class RemoveServerActionDelegate extends Action {

	private RemoveServerAction removeAction;
	private IAction secondaryAction;
	
	public RemoveServerActionDelegate(RemoveServerAction removeServerAction, IAction secondaryAction) {
		this.removeAction = removeServerAction;
		this.secondaryAction = secondaryAction;
	}

	@Override
	public boolean isEnabled() {
		return removeAction.isEnabled() || secondaryAction.isEnabled(); 
	}
	
	@Override
	public void run() {
		if (removeAction.isEnabled()) {
			removeAction.run();
		}
		if (secondaryAction.isEnabled()){
			secondaryAction.run();
		}
		
	}

}
