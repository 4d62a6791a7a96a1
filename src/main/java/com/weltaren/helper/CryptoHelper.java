/*
 * Encrypts and decrypts strings with an AES key that PBKDF2 with HMAC-SHA1 derives from the static
 * password field, carrying ciphertext as uppercase hex. cipher and decipher each derive the key
 * again on every call. decipher can only recover text if password holds the same value it had when
 * cipher ran.
 */
package com.weltaren.helper;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptoHelper {

	private static final String ALGORITHM = "AES";
	/**
	 * This field is package-private and not final, so same-package code can reassign it, and each
	 * call reads its current value.
	 */
	static String password = "YOUR_PASSWORD_HERE";
	private static final String HEX = "0123456789ABCDEF";

	public static String cipher(String data) throws InvalidKeyException,
	NoSuchAlgorithmException, InvalidKeySpecException,
	BadPaddingException, IllegalBlockSizeException,
	NoSuchPaddingException {

		// PBEKeySpec with 128 and 256 means 128 iterations and a 256-bit output, so
		// key.getEncoded() is 32 bytes and AES runs with a 256-bit key.
		SecretKeyFactory skf = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
		// the password doubles as the salt
		Key key = skf.generateSecret(new PBEKeySpec(password.toCharArray(),
				password.getBytes(), 128, 256));

		SecretKeySpec k = new SecretKeySpec(key.getEncoded(),ALGORITHM);

		Cipher cipher = Cipher.getInstance(ALGORITHM);
		cipher.init(Cipher.ENCRYPT_MODE, k);

		// data.getBytes() and new String in decipher use the platform default charset, so both
		// ends must share it.
		byte[] results = cipher.doFinal(data.getBytes());
		return toHex(results);
	}

	public static String decipher(String data) throws InvalidKeyException,
	NoSuchAlgorithmException, InvalidKeySpecException,
	BadPaddingException, IllegalBlockSizeException,
	NoSuchPaddingException {

		SecretKeyFactory skf = SecretKeyFactory
				.getInstance("PBKDF2WithHmacSHA1");
		Key key = skf.generateSecret(new PBEKeySpec(password.toCharArray(),
				password.getBytes(), 128, 256));
		SecretKeySpec k = new SecretKeySpec(key.getEncoded(), ALGORITHM);
		Cipher cipher = Cipher.getInstance(ALGORITHM);
		cipher.init(Cipher.DECRYPT_MODE, k);
		// data must be the hex that cipher produced; otherwise toByte or doFinal throws.
		return new String(cipher.doFinal(toByte(data)));
	}

	private static byte[] toByte(String hexString) {
		// As in AESHelper, an odd trailing hex digit is dropped, for example "ABC" yields one
		// byte, 0xAB.
		int len = hexString.length()/2;
		byte[] result = new byte[len];
		for (int i = 0; i < len; i++)
			result[i] = Integer.valueOf(hexString.substring(2*i, 2*i+2), 16).byteValue();
		return result;
	}

	public static String toHex(byte[] raw) {
		// There is no null check here, so a null array throws NullPointerException.
		StringBuffer buffer = new StringBuffer(2 * raw.length);
		for (int i = 0; i < raw.length; i++) {
			buffer.append(HEX.charAt((raw[i] >> 4) & 0x0f)).append(
					HEX.charAt(raw[i] & 0x0f));
		}
		return buffer.toString();
	}
}
