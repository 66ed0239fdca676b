/*
 * Encrypts and decrypts strings with AES in CBC mode under one key and IV shared by every
 * instance, carrying the ciphertext as Base64. encrypt pads the UTF-8 text with spaces to whole
 * 16-byte blocks because the cipher is set to add no padding of its own. decrypt undoes the
 * Base64, decrypts, and trims the spaces off again.
 */
package com.DrasaVik.Game;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {
    public static String ivText = "IV_PLACEHOLDER16";
    public static String keyText = "KEY_PLACEHOLDER1";

    /**
     * Built once at class load from the default-charset bytes of the strings above, so reassigning
     * ivText or keyText later has no effect on these specs; AES needs a 16-byte IV and a 16-, 24-
     * or 32-byte key.
     */
    public final static IvParameterSpec ivSpec = new IvParameterSpec(ivText.getBytes());
    public final static SecretKeySpec keySpec = new SecretKeySpec(keyText.getBytes(), "AES");

    private Cipher cipher;

    public AesCipher() {
        try {
            // If this throws, cipher stays null; encrypt and decrypt then fail inside their try
            // blocks and rethrow a wrapped Exception.
            cipher = Cipher.getInstance("AES/CBC/NoPadding");
        } catch (Exception ex) {
        }
    }

    // Appends spaces up to the next 16-byte boundary of the UTF-8 text (always at least one)
    private static String pad(String text) throws UnsupportedEncodingException {
        int blockSize = 16;
        int length = text.getBytes("UTF-8").length;
        // For 20 bytes: (20/16 + 1) * 16 = 32, so 12 spaces; for exactly 16 bytes the result is
        // 32, a whole block of spaces.
        int paddedSize = ((length / blockSize) + 1) * blockSize;
        int padLength = paddedSize - length;
        for (int i = 0; i < padLength; i++) {
            text += " ";
        }

        return text;
    }

    public String encrypt(String plainText) throws Exception {
        if (plainText == null || plainText.length() == 0)
            throw new Exception("Empty string");

        try {
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
            // NoPadding rejects input that is not a multiple of 16 bytes, which is why pad runs
            // first.
            byte[] encrypted = cipher.doFinal(pad(plainText).getBytes("UTF-8"));
            return Base64.encodeToString(encrypted, Base64.DEFAULT);
        } catch (Exception e) {
            throw new Exception("[encrypt] " + e.getMessage() + " {" + plainText + "}");
        }
    }

    public String decrypt(String cryptedText) throws Exception {
        if (cryptedText == null || cryptedText.length() == 0) {
            throw new Exception("Empty string");
        }
        try {
            cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
            byte[] bytes = cipher.doFinal(Base64.decode(cryptedText, Base64.DEFAULT));
            // trim strips the padding, but also any whitespace the original text had at either
            // end.
            return new String(bytes, "UTF-8").trim();
        } catch (Exception e) {
            throw new Exception("[decrypt] " + e.getMessage() + " {" + cryptedText + "}");
        }
    }
}
