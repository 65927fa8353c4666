package com.yizhuan.xchat_android_library.utils.crypto;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.MessageDigest;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * SHA-1 digests and HMAC-SHA1 signatures of UTF-8 text, as the upload tokens use them.
 */
public class HashUtils {

    public static byte[] digest(String text) throws NoSuchAlgorithmException, UnsupportedEncodingException {
        return MessageDigest.getInstance("SHA-1").digest(text.getBytes("UTF-8"));
    }

    /**
     * The HMAC-SHA1 of data under key; the key must not be empty.
     */
    public static byte[] hmac(String data, String key) throws NoSuchAlgorithmException, InvalidKeyException, UnsupportedEncodingException {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA1"));
        return mac.doFinal(data.getBytes("UTF-8"));
    }
}
