// Stand-in for the maker's string encryption (org.weldevex.php.common.core.utils.crypto): AES with a fixed key, Base64 text marked "{zc}".
package org.weldevex.php.common.core.utils.crypto;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypted text is "{zc}" followed by the Base64 of a random 12-byte IV and the AES-GCM cipher text.
 */
public class ZCrypt {

	private static final String PREFIX = "{zc}"; //$NON-NLS-1$

	private static final int IV_LENGTH = 12;

	public static String encrypt(String text) {
		byte[] iv = new byte[IV_LENGTH];
		new SecureRandom().nextBytes(iv);
		byte[] encrypted = crypt(Cipher.ENCRYPT_MODE, iv, text.getBytes(StandardCharsets.UTF_8));
		return PREFIX + Base64.getEncoder().encodeToString(
				ByteBuffer.allocate(iv.length + encrypted.length).put(iv).put(encrypted).array());
	}

	/** "" for "" (nothing to decrypt); throws when other text lacks the prefix or is not the output of encrypt. */
	public static String decrypt(String text) throws InvalidEncryptionPrefixException {
		if ("".equals(text)) { //$NON-NLS-1$
			return text;
		}
		if (text == null || !text.startsWith(PREFIX)) {
			throw new InvalidEncryptionPrefixException("Not an encrypted text"); //$NON-NLS-1$
		}
		try {
			byte[] data = Base64.getDecoder().decode(text.substring(PREFIX.length()));
			return new String(crypt(Cipher.DECRYPT_MODE, Arrays.copyOf(data, IV_LENGTH),
					Arrays.copyOfRange(data, IV_LENGTH, data.length)), StandardCharsets.UTF_8);
		} catch (IllegalArgumentException | IllegalStateException e) {
			throw new InvalidEncryptionPrefixException("Not an encrypted text: " + e.getMessage()); //$NON-NLS-1$
		}
	}

	private static byte[] crypt(int mode, byte[] iv, byte[] input) {
		try {
			byte[] key = Arrays.copyOf(MessageDigest.getInstance("SHA-256") //$NON-NLS-1$
					.digest("stand-in key material".getBytes(StandardCharsets.UTF_8)), 16); //$NON-NLS-1$
			Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding"); //$NON-NLS-1$
			cipher.init(mode, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, iv)); //$NON-NLS-1$
			return cipher.doFinal(input);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}
}
