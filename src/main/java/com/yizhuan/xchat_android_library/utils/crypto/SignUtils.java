/*
 * Computes an HMAC-SHA1 digest of a string under a secret key, with both read as UTF-8 bytes, and
 * returns the raw 20-byte result for the caller to encode.
 */
package com.yizhuan.xchat_android_library.utils.crypto;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * HMAC-SHA1 signatures, as upload tokens use them.
 */
public class SignUtils {

    public static byte[] sign(String data, String secretKey) throws GeneralSecurityException {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(secretKey.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        return mac.doFinal(data.getBytes(StandardCharsets.UTF_8));
    }
}
