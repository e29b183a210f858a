/*
 * Command handler that opens the event list page for one PHP server configuration. When the
 * server's zendserver_enabled attribute is "true", it builds a token URL from the host part of the
 * base URL, the port and the path attributes. It then POSTs the decrypted password inside a
 * progress dialog, reads a token from the XML reply and opens a workbench browser on the list page
 * with that token. An unconfigured server, an empty reply, a rejected token request or an I/O
 * failure goes to handleConfigServer, which may open the server edit wizard depending on a
 * remembered choice. Other failures are logged and shown in an error dialog.
 */
package com.weldevex.php.zendserver.ui.handlers;

import com.weldevex.php.zendserver.ui.Logger;
import com.weldevex.php.zendserver.ui.ServerUiPlugin;
import com.weldevex.php.zendserver.utils.IZendServerConstants;
import com.weldevex.php.zendserver.utils.ServerSecurityExcepton;
import com.weldevex.php.zendserver.utils.XMLParser;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.MessageDialogWithToggle;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.window.Window;
import org.eclipse.php.internal.server.core.Server;
import org.eclipse.php.internal.server.core.manager.ServersManager;
import org.eclipse.php.internal.server.ui.ServerEditWizardRunner;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.browser.IWebBrowser;
import org.eclipse.ui.browser.IWorkbenchBrowserSupport;
import org.weldevex.php.common.core.utils.crypto.InvalidEncryptionPrefixException;
import org.weldevex.php.common.core.utils.crypto.ZCrypt;

public class ServerEventListHandler extends AbstractHandler {

	/**
	 * Preference key under which MessageDialogWithToggle keeps the user's remembered answer.
	 */
	private static final String OPEN_SERVER_PREFERENCE_KEY = "OpenEventList.openServerPreference"; //$NON-NLS-1$
	
	private static final String LIST_EVENT_URL = "/index.php?loadCtrl=Monitor-Ui&loadActn=Issues-List&token=";//$NON-NLS-1$

	private static final String GETTOKEN_URL = "/index.php?controller=Systray&action=service&do=getToken";//$NON-NLS-1$

	private Server server;
	
	private static final String ERROR_LOADING_ZEND_SERVER_EVENTS_LIST_PAGE = HandlerMessages.ServerEventListHandler_0;
	
	public ServerEventListHandler(Server server) {
		this.server = server;
	}

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {   
	    // calculate the base
	    String base = server.getBaseURL();
	    // cut the base up to the port
	    int pIndex = base.indexOf(':');
	    if (pIndex > 0 ) {
	    	pIndex = base.indexOf(':', pIndex + 1);
	    	if (pIndex > 0) {
	    		base = base.substring(0,pIndex);
	    	}
	    }
		
		String serverEnabled = server.getAttribute(
				"zendserver_enabled", "false"); //$NON-NLS-1$ //$NON-NLS-2$
		// Only the exact value "true" enables the request; anything else falls through to the
		// configuration prompt.
		if (serverEnabled.equals("true")) { //$NON-NLS-1$
			final String serverUrl = server.getAttribute(
					"zendserver_defaulturl", "/ZendServer"); //$NON-NLS-1$ //$NON-NLS-2$
			String password = server.getAttribute(
					"zendserver_password", ""); //$NON-NLS-1$ //$NON-NLS-2$
			final String portNo = server.getAttribute(
					"zendserver_default_port", //$NON-NLS-1$
					IZendServerConstants.DEFAULT_PORT_NO);
			try {
				// The stored password is encrypted; a value without a valid prefix is sent as an
				// empty password.
				password = ZCrypt.decrypt(password);
			} catch (InvalidEncryptionPrefixException e1) {
				password = ""; //$NON-NLS-1$
			}
			try {
				final String baseUrl = base;
				
				final URL httpUrl = new URL(baseUrl + ":" + portNo + serverUrl + GETTOKEN_URL);//$NON-NLS-1$
				// The password goes in the POST body, so that it is kept out of the URL and its logs.
				final byte[] passwordParameter = ("password=" + URLEncoder.encode(password, "UTF-8")).getBytes("UTF-8"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				// Opening the connection sends nothing yet; the request goes out inside the
				// runnable, when the body is written.
				final HttpURLConnection  urlConnection = (HttpURLConnection)httpUrl.openConnection();
				ProgressMonitorDialog dialog = new ProgressMonitorDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell());
				IRunnableWithProgress runnable = new IRunnableWithProgress(){

					@Override
					public void run(IProgressMonitor monitor)
							throws InvocationTargetException, InterruptedException {
						try {
							Object content = null;
							// Must precede getOutputStream; with output enabled, HttpURLConnection
							// sends a POST.
							urlConnection.setDoOutput(true);
							urlConnection.getOutputStream().write(passwordParameter);
							content = urlConnection.getContent();
							
							if(content != null) {
								InputStream contentIS = (InputStream) content;
								String token = null;
								try {
									// A ServerSecurityExcepton from the parser is treated as a
									// configuration problem, not as an error dialog.
									token = new XMLParser().getToken(contentIS);
									// The list page uses the same host, port and path as the token
									// request, with the token appended.
									final String debugURL = baseUrl + ":" + portNo + serverUrl + LIST_EVENT_URL + token;//$NON-NLS-1$
									openBrowser(debugURL, baseUrl);
								} catch (ServerSecurityExcepton e) {
									handleConfigServer(HandlerMessages.ServerEventListHandler_6, HandlerMessages.ServerEventListHandler_9);
								} finally {
									contentIS.close();
								}												
							} else {
								handleConfigServer(HandlerMessages.ServerEventListHandler_6, HandlerMessages.ServerEventListHandler_7);								
							}
						} catch (IOException ioe) {
							// Connection failures are reported the same way as an empty reply.
							handleConfigServer(HandlerMessages.ServerEventListHandler_6, HandlerMessages.ServerEventListHandler_7);
						}
					}

				};
				try {
					// fork is false, so the runnable runs on the UI thread and cannot be
					// cancelled. That is why Display.getCurrent is available in the dialogs and in
					// openBrowser.
					dialog.run(false, false, runnable);
				} catch (InvocationTargetException e) {
					displayErrorDialog(e);
				} catch (InterruptedException e) {
					displayErrorDialog(e);
				}
			} catch (MalformedURLException e) {
				displayErrorDialog(e);
			} catch (IOException e) {
				displayErrorDialog(e);
			}			
		} else {
			// A server that is not enabled is offered for configuration instead.
			handleConfigServer(HandlerMessages.ServerEventListHandler_10, HandlerMessages.ServerEventListHandler_11);
		}
		return null;
	}

	
	private void displayErrorDialog(Exception e){
		Logger.logException(e);
		String m = e.getMessage();
		// An exception without a message shows only the generic text; otherwise the message is
		// added in parentheses.
		if (m == null || m.length() <= 0) {
			m = ERROR_LOADING_ZEND_SERVER_EVENTS_LIST_PAGE;
		} else {
			m = ERROR_LOADING_ZEND_SERVER_EVENTS_LIST_PAGE + " (" + m + ")" ;//$NON-NLS-1$ //$NON-NLS-2$
		}
		MessageDialog.openError(
				Display.getCurrent().getActiveShell(),
				HandlerMessages.ServerEventListHandler_1, m);
	}
	
	private void handleConfigServer(String title, String message) {
		IPreferenceStore store = ServerUiPlugin.getDefault().getPreferenceStore();
		
		Shell defaultShell= PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();

		// Holds ALWAYS, NEVER, or anything else when the user has not yet chosen.
		String openPreference= store.getString(OPEN_SERVER_PREFERENCE_KEY); 
		
		// ALWAYS opens the wizard without asking, and NEVER shows only the error. Any other value
		// asks yes or no, and the toggle stores the answer under the key.
		if (MessageDialogWithToggle.ALWAYS.equals(openPreference)) {
			showServerEditDialog(); 
		} else if (MessageDialogWithToggle.NEVER.equals(openPreference)) {
			MessageDialog.openError(defaultShell, title, HandlerMessages.bind(message, ""));   //$NON-NLS-1$
		} else { 
			// The message is bound with ServerEventListHandler_8 here, but with an empty string in
			// the NEVER case.
			MessageDialogWithToggle dialog= MessageDialogWithToggle.openYesNoQuestion(defaultShell, title, HandlerMessages.bind(message, HandlerMessages.ServerEventListHandler_8), null, false, store, OPEN_SERVER_PREFERENCE_KEY);
			if (dialog.getReturnCode() == IDialogConstants.YES_ID) {
				showServerEditDialog(); 
			}
		}			
	}

	
	private void showServerEditDialog() {
		// On cancel nothing is saved; otherwise ServersManager.save persists the edited server.
		if (ServerEditWizardRunner.runWizard(server) == Window.CANCEL){
			return;
		}
		ServersManager.save();
	}
	
	private void openBrowser(final String debugURL, final String baseUrl) {
		
		// Deferred with asyncExec, so the browser opens on the UI thread after the progress
		// dialog's runnable has returned.
		Display.getCurrent().asyncExec(new Runnable() {

			@Override
			public void run() {
				int browserStyle = IWorkbenchBrowserSupport.LOCATION_BAR | IWorkbenchBrowserSupport.NAVIGATION_BAR | IWorkbenchBrowserSupport.STATUS;
				
				IWorkbenchBrowserSupport browserSupport = PlatformUI.getWorkbench().getBrowserSupport();
				try {
					// baseUrl is the browser id, so later requests to the same host reuse one
					// browser instance instead of opening new ones.
					IWebBrowser browser = browserSupport.createBrowser(browserStyle, HandlerMessages.ServerEventListHandler_12, baseUrl, debugURL);
					browser.openURL(new URL(debugURL));
				} catch (PartInitException e) {
					displayErrorDialog(e);
				} catch (MalformedURLException e) {
					displayErrorDialog(e);
				}
				
			}
			
		});
		
	}

}
