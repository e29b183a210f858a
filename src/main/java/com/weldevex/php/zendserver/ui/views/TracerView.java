/*
 * Hosts an embedded Mozilla browser that shows a Flash tracing GUI served from localhost on a port
 * taken from preferences. createPartControl installs an OpenInEditorObserver and loads an empty
 * page. setPageContent builds the HTML: buildFlashPage embeds the SWF with flashVars pointing at
 * the trace URL, and buildDetectPage wraps that markup in a script that writes it only when Flash
 * is detected. Disposing the view stops the Jetty server.
 */
package com.weldevex.php.zendserver.ui.views;

import com.weldevex.php.zendserver.core.jetty.EventHandler;
import com.weldevex.php.zendserver.core.jetty.JettyServerManager;
import com.weldevex.php.zendserver.ui.ServerUiPlugin;
import com.weldevex.php.zendserver.ui.preferences.ServerTracerPreferencePage;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTError;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.part.ViewPart;

public class TracerView extends ViewPart {

	/**
	 * Id under which the perspective factory adds this view.
	 */
	public static final String viewId = "com.weldevex.php.zendserver.tracer.ui.views.TracerView"; //$NON-NLS-1$
	/**
	 * Prefix of every URL the page loads; buildFlashPage appends the port and path.
	 */
	private static final String baseUrl = "http://localhost:"; //$NON-NLS-1$
	/**
	 * Stays null if the Mozilla engine cannot be created.
	 */
	private Browser browser;
	
	public void createPartControl(Composite parent) {
		parent.setLayout(new FillLayout());
		
		try {
			// Removes every existing observer first, so tracer events reach only the observer of
			// the newest view instance.
			EventHandler.observable.deleteObservers();
			OpenInEditorObserver observer = new OpenInEditorObserver();
			EventHandler.observable.addObserver(observer);
			
			// Throws SWTError where no Mozilla engine is available; it is logged and browser stays
			// null, which setFocus and setPageContent check.
			browser = new Browser(parent, SWT.MOZILLA);
			// An empty URL makes buildFlashPage return an empty string, so the view starts blank.
			setPageContent(""); //$NON-NLS-1$
			
		} catch (SWTError e) {
			ServerUiPlugin.log(e);
		}
	}
	
	private String buildFlashPage(String pageUrl) throws IOException {
		if ("".equals(pageUrl)) { //$NON-NLS-1$
			return ""; //$NON-NLS-1$
		}
		
		IPreferenceStore store = ServerUiPlugin.getDefault().getPreferenceStore();
		int port = store.getInt(ServerTracerPreferencePage.TRACER_VIEW_PORT_NUM);
		// A port of 0 is replaced by the preference's default value.
		if (port == 0) port = store.getDefaultInt(ServerTracerPreferencePage.TRACER_VIEW_PORT_NUM);
		String file = "tracingGui.swf"; //$NON-NLS-1$
		StringBuilder vars = new StringBuilder("studio=1&url="); //$NON-NLS-1$

		String masterUrl = baseUrl + port + "/"; //$NON-NLS-1$
		String url = masterUrl + pageUrl;
		// Only the url variable is encoded, because its ':' and '/' characters would otherwise
		// break the flashVars query string; id and port are appended raw.
		vars.append(URLEncoder.encode(url, "UTF-8")); //$NON-NLS-1$
		vars.append("&id=").append(pageUrl); //$NON-NLS-1$
		// The trailing quote closes the flashVars attribute that both the object param and the
		// embed tag open just before appending vars.
		vars.append("&port=").append(port).append("\""); //$NON-NLS-1$ //$NON-NLS-2$
		
		StringBuilder sb = new StringBuilder();
		// The markup contains no newlines or single quotes, because buildDetectPage places it
		// inside a single-quoted JavaScript string literal, and either character would end that
		// literal.
		sb.append("<body bgcolor=\"#869ca7\">");   //$NON-NLS-1$
		sb.append("\t  \t<object classid=\"clsid:D27CDB6E-AE6D-11cf-96B8-444553540000\" ");
		sb.append("\t\t\tid=\"tracing\" width=\"100%\" height=\"100%\"\t\t\t\t\t\t\t\t\t\t\t");
		sb.append("codebase=\"http://fpdownload.macromedia.com/get/flashplayer/current/swflash.cab\">");  
		sb.append("\t\t\t\t\t\t<param name=\"movie\" value=\"").append(masterUrl).append(file).append("\" />");
		sb.append("\t\t\t\t\t  \t\t\t");  
		sb.append("\t\t\t<param name=\"quality\" value=\"high\" />                                  ");  
		sb.append("\t\t\t<param name=\"bgcolor\" value=\"#869ca7\" />\t\t\t\t   ");  
		sb.append("\t\t\t<param name=\"allowScriptAccess\" value=\"sameDomain\" />\t\t   ");  
		sb.append("\t\t\t<param name=\"flashVars\" value=\"").append(vars).append(" />\t\t\t   ");  
		sb.append("\t\t\t<embed src=\"").append(masterUrl).append(file).append("\" quality=\"high\" bgcolor=\"#869ca7\"\t\t   ");  
		sb.append("\t\t\t\twidth=\"100%\" height=\"100%\" name=\"tracing\" align=\"middle\" ");  
		sb.append("\t\t\t\tplay=\"true\"\t\t\t\t\t\t\t ");  
		sb.append("\t\t\t\tloop=\"false\"\t\t\t\t\t\t\t ");  
		sb.append("\t\t\t\tquality=\"high\"\t\t\t\t\t\t ");  
		sb.append("\t\t\t\tflashVars=\"").append(vars); 
		sb.append("\t\t\t\tallowScriptAccess=\"sameDomain\"                            ");  
		sb.append("\t\t\t\ttype=\"application/x-shockwave-flash\"\t\t\t    ");  
		sb.append("\t\t\t\tpluginspage=\"http://www.adobe.com/go/getflashplayer\">    ");  
		sb.append("\t\t\t</embed>\t\t\t\t\t\t\t    ");
		sb.append("\t\t</object>\t\t\t\t\t\t\t\t    ");  
		sb.append("</body>");  
		
		return buildDetectPage(sb.toString());
	}
	
	// Shows the Flash page if a Flash plugin is detected, otherwise a diagnostic message
	private static String buildDetectPage(String flashPage) {
		// detect.js is inlined in the head, so PluginDetect is defined before the body script
		// calls it.
		StringBuilder sb = new StringBuilder();
		sb.append(" <html><head><meta http-equiv='Content-Type' content='text/html; charset=iso-8859-1'>"); //$NON-NLS-1$
		sb.append(" <script type='text/javascript' >").append(readDetectScript()).append("</script>"); //$NON-NLS-1$ //$NON-NLS-2$
		sb.append("</head>"); //$NON-NLS-1$
		sb.append("<body>"); //$NON-NLS-1$
		sb.append("<script type='text/javascript'>"); //$NON-NLS-1$
		sb.append("var version = PluginDetect.isMinVersion('Flash', '0');"); //$NON-NLS-1$
		// Any result of 0 or more is treated as Flash present; anything lower takes the diagnostic
		// branch.
		sb.append("if(version>=0){"); //$NON-NLS-1$
		sb.append("document.write('"); //$NON-NLS-1$
		sb.append(flashPage);
		sb.append("');}"); //$NON-NLS-1$
		// The else branch writes both localized messages, then the browser name, version, cookie
		// setting, platform and user agent, with blank lines between them.
		sb.append("else{document.write('").append(Messages.TracerView_10).append("');"); //$NON-NLS-1$ //$NON-NLS-2$
		
		sb.append("document.write('<br /><br />');"); //$NON-NLS-1$
		sb.append("document.write('").append(Messages.TracerView_3).append("');"); //$NON-NLS-1$ //$NON-NLS-2$
		
		sb.append("document.write('<br /><br />');"); //$NON-NLS-1$
		sb.append("document.write('Browser Name:' + navigator.appName);"); //$NON-NLS-1$
		sb.append("document.write('<br /><br />');"); //$NON-NLS-1$
		sb.append("document.write('Browser Version:' + navigator.appVersion);"); //$NON-NLS-1$
		sb.append("document.write('<br /><br />');"); //$NON-NLS-1$
		sb.append("document.write('Cookies Enabled:' + navigator.cookieEnabled);"); //$NON-NLS-1$
		sb.append("document.write('<br /><br />');"); //$NON-NLS-1$
		sb.append("document.write('Platform: ' + navigator.platform);"); //$NON-NLS-1$
		sb.append("document.write('<br /><br />');"); //$NON-NLS-1$
		sb.append("document.write('User-agent header: ' + navigator.userAgent);"); //$NON-NLS-1$
		
		// Closes the else block opened with the first message.
		sb.append("}"); //$NON-NLS-1$
		sb.append("</script>"); //$NON-NLS-1$
		sb.append("</body></html>"); //$NON-NLS-1$
		return sb.toString();
	}
	
	/**
	 * Reads detect.js from this class's package line by line, rejoining the lines with the system
	 * line separator. On an IOException it prints the trace and returns whatever was read.
	 */
	private static String readDetectScript() {
		InputStream inputStream = TracerView.class.getResourceAsStream("detect.js"); //$NON-NLS-1$
		InputStreamReader streamReader = new InputStreamReader(inputStream);
		 StringBuffer buffer = new StringBuffer();
		 try {
			BufferedReader reader = new BufferedReader(streamReader);
			try {
				String line = null;
				while ((line = reader.readLine()) != null) {
					buffer.append(line).append(System.getProperty("line.separator")); //$NON-NLS-1$
				}
			} finally {
				// Closing the BufferedReader also closes the wrapped reader and stream.
				reader.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return buffer.toString();
	}

	public void setFocus() {
		if (browser != null) {
			browser.setFocus();
		}
	}
	
	/**
	 * Rebuilds the whole page for url and replaces the browser content; an empty url clears it.
	 */
	public void setPageContent(String url) {
		try {
			String pageHtml = buildFlashPage(url);
			// Ignored without a browser, as setFocus does.
			if (browser != null) {
				browser.setText(pageHtml);
			}
		} catch (IOException e) {
			ServerUiPlugin.log(e);
		}
	}
	
	/**
	 * OpenInEditorObserver increments this on each update while ServerUiPlugin.stateFlag is
	 * non-zero; dispose reads it.
	 */
	public static int updateCount = 0;

	@Override
	public void dispose() {
		// The count is read before shutdown; a non-zero value increments ServerUiPlugin.stateFlag
		// after super.dispose.
		int count = updateCount;
		try {
			// Any failure while stopping Jetty is logged, so super.dispose still runs.
			JettyServerManager.stopJettyServer();
		} catch (Exception e) {
			ServerUiPlugin.log(e);
		}
		super.dispose();
		if (count != 0) {
			ServerUiPlugin.stateFlag++;
		}
	}
}
