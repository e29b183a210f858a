/*
 * Read-only editor that shows a trace inside an SWT Browser, as an HTML page embedding a Flash
 * tracing GUI served from localhost on a port taken from preferences. When its control is created
 * it makes an OpenInEditorObserver the only observer of EventHandler.observable, so events from
 * that observable are turned into jobs that open sources. refresh(file) builds the page for one
 * trace file and loads it into the browser, and dispose stops the Jetty server. Saving does
 * nothing and the editor never reports itself dirty.
 */
package com.weldevex.php.zendserver.ui.editors;

import com.weldevex.php.zendserver.core.jetty.EventHandler;
import com.weldevex.php.zendserver.core.jetty.JettyServerManager;
import com.weldevex.php.zendserver.ui.ServerUiPlugin;
import com.weldevex.php.zendserver.ui.preferences.ServerTracerPreferencePage;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.util.Observer;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTError;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.EditorPart;

public class CodeTraceEditor extends EditorPart {

	public static final String ID = "com.weldevex.php.zendserver.ui.codeTraceEditor"; //$NON-NLS-1$
	
	private static final String HTTP_LOCALHOST = "http://localhost:";
	
	private Browser browser;



	public CodeTraceEditor() {
		super();
	}

	@Override
	public void doSave(IProgressMonitor monitor) {
	}

	@Override
	public void doSaveAs() {
	}

	@Override
	public void init(IEditorSite site, IEditorInput input)
			throws PartInitException {
		setSite(site);
		setInput(input);
	}

	@Override
	public boolean isDirty() {
		return false;
	}

	@Override
	public boolean isSaveAsAllowed() {
		return false;
	}

	@Override
	public void createPartControl(Composite parent) {
		parent.setLayout(new FillLayout());
		try {
			// Each observer schedules its own job per event, so clearing first keeps a second
			// editor from having every event handled twice.
			EventHandler.observable.deleteObservers();
			Observer openInEditor = new OpenInEditorObserver();
			EventHandler.observable.addObserver(openInEditor);		

			browser = new Browser(parent, SWT.NONE);
			// An empty name makes getText return an empty string, so the browser starts blank.
			refresh(""); //$NON-NLS-1$
		} catch (SWTError e) {
			ServerUiPlugin.log(e);
		}
	}

	@Override
	public void setFocus() {
		if (browser != null) {
			browser.setFocus();
		}
	}
	
	public void refresh(String file){
		try {
			String content = getText(file);
			// Ignored without a browser, as setFocus does.
			if (browser != null) {
				browser.setText(content);
			}
		} catch (IOException e){
			ServerUiPlugin.log(e);
		}
	}

	@Override
	public void dispose() {
		try {
			// Stopping the server may fail; the failure is logged so that super.dispose still
			// runs.
			JettyServerManager.stopJettyServer();
		} catch (Exception e) {
			ServerUiPlugin.log(e);
		}
		super.dispose();
	}
		
	private String getText(String file) throws IOException {
		// Returns before the preference store is read, so the initial blank refresh needs no port.
		if ("".equals(file))
			return ""; //$NON-NLS-1$

		IPreferenceStore preferenceStore = ServerUiPlugin.getDefault().getPreferenceStore();
		int port = preferenceStore.getInt(ServerTracerPreferencePage.TRACER_VIEW_PORT_NUM);
		if(port == 0) {
			port = preferenceStore.getDefaultInt(ServerTracerPreferencePage.TRACER_VIEW_PORT_NUM);
		}
		String rootUrl = HTTP_LOCALHOST + port + "/"; //$NON-NLS-1$

		// Only the url value is URL-encoded: for file "a b" and port 8080 it becomes
		// http%3A%2F%2Flocalhost%3A8080%2Fa+b, while id gets "a b" as it is. The trailing quote
		// closes the flashVars attribute that each use below opens.
		String flashVariables = "studio=1&url="
					 + URLEncoder.encode(rootUrl + file, "UTF-8") //$NON-NLS-1$
					 + "&id=" + file //$NON-NLS-1$
					 + "&port=" + port + "\""; //$NON-NLS-1$ //$NON-NLS-2$

		
		// This markup ends up inside a single-quoted JavaScript document.write call, so it may use
		// only double quotes; a single quote would end that string early.
		String flexContent = 
				"<body bgcolor=\"#869ca7\">" + //$NON-NLS-1$
				"\t  \t<object classid=\"clsid:D27CDB6E-AE6D-11cf-96B8-444553540000\" "
						+ "\t\t\tid=\"tracing\" width=\"100%\" height=\"100%\"" //$NON-NLS-1$
						+ "\t\t\t\t\t\t\t\t\t\t\tcodebase=\"http://fpdownload.macromedia.com/get/flashplayer/current/swflash.cab\">" //$NON-NLS-1$
						+ "\t\t\t\t\t\t<param name=\"movie\" value=\"" //$NON-NLS-1$
						+ rootUrl + "tracingGui.swf\" />" //$NON-NLS-1$
						+ "\t\t\t\t\t  \t\t\t" //$NON-NLS-1$
						+ "\t\t\t<param name=\"quality\" value=\"high\" />                                  "
						+ "\t\t\t<param name=\"bgcolor\" value=\"#869ca7\" />\t\t\t\t   "
						+ "\t\t\t<param name=\"allowScriptAccess\" value=\"sameDomain\" />\t\t   "
						+ "\t\t\t<param name=\"flashVars\" value=\""//$NON-NLS-1$
						+ flashVariables + " />\t\t\t   "
						+ "\t\t\t<embed src=\"" + rootUrl + "tracingGui.swf\" quality=\"high\" bgcolor=\"#869ca7\"\t\t   "//$NON-NLS-1$ //$NON-NLS-2$
						+ "\t\t\t\twidth=\"100%\" height=\"100%\" name=\"tracing\" align=\"middle\" " //$NON-NLS-1$
						+ "\t\t\t\tplay=\"true\"\t\t\t\t\t\t\t "//$NON-NLS-1$
						+ "\t\t\t\tloop=\"false\"\t\t\t\t\t\t\t "//$NON-NLS-1$
						+ "\t\t\t\tquality=\"high\"\t\t\t\t\t\t "//$NON-NLS-1$
						+ "\t\t\t\tflashVars=\"" + flashVariables //$NON-NLS-1$
						+ "\t\t\t\tallowScriptAccess=\"sameDomain\"                            "
						+ "\t\t\t\ttype=\"application/x-shockwave-flash\"\t\t\t    "
						+ "\t\t\t\tpluginspage=\"http://www.adobe.com/go/getflashplayer\">    "
						+ "\t\t\t</embed>\t\t\t\t\t\t\t    "
						+ "\t\t</object>\t\t\t\t\t\t\t\t    "
						+ "</body>";									    //$NON-NLS-1$


		return getHtmlText(flexContent);
	}

	
	private String getHtmlText(String flexContent) {
		
		// The page inlines detect.js and then, in the browser, calls PluginDetect.isMinVersion,
		// which that script is expected to define. When Flash is found it writes the Flash markup.
		// Otherwise it writes the two messages followed by navigator details, to help diagnose the
		// missing plugin.
		return " <html><head><meta http-equiv='Content-Type' content='text/html; charset=iso-8859-1'>" + //$NON-NLS-1$
			" <script type='text/javascript' >" + //$NON-NLS-1$
			getJs() + 	
			"</script>" + //$NON-NLS-1$
			"</head><body>" + //$NON-NLS-1$
			"<script type='text/javascript'>" + //$NON-NLS-1$
			"var version = PluginDetect.isMinVersion('Flash', '0');" + //$NON-NLS-1$
			"if(version>=0){" + //$NON-NLS-1$
			"document.write('" + flexContent + "');" + //$NON-NLS-1$ //$NON-NLS-2$
			"}" + //$NON-NLS-1$
			"else{" + //$NON-NLS-1$
			"document.write('" + Messages.TracerEditor_1 + "');" + //$NON-NLS-1$ //$NON-NLS-2$
			"document.write('<br /><br />');" + //$NON-NLS-1$
			"document.write('" + Messages.TracerEditor_2 + "');" + //$NON-NLS-1$ //$NON-NLS-2$
			"document.write('<br /><br />');" + //$NON-NLS-1$
			"document.write('Browser Name:' + navigator.appName);" + //$NON-NLS-1$
			"document.write('<br /><br />');" + //$NON-NLS-1$
			"document.write('Browser Version:' + navigator.appVersion);" + //$NON-NLS-1$
			"document.write('<br /><br />');" + //$NON-NLS-1$
			"document.write('Cookies Enabled:' + navigator.cookieEnabled);" + //$NON-NLS-1$
			"document.write('<br /><br />');" + //$NON-NLS-1$
			"document.write('Platform: ' + navigator.platform);" + //$NON-NLS-1$
			"document.write('<br /><br />');" + //$NON-NLS-1$
			"document.write('User-agent header: ' + navigator.userAgent);" + //$NON-NLS-1$
			"}" + //$NON-NLS-1$
			"</script>" + //$NON-NLS-1$
			"</body></html>"; //$NON-NLS-1$
	}
	
	private String getJs() {
		// Loaded from the classpath next to this class, in the same package.
		InputStream stream = CodeTraceEditor.class.getResourceAsStream("detect.js");//$NON-NLS-1$ 
		InputStreamReader reader = new InputStreamReader(stream);
		StringBuffer contents = new StringBuffer();
		try{
			BufferedReader input = new BufferedReader(reader);
			try {
		      String line = null; 
		      while(( line = input.readLine()) != null){
		        contents.append(line);
		        // Lines are joined again with the platform separator, so the result always ends
		        // with one.
		        contents.append(System.getProperty("line.separator")); //$NON-NLS-1$
		      }
		    } finally {
		    	input.close();
		    }
		} catch (IOException e) {	
			// A read failure is logged, and whatever was read so far is still returned.
			ServerUiPlugin.log(e);
		}
	    return contents.toString();
	}
	
}
