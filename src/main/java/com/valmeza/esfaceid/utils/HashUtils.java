/*
 * Computes a one-shot hash of a byte array with a JDK MessageDigest picked by algorithm name; the
 * enum's getAlgorithmName returns each constant's own name.
 */
package com.valmeza.esfaceid.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * hash值计算类
 */
public class HashUtils {

    public static enum DigestAlgorithm {
        MD5, SHA1, SHA224, SHA256, SHA384, SHA512;

        public String getAlgorithmName() {
            return toString();
        }
    }

    /**
     * 对data的计算hash值
     */
    public static byte[] digest(String algorithm, byte[] data) throws NoSuchAlgorithmException {
        // A new MessageDigest is made per call, so calls share no state; an unrecognised name
        // throws NoSuchAlgorithmException.
        MessageDigest md = MessageDigest.getInstance(algorithm);
        md.reset();
        md.update(data);
        return md.digest();
    }
}
