// Stand-in for the maker's crypto error (org.weldevex.php.common.core.utils.crypto): the text is not ZCrypt output.
package org.weldevex.php.common.core.utils.crypto;

public class InvalidEncryptionPrefixException extends Exception {

	private static final long serialVersionUID = 1L;

	public InvalidEncryptionPrefixException(String message) {
		super(message);
	}
}
