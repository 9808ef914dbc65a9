/*
 * Encrypts bytes with AES into a string produced by HashEnc.encryptBASE64, and decrypts such a
 * string back to bytes with HashEnc.decryptBASE64. Each direction has a short form and a full
 * form. The short form fills in AES/CBC/PKCS5Padding and the built-in IV. The full form takes an
 * IV string and a cipher scheme. Decrypting recovers the data only when key, IV and scheme match
 * those used to encrypt. Any exception is printed and turned into a null return.
 */
package com.sybeto.utility.encrypt;

import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES加密解密
 *
 */
public class AesEnc {
    /**
     * @param src   需要加密的byte[]
     * @param key   加密key
     * @return
     */
    public static String encrypt(byte[] src, String key) {
        return (encrypt(src, key, null, "AES/CBC/PKCS5Padding"));
    }

    /**
     * @param src    需要加密的byte[]
     * @param key    加密key
     * @param ivKey  ivKey
     * @param scheme 加密方式
     * @return
     */
    public static String encrypt(byte[] src, String key, String ivKey, String scheme) {
        try {
            // The key string's bytes in the platform default charset become the AES key, so the
            // key must encode to 16, 24 or 32 bytes; any other length makes init throw, and the
            // method returns null.
            byte[] raw = key.getBytes();
            SecretKeySpec skey = new SecretKeySpec(raw, "AES");
            byte[] iv = null;
            // With no ivKey the built-in IV table is used; otherwise the string's bytes are used,
            // and CBC needs them to be exactly one 16-byte block.
            if (ivKey == null) {
                iv = new byte[]{0x00, 0x01, 0x02, 0x03, 0x04, 0x05,
                        0x06, 0x07, 0x08, 0x09, 0x0a, 0x0b, 0x0c, 0x0d, 0x0e,
                        0x0f};
            } else {
                iv = ivKey.getBytes();
            }
            AlgorithmParameterSpec paramSpec = new IvParameterSpec(iv);
            Cipher ecipher = Cipher.getInstance(scheme);
            ecipher.init(Cipher.ENCRYPT_MODE, skey, paramSpec);
            byte[] enc = ecipher.doFinal(src, 0, src.length);
            return HashEnc.encryptBASE64(enc);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }


    /**
     * 解密数据。
     *
     * @param src   需要解密的BASE64字符串
     * @param key   加密key
     * @return
     */
    public static byte[] decrypt(String src, String key) {
        return decrypt(src, key, null, "AES/CBC/PKCS5Padding");
    }

    /**
     * 解密数据。
     *
     * @param src    需要解密的BASE64字符串
     * @param key    加密key
     * @param ivKey  ivKey
     * @param scheme 加密方式
     * @return
     */
    public static byte[] decrypt(String src, String key, String ivKey, String scheme) {
        try {
            byte[] raw = key.getBytes();
            SecretKeySpec skey = new SecretKeySpec(raw, "AES");
            byte[] iv = null;
            if (ivKey == null) {
                iv = new byte[]{0x00, 0x01, 0x02, 0x03, 0x04, 0x05,
                        0x06, 0x07, 0x08, 0x09, 0x0a, 0x0b, 0x0c, 0x0d, 0x0e,
                        0x0f};
            } else {
                iv = ivKey.getBytes();
            }
            AlgorithmParameterSpec paramSpec = new IvParameterSpec(iv);

            Cipher dcipher = Cipher.getInstance(scheme);
            dcipher.init(Cipher.DECRYPT_MODE, skey, paramSpec);
            // The input is decoded before doFinal; a wrong key or IV usually fails the padding
            // check here, which ends in the catch and a null result.
            byte[] encryptedData = HashEnc.decryptBASE64(src);
            return dcipher.doFinal(encryptedData, 0, encryptedData.length);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;

        }
    }
}
