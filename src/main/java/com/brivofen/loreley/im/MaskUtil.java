/*
 * Supplies the random 4-byte keys and the UTF-8 encoding used when frames are built.
 * WebSocketFrame.createTextFrame takes its payload from toBytes.
 */
package com.brivofen.loreley.im;

import java.io.UnsupportedEncodingException;
import java.security.SecureRandom;

/**
 * 掩码与字符编码工具
 */
final class MaskUtil {
    /**
     * One SecureRandom instance is shared by all callers, and each call to generateMaskKey draws a
     * fresh key from it.
     */
    private static final SecureRandom random = new SecureRandom();

    /**
     * 生成4字节的随机掩码
     */
    public static byte[] generateMaskKey() {
        byte[] key = new byte[4];
        random.nextBytes(key);
        return key;
    }

    /**
     * 字符串转UTF-8字节
     */
    public static byte[] toBytes(String value) {
        try {
            return value.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }
}
