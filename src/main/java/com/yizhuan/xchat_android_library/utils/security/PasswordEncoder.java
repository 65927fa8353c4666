package com.yizhuan.xchat_android_library.utils.security;

import com.yizhuan.xchat_android_library.utils.crypto.CryptoUtils;

/**
 * Encodes a password for sign-up and binding the same way the password login sends it, so the
 * server compares like with like.
 */
public class PasswordEncoder {

    public static String encode(String password) {
        return CryptoUtils.encrypt(password);
    }
}
