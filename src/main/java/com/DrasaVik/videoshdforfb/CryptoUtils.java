/*
 * Provides hex MD5 digests and a URL-friendly wrapper around AesCipher. md5 and md5Hex compute the
 * same lowercase 32-character hex string from a string's default-charset bytes. base64UrlEncode
 * swaps '+' and '/' in the cipher's output for '-' and '_', and base64UrlDecode swaps them back
 * before decrypting.
 */
package com.DrasaVik.videoshdforfb;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import com.DrasaVik.Game.AesCipher;

public class CryptoUtils {

    public static String md5(String s) {
        MessageDigest messageDigest = null;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        messageDigest.update(s.getBytes());
        // Signum 1 makes BigInteger read the digest as unsigned, and toString(16) drops leading
        // zeros. For example, a digest starting with byte 0x0a yields 31 digits, so the loop
        // prepends one '0' to reach 32.
        String hash = new BigInteger(1, messageDigest.digest()).toString(16);
        while (hash.length() < 32) {
            hash = "0" + hash;
        }
        return hash;
    }

    public static String base64UrlEncode(String decryptedUrl) throws Exception, UnsupportedEncodingException {

        // Only '+' and '/' are swapped, so any '=' padding stays in the result; base64UrlDecode
        // depends on the exact reverse mapping.
        return new AesCipher().encrypt(decryptedUrl).replace('+', '-').replace('/', '_');
    }

    public static String base64UrlDecode(String encryptedUrl) throws Exception {
        return new AesCipher().decrypt(encryptedUrl.replace('-', '+').replace('_', '/'));
    }

    public static String md5Hex(String text) {
        MessageDigest messageDigest = null;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        messageDigest.update(text.getBytes());
        // Same digest and zero-padding as md5, so both methods return equal strings for equal
        // input.
        String hash = new BigInteger(1, messageDigest.digest()).toString(16);
        while (hash.length() < 32) {
            hash = "0" + hash;
        }
        return hash;
    }
}
