/*
 * Signs and checks byte data with ECDSA over SHA-256, taking keys as Base64 strings. Both methods
 * catch every exception, log its message and return a fallback value instead of throwing.
 */
package com.valmeza.esfaceid.utils;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

public class ECC256 {

    public static String PUBLIC_KEY = "MFkwEwYHKoZIzj0CAQYIKoZIzj0DAQcDQgAEca2HYIeuRB6IgYwG6Z1MzMCvtM9ezKX04O9stAESu0/LfFxf8Zv8tSaMOw/J367I+Pd7NboH9vdXpRfOq8C1Ig==";

    /**
     * privateKeyString must be Base64 of a PKCS#8 EC private key. The result is the DER-encoded
     * signature, or null when the key cannot be read or signing fails.
     */
    public static byte[] signature(byte[] data, String privateKeyString) {
        try {
            byte[] keyData = Base64.decode(privateKeyString, Base64.DEFAULT);
            PKCS8EncodedKeySpec pkcs8EncodedKeySpec = new PKCS8EncodedKeySpec(keyData);
            KeyFactory kf = KeyFactory.getInstance("EC");
            PrivateKey privateKey = kf.generatePrivate(pkcs8EncodedKeySpec);
            //进行数字签名
            Signature signature = Signature.getInstance("SHA256withECDSA");
            //用私钥初始化签名
            signature.initSign(privateKey);
            signature.update(data);
            return signature.sign();
        } catch (Exception e) {
            MyLog.error(e.getMessage());
        }
        return null;
    }

    /**
     * publicKeyString must be Base64 of an X.509 EC public key. A false result covers both a
     * non-matching signature and an unreadable key or signature, so callers cannot tell these
     * apart.
     */
    public static boolean verify(byte[] data, String publicKeyString, byte[] sign) {
        try {
            byte[] keyData = Base64.decode(publicKeyString, Base64.DEFAULT);
            X509EncodedKeySpec x509EncodedKeySpec = new X509EncodedKeySpec(keyData);
            KeyFactory kf = KeyFactory.getInstance("EC");
            PublicKey publicKey = kf.generatePublic(x509EncodedKeySpec);
            Signature signature = Signature.getInstance("SHA256withECDSA");
            signature.initVerify(publicKey);
            signature.update(data);
            return signature.verify(sign);// check sign
        } catch (Exception e) {
            MyLog.error(e.getMessage());
        }
        return false;
    }
}
