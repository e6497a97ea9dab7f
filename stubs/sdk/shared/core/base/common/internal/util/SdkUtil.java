// Stand-in for the Tencent Turing SDK's SdkUtil (shipped inside the GDT ads AAR, not on a registry):
// the app tag, a string builder, and the cipher that Hickory's config store encrypts its values with.
package sdk.shared.core.base.common.internal.util;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class SdkUtil {
    /** Part of the preferences file's name; Hickory reads it once, when it is first loaded. */
    public static String appTag = "galravex";

    private static final int IV_LENGTH = 12;
    private static final int TAG_BITS = 128;
    private static final SecureRandom RANDOM = new SecureRandom();

    public static StringBuilder newBuilder(String start) {
        return new StringBuilder(start);
    }

    /**
     * An AES-256 key derived from the app tag, so values written in one run read back in the next.
     * It keeps the stored values unreadable as plain text; it is not a secret.
     */
    public static byte[] key() throws GeneralSecurityException {
        return MessageDigest.getInstance("SHA-256").digest(("turingfd_conf_" + appTag).getBytes(StandardCharsets.UTF_8));
    }

    /** AES/GCM: a random 12-byte IV, then the ciphertext with its 16-byte tag. */
    public static byte[] encrypt(byte[] plain, byte[] key) throws GeneralSecurityException {
        byte[] iv = new byte[IV_LENGTH];
        RANDOM.nextBytes(iv);
        byte[] sealed = cipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(plain);
        byte[] out = Arrays.copyOf(iv, IV_LENGTH + sealed.length);
        System.arraycopy(sealed, 0, out, IV_LENGTH, sealed.length);
        return out;
    }

    /** Throws when the data is too short, altered, or sealed with another key. */
    public static byte[] decrypt(byte[] data, byte[] key) throws GeneralSecurityException {
        if (data.length < IV_LENGTH) {
            throw new GeneralSecurityException("too short: " + data.length);
        }
        return cipher(Cipher.DECRYPT_MODE, key, Arrays.copyOf(data, IV_LENGTH)).doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
    }

    private static Cipher cipher(int mode, byte[] key, byte[] iv) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(mode, new SecretKeySpec(key, "AES"), new GCMParameterSpec(TAG_BITS, iv));
        return cipher;
    }
}
