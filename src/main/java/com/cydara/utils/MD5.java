/*
 * Hashes the UTF-8 bytes of str and returns the digest as hex text.
 */
package com.cydara.utils;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要，结果为 32 位大写十六进制
 */
public class MD5 {

    public String getMD5ofStr(String str) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes(StandardCharsets.UTF_8));
            // Signum 1 keeps the number positive, and %032X pads it back to 32 digits when leading
            // bytes are zero.
            return String.format("%032X", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            // MD5 is an algorithm every Java platform must provide, so this wraps a case that
            // should not occur.
            throw new IllegalStateException(e);
        }
    }
}
