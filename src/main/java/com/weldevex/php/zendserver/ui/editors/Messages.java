/*
 * Holds the editor and servers-view texts as static fields that NLS fills from the bundle when the
 * class loads.
 */
package com.weldevex.php.zendserver.ui.editors;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.weldevex.php.zendserver.ui.editors.messages"; //$NON-NLS-1$
	public static String ServerLableProvider_0;
	public static String ServerLableProvider_3;
	public static String ServersViewPart_3;
	public static String ServersViewPart_4;
	public static String ServersViewPart_5;
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}

	/**
	 * These fields come after the static block yet still get filled because they have no
	 * initializers; adding "= null" would reset them after initializeMessages runs.
	 */
	public static String CodeTraceEditorInput_InputTitle;
	public static String TracerEditor_1;
	public static String TracerEditor_2;

}
