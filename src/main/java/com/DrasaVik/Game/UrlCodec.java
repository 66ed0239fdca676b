/*
 * Wraps AesCipher encryption with + and / swapped for - and _ so the output fits in URLs, and adds
 * an MD5 hex helper.
 */
package com.DrasaVik.Game;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class UrlCodec {

    public static String decodeUrlSafe(String s) throws Exception {
        AesCipher aes = new AesCipher();
        // Restores + and / before decrypting, which reverses encodeUrlSafe.
        s = s.replace('-', '+').replace('_', '/');
        return aes.decrypt(s);
    }

    public static String encodeUrlSafe(String clear) throws UnsupportedEncodingException, Exception {
        String encrypted = (new AesCipher()).encrypt(clear);
        return encrypted.replace('+', '-').replace('/', '_');
    }

    public static String md5(String s) {
        MessageDigest digest = null;
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        digest.update(s.getBytes());
        // BigInteger drops leading zeros, so the loop pads back to 32 hex digits; a digest whose
        // first byte is 0x0a yields 31 digits and gains one zero.
        s = new BigInteger(1, digest.digest()).toString(16);
         while (s.length() < 32) {
            s = "0" + s;
        }
        return s;
    }
}
