/*
 * Static SHA-256 helper that, unlike MD5, hands both checked exceptions to its caller.
 */
package com.cydara.utils;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * SHA-256 摘要，结果为 64 位大写十六进制
 */
public class SHA {

    public static String SHA256(String str) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(str.getBytes("UTF-8"));
        // Signum 1 and the 64-digit padding keep leading zero bytes as "00".
        return String.format("%064X", new BigInteger(1, digest));
    }
}
