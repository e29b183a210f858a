package com.weldevex.php.zendserver.utils;

/**
 * The server GUI refused the password.
 */
public class ServerSecurityExcepton extends Exception {

	private static final long serialVersionUID = 1L;

	public ServerSecurityExcepton(String message) {
		super(message);
	}
}
