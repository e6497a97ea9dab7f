/*
 * Turns strings into Base64 ciphertext and back, with one DES pair and one AES pair of static
 * helpers. Each call builds a fresh key and Cipher from the key string it is given, and catches
 * every exception locally. Callers therefore get null, an empty string or their own input back
 * instead of an exception, and the DES and AES pairs differ in which of these they return.
 */
package com.galravex.lib.util;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class EncryptUtils {

    private static final String ALGORITHM = "DES";
    private static final String CIPHER_ALGORITHM ="DES/CBC/PKCS5Padding"; //加密解密算法(填充模式)
    /**
     * Encrypt and decrypt use the same IV bytes, so ciphertext from one round-trips through the
     * other without an IV stored next to it.
     */
    private static final String IV_PARAMETER = "12345678";
    private static final String CHARSET = "utf-8";

    /**
     * Both values are computed once, when the class is initialised, by merging the arrays held in
     * SensitiveKeys.
     */
    public static final String AES_KEY_ENV = SensitiveKeys.envEncryptKey();
    public static final String AES_KEY_STS_TOKEN = SensitiveKeys.stsTokenDecryptKey();

    private EncryptUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    // DES 生成密钥
    private static Key generateKey(String securityKey) throws Exception{
        // DESKeySpec reads only the first 8 bytes of the UTF-8 key and throws if there are fewer,
        // so keys that differ only after byte 8 give the same DES key.
        DESKeySpec keySpec = new DESKeySpec(securityKey.getBytes(CHARSET));
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(ALGORITHM);
        return keyFactory.generateSecret(keySpec);
    }

    // DES 加密
    public static String encrypt(String securityKey,String encryptString) {
        // A short key yields an empty string, which callers can tell apart from the null returned
        // for null input or a cipher failure.
        if(securityKey == null || securityKey.length() < 8){
            return "";
        }
        if(encryptString == null) {
            return null;
        }
        try {
            Key key = generateKey(securityKey);
            Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
            IvParameterSpec iv = new IvParameterSpec(IV_PARAMETER.getBytes(CHARSET));
            cipher.init(Cipher.ENCRYPT_MODE, key, iv);
            // PKCS5 padding rounds up to the 8-byte DES block, so a 5-byte input becomes 8 cipher
            // bytes, which Base64 turns into 12 characters.
            byte[] encryptData = cipher.doFinal(encryptString.getBytes(CHARSET));
            return new String(Base64.encode(encryptData, Base64.NO_WRAP));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // DES 解密
    public static String decrypt(String securityKey,String decryptString) {
        if(securityKey == null || securityKey.length() < 8){
            // Unlike encrypt, a short key here throws instead of returning a value.
            throw new RuntimeException("解密失败，key不能小于8位");
        }
        if(TextUtils.isEmpty(decryptString)) {
            return null;
        }
        try {
            Key key = generateKey(securityKey);
            Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
            IvParameterSpec iv = new IvParameterSpec(IV_PARAMETER.getBytes(CHARSET));
            //密钥和向量进行解密的配置初始化
            cipher.init(Cipher.DECRYPT_MODE, key,iv);
            byte[] decryptData = cipher.doFinal(Base64.decode(decryptString.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
            return new String(decryptData, CHARSET);
        } catch (Exception e) {
            e.printStackTrace();
            // On any failure, such as input that isn't valid Base64 or a wrong key, the input
            // comes back unchanged, so the return value alone does not show whether decryption
            // worked.
            return decryptString;
        }
    }



    // AES加密
    public static String encryptForAES(String key, String data) {
        // A null or empty key gives null and empty data gives an empty string; the key is checked
        // first, so it decides the result when both are empty.
        if (TextUtils.isEmpty(key)) {
            return null;
        }

        if (TextUtils.isEmpty(data)) {
            return "";
        }

        try {
            byte[] rawKey = key.getBytes("UTF-8");
            // The key's UTF-8 bytes are used directly, so they must be 16, 24 or 32 bytes long;
            // any other length makes cipher.init throw and the method return null.
            SecretKeySpec skeySpec = new SecretKeySpec(rawKey, "AES");

            byte[] iv = new byte[16];
            IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, ivParameterSpec);
            // A 5-byte input pads to one 16-byte block, giving 24 Base64 characters.
            byte[] encryptData = cipher.doFinal(data.getBytes("utf-8"));
            return new String(Base64.encode(encryptData, Base64.NO_WRAP));

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // AES 解密
    public static String decryptForAES(String key, String data) {

        if (TextUtils.isEmpty(key)) {
            // Without a key the data is returned undecrypted, the same result as the failure path
            // below.
            return data;
        }

        if (TextUtils.isEmpty(data)) {
            return "";
        }

        try {
            byte[] rawKey = key.getBytes("UTF-8");
            SecretKeySpec skeySpec = new SecretKeySpec(rawKey, "AES");

            byte[] iv = new byte[16];
            IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, ivParameterSpec);
            byte[] result = cipher.doFinal(Base64.decode(data.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
            return new String(result);
        } catch (Exception e) {
            e.printStackTrace();
            return data;
        }
    }

}
