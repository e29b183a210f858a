package com.weldevex.php.zendserver.utils;

public interface IZendServerConstants {

	/** the server GUI's default port */
	public static final String DEFAULT_PORT_NO = "10081"; //$NON-NLS-1$
}
