/*
 * Uses java.util.Base64's MIME decoder; malformed padding throws IllegalArgumentException.
 */
package com.welvaren.sdk.pay.ali;

import java.util.Base64;

public class Base64Util {

    /**
     * 解码时跳过空格等非Base64字符
     */
    public static byte[] decode(String text) {
        return Base64.getMimeDecoder().decode(text);
    }
}
