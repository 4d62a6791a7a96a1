package com.weltaren.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

/**
 * Checks that AESHelper.encrypt gives the same output for the same seed and text, that decrypt
 * with that seed returns the text, and that a different seed produces different output.
 */
public class AESHelperTest {

    @Test
    public void sameSeedGivesSameKeySoTextComesBack() throws Exception {
        String encrypted = AESHelper.encrypt("seed-one", "secret password");

        // the key is made anew from the seed on each call, through CryptoProvider's SHA1PRNG
        assertEquals(encrypted, AESHelper.encrypt("seed-one", "secret password"));
        assertEquals("secret password", AESHelper.decrypt("seed-one", encrypted));
    }

    @Test
    public void otherSeedGivesOtherKey() throws Exception {
        // A different seed gives a different key, so the same text encrypts differently.
        assertNotEquals(AESHelper.encrypt("seed-one", "secret password"),
                AESHelper.encrypt("seed-two", "secret password"));
    }
}
