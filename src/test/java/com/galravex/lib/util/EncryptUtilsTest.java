/*
 * Checks that AES encryption under the env key survives a round trip, and that encryptForAES
 * returns null instead of a ciphertext for either of two unusable keys.
 */
package com.galravex.lib.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EncryptUtilsTest {

    @Test
    public void aesEncryptionThatFailsGivesNoPlaintext() {
        String sealed = EncryptUtils.encryptForAES(EncryptUtils.AES_KEY_ENV, "secret");
        assertEquals("secret", EncryptUtils.decryptForAES(EncryptUtils.AES_KEY_ENV, sealed));
        assertNull(EncryptUtils.encryptForAES("short-key", "secret"));
        assertNull(EncryptUtils.encryptForAES("", "secret"));
    }
}
