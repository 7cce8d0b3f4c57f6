/*
 * Turns text into its MD5 digest in hex using the standard MessageDigest.
 */
package com.elvavik.atlas.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {

    /** The MD5 of text in the given charset, as 32 lower-case hex digits. */
    public static String MD5Encode(String text, String charsetname) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(charsetname));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff stops negative bytes from sign-extending, and %02x pads each
                // byte to two digits, so 16 bytes give exactly 32 characters; for example, byte -1
                // gives ff.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            // An unknown charset name surfaces as an unchecked IllegalStateException instead of a
            // checked one.
            throw new IllegalStateException(e);
        }
    }
}
