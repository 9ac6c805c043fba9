package com.VelriTra.base.utils;

import android.util.Base64;

import java.security.MessageDigest;

/**
 *
 * 摘要算法是另一种不可逆的加密算法，经常用于消息的完整性的检查。
 * 对任意长度的数据计算出固定大小的散列值，也就是说无论你的数据多大，摘要算法都能
 * 通过某种散列函数将其映射为一个固定的值。通常这个值要比原始数据小得多，所以可以
 * 看出摘要算法的特点是：1）无论输入的消息有多长，计算出来的消息摘要的长度总是固定的。
 * 例如应用MD5算法摘要的消息有128个比特位，用SHA-1算法摘要的消息最终有160比特位的输出；
 * 2）相同的输入必会产生相同的输出。
 * 该方法摘要方法常见的由MD(MD2、MD4、MD5)和SHA(SHA-1)系列及MAC。
 * 本方法采用单向加密SHA算法：SHA(Secure Hash Algorithm，安全散列算法），是数字签名
 * 等密码学应用中重要的工具。
 **/

public class DigestUtil {

    /**
     * 单向加密算法之SHA
     */
    private static final String ALGORITHM = "SHA";

    /**
     * SHA编码
     *
     * @param data 原始数据
     * @return SHA摘要
     * @throws Exception 算法不可用时
     */
    public static byte[] digest(byte[] data) throws Exception {

        MessageDigest sha = MessageDigest.getInstance(ALGORITHM);
        sha.update(data);
        return sha.digest();
    }

    public static String digestToBase64(String raw)
            throws Exception {
        byte[] decode = digest(raw.getBytes());
        return Base64.encodeToString(decode, 0);
    }

}
