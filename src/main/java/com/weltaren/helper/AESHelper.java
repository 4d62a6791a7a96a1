/*
 * Encrypts and decrypts strings with AES under a 128-bit key derived from a seed string, carrying
 * ciphertext as uppercase hexadecimal. The public encrypt turns the seed into key bytes with
 * getRawKey, runs the byte-level encrypt, then hex-encodes the result. The public decrypt reverses
 * this: it hex-decodes with toByte and then runs the byte-level decrypt. Decrypting needs the same
 * seed that was used to encrypt. The hex helpers are also public for converting plain strings.
 */
package com.weltaren.helper;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class AESHelper {	

	private static final String ENCRYPT_ALGO			= "AES";

	private static final String LOGTAG					= "AESHelper ";
	private static final String TAG						= "N21Mobile";

	private static final String HEX = "0123456789ABCDEF";

	public static void Log_E(String msg)
	{
		msg = LOGTAG + msg;
	}

	public static String decrypt(String seed, String encrypted)
			throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		// getBytes and new String with no charset use the platform default, so both the seed bytes
		// and the returned text depend on the device charset.
		byte[] rawKey = getRawKey(seed.getBytes());
		// The input must be hex as produced by encrypt; a non-hex pair makes toByte throw
		// NumberFormatException.
		byte[] decrypted = decrypt(rawKey, toByte(encrypted));
		return new String(decrypted);
	}

	public static String encrypt(String seed, String cleartext)
			throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		byte[] rawKey = getRawKey(seed.getBytes());
		byte[] result = encrypt(rawKey, cleartext.getBytes());
		return toHex(result);
	}

	private static byte[] getRawKey(byte[] seed) throws  NoSuchAlgorithmException {
		KeyGenerator kgen = KeyGenerator.getInstance(ENCRYPT_ALGO);

		// seeded SHA1PRNG from the app's own provider, so the same seed gives the same key
		SecureRandom sr = SecureRandom.getInstance("SHA1PRNG", new CryptoProvider());
		sr.setSeed(seed);

		// A 128-bit request makes the generated key 16 bytes, drawn from sr after it has been
		// seeded.
		kgen.init(128, sr);
		SecretKey skey = kgen.generateKey();
		return skey.getEncoded();
	}

	private static byte[] encrypt(byte[] raw, byte[] clear) throws  InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException{
		// raw is always the 16-byte key from getRawKey, because the public encrypt is the only
		// caller of this method.
		SecretKeySpec skeySpec = new SecretKeySpec(raw, ENCRYPT_ALGO);
		Cipher cipher = Cipher.getInstance(ENCRYPT_ALGO);
		cipher.init(Cipher.ENCRYPT_MODE	, skeySpec);
		byte[] encrypted = cipher.doFinal(clear);
		Log_E("encrypt encrypted " + encrypted);
		return encrypted;
	}

	private static byte[] decrypt(byte[] raw, byte[] encrypted) throws 
	NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, BadPaddingException, IllegalBlockSizeException {
		SecretKeySpec skeySpec = new SecretKeySpec(raw, ENCRYPT_ALGO);
		Cipher cipher = Cipher.getInstance(ENCRYPT_ALGO);
		cipher.init(Cipher.DECRYPT_MODE	, skeySpec);
		byte[] decrypted = cipher.doFinal(encrypted);
		Log_E("decrypt decrypted " + decrypted);
		return decrypted;
	}

	public static String toHex(String txt) {
		return toHex(txt.getBytes());
	}
	public static String fromHex(String hex) {
		return new String(toByte(hex));
	}

	public static byte[] toByte(String hexString) {
		// An odd-length string drops its last character: "0A1" gives len 1 and the single byte
		// 0x0A.
		int len = hexString.length()/2;
		byte[] result = new byte[len];
		for (int i = 0; i < len; i++)
			result[i] = Integer.valueOf(hexString.substring(2*i, 2*i+2), 16).byteValue();
		return result;
	}

	public static String toHex(byte[] buf) {
		// A null array gives an empty string instead of an exception.
		if (buf == null)
			return "";
		StringBuffer result = new StringBuffer(2*buf.length);
		for (int i = 0; i < buf.length; i++) {
			appendHex(result, buf[i]);
		}
		return result.toString();
	}
	private static void appendHex(StringBuffer sb, byte b) {
		// The mask after the shift undoes sign extension: for byte -1, b>>4 is -1, and &0x0f makes
		// it 15, so the output is "FF".
		sb.append(HEX.charAt((b>>4)&0x0f)).append(HEX.charAt(b&0x0f));
	}
}
