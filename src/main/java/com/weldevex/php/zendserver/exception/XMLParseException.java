package com.weldevex.php.zendserver.exception;

/**
 * An event file that cannot be read or does not match its schema; the message says why.
 */
public class XMLParseException extends Exception {

	private static final long serialVersionUID = 1L;

	public XMLParseException(String message, Throwable cause) {
		super(message, cause);
	}
}
