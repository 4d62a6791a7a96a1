package com.weltaren.helper;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.SecureRandomSpi;

/**
 * The app's own provider of a "SHA1PRNG" whose output follows only from the seeds given to it:
 * AESHelper seeds it with its password, so the same password always gives the same AES key.
 */
public final class CryptoProvider extends Provider {

	public CryptoProvider() {
		super("N21Crypto", "1.0", "SHA1PRNG that gives the same bytes for the same seed");
		// Callers get this generator by asking this provider for "SHA1PRNG", so the name must stay
		// as it is.
		put("SecureRandom.SHA1PRNG", SHA1PRNG.class.getName());
	}

	/**
	 * The state is the SHA-1 of all seeds given so far; each block of output is the SHA-1 of the
	 * state and a block counter.
	 */
	public static final class SHA1PRNG extends SecureRandomSpi {

		private byte[] state = new byte[0];
		private long counter;

		@Override
		protected void engineSetSeed(byte[] seed) {
			MessageDigest digest = sha1();
			// Each seed is hashed together with the state before it, so seeds add up and their
			// order matters: "a" then "b" gives different output than "b" then "a".
			digest.update(state);
			digest.update(seed);
			state = digest.digest();
			// The counter restarts at every seed, so the same seeds in the same order always give
			// the same bytes.
			counter = 0;
		}

		@Override
		protected void engineNextBytes(byte[] bytes) {
			int done = 0;
			while (done < bytes.length) {
				MessageDigest digest = sha1();
				digest.update(state);
				// The counter goes into the digest as 8 bytes, lowest byte first.
				for (int i = 0; i < 8; i++)
					digest.update((byte) (counter >>> (8 * i)));
				counter++;
				byte[] block = digest.digest();
				// SHA-1 gives 20-byte blocks. A 32-byte request takes block 0 whole and 12 bytes
				// of block 1. The rest of a block is dropped, and the next request starts on a
				// fresh block.
				int n = Math.min(block.length, bytes.length - done);
				System.arraycopy(block, 0, bytes, done, n);
				done += n;
			}
		}

		@Override
		protected byte[] engineGenerateSeed(int numBytes) {
			// Generated seeds come from a new platform SecureRandom, so unlike nextBytes they are
			// not repeatable.
			return new SecureRandom().generateSeed(numBytes);
		}

		private static MessageDigest sha1() {
			try {
				return MessageDigest.getInstance("SHA-1");
			} catch (NoSuchAlgorithmException e) {
				// Every Java platform must supply SHA-1, so the exception is rethrown unchecked
				// rather than declared.
				throw new IllegalStateException(e);
			}
		}
	}
}
