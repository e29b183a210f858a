package com.weldevex.php.zendserver.ui.preferences;

import com.weldevex.php.zendserver.ui.Logger;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.php.internal.server.core.Server;
import org.eclipse.php.internal.ui.wizards.CompositeWizardFragment;
import org.eclipse.php.internal.ui.wizards.IWizardHandle;
import org.eclipse.php.internal.ui.wizards.WizardControlWrapper;
import org.eclipse.swt.widgets.Composite;

/**
 * This is a main panel which allows enabling of ZendServer GUI integration.
 */
public class ZendServerWizardFragment extends CompositeWizardFragment {

	protected ZendServerCompositeFragment comp;

	protected Server server = null;
	
	public Composite getComposite() {
		return comp;
	}
	
    public Composite createComposite(Composite parent, IWizardHandle wizard) {
        // Created in non-editing mode, so there is no server at construction. The server is
        // supplied later through enter().
        comp = new ZendServerCompositeFragment(parent, new WizardControlWrapper(wizard), false);
        return comp;
    }
    
	/*
	 * If a composite is already created and a server object exists, set it on the composite.
	 */
	public void enter() {
		if (comp != null) {		    
			try {
				// Reads the wizard model's "server" entry. When it is null, the composite keeps
				// its current data.
				server = (Server) getWizardModel().getObject("server"); //$NON-NLS-1$
				if (server != null) {
					comp.setData(server);	
				}
			} catch (Exception e) {
				Logger.logException(e);
			}
		
		} else {
			Logger.log(IStatus.ERROR, "Could not display the Servers wizard (component is null)."); //$NON-NLS-1$
		}
	}
	
	@Override
	public boolean isComplete() {
		// Before the composite exists, completeness depends only on the superclass. After that,
		// both must be complete.
		if (comp == null) {
			return super.isComplete();
		} else if (super.isComplete() && comp.isComplete()) {
			return true;
		} else {
			return false;
		}
	} 
	
	/**
	 * Stores the values entered in the composite.
	 */
	public void exit() {
		// Saves into the server passed in by enter(). Exceptions are ignored so that leaving the
		// page is never blocked.
		try {
			if (comp != null) {
				comp.performOk();
			}
		} catch (Exception e) {
			// do nothing
		}
	}
}
