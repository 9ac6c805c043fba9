/*
 * Wraps JCA RSA operations: signing and verifying with SHA1WithRSA or a chosen algorithm,
 * encryption and decryption with either key, and 1024-bit key pair creation. Every operation first
 * turns a key string into bytes via KeyCodec.decode and parses them as PKCS#8 for private keys or
 * X.509 for public keys. The four byte-level cipher methods share one loop that feeds the input to
 * the cipher in KEY_BLOCK_SIZE chunks and concatenates the outputs. Key pairs travel as a Map
 * filled by generateKeyPairMap under KEY_PUBLIC and KEY_PRIVATE, and encodePrivateKey and
 * encodePublicKey turn them into strings.
 */
package com.VelriTra.base.utils;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;

/**
 *
 * 加密算法分为对称加密、非对称加密。非对称加密算法需要两个密钥：publicKey 和 privateKey。
 * publicKey 是公开密钥，privateKey 是私有密钥，两者需要配对使用。完成加密、解密的全过程需要用到公钥和私钥。
 **/

public class RsaUtil {

    /*
     * RSA最大加密明文大小
     */
    private static final int KEY_BLOCK_SIZE = 128;

    /*
 * RSA最大解密密文大小
 */
    private static final int OUTPUT_BLOCK_SIZE = 128;

    /**
     * 非对称密钥算法
     */
    public static final String ALGORITHM_RSA = "RSA";

    /**
     * 非对称加密算法
     */
    public static final String CIPHER_TRANSFORMATION = "RSA/ECB/PKCS1Padding";

    /**
     * 签名算法 md5
     */
    public static final String SIGN_ALGORITHM_MD5 = "MD5withRSA";

    /**
     * 签名算法 sha1
     */
    public static final String SIGN_ALGORITHM_SHA1 = "SHA1WithRSA";

    /**
     * 公钥
     */
    private static final String KEY_PUBLIC = "RSAPublicKey";

    /**
     * 私钥
     */
    private static final String KEY_PRIVATE = "RSAPrivateKey";

    /**
     * 用私钥对信息进行数字签名
     *
     * @param data       数据内容
     * @param privateKey 私钥
     * @param algorithm  签名算法 如：MD5withRSA
     * @return 返回签名
     */

    public static String signBytes(byte[] data, String privateKey, String algorithm) throws Exception {
        // 解密由base64编码的私钥
        byte[] keyBytes = KeyCodec.decode(privateKey);
        // 构造PKCS8EncodedKeySpec对象
        PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(keyBytes);
        // 指定的加密算法
        KeyFactory keyFactory = KeyFactory.getInstance(ALGORITHM_RSA);

        // 取私钥对象
        PrivateKey keyFromPKCS8 = keyFactory.generatePrivate(pkcs8KeySpec);
        // 构造签名对象
        Signature signature = Signature.getInstance(algorithm);
        // 初始化签名
        signature.initSign(keyFromPKCS8);
        // 更新数据
        signature.update(data);
        // 签名
        byte[] signed = signature.sign();
        // The raw signature bytes are returned in KeyCodec's string form, which verifyBytes
        // decodes again with KeyCodec before checking.
        return KeyCodec.encode(signed);
    }

    /**
     * Text is signed as its UTF-8 bytes with SHA1WithRSA, the same choices verify uses, so a
     * string signed here checks with verify and the matching public key.
     */
    public static String sign(String text, String privateKey) throws Exception {
        return signBytes(text.getBytes("utf-8"), privateKey, RsaUtil.SIGN_ALGORITHM_SHA1);
    }


    /**
     * 校验数字签名
     *
     * @param data            加密数据
     * @param publicKeyString 公钥
     * @param base64sign      签名字符串
     * @param algorithm       签名算法 如：MD5withRSA
     * @return true 验证成功
     */
    public static boolean verifyBytes(byte[] data, String publicKeyString, String base64sign, String algorithm) throws Exception {
        // 解密由base64编码的公钥
        byte[] keyBytes = KeyCodec.decode(publicKeyString);
        // 构造X509EncodedKeySpec对象
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
        // RSA 非对称加密算法
        KeyFactory keyFactory = KeyFactory.getInstance(ALGORITHM_RSA);
        // 取 公钥对象
        PublicKey m_PublicKey = keyFactory.generatePublic(keySpec);
        // 用公钥初始化验证对象
        Signature signature_1 = Signature.getInstance(algorithm);
        // initVerify has to come before update; the signature object then hashes data the same way
        // signBytes did.
        signature_1.initVerify(m_PublicKey);
        // 更新数据
        signature_1.update(data);
        // 验证签名
        return signature_1.verify(KeyCodec.decode(base64sign));
    }

    /**
     * 校验数字签名
     *
     * @param text      明文数据
     * @param publicKey 公钥
     * @param sign      签名字符串
     * @return true 验证成功
     */
    public static boolean verify(String text,  String sign,String publicKey) throws Exception {
        // The parameter order here is text, sign, publicKey, while verifyBytes takes data, key,
        // signature, so the two strings are passed on in swapped positions.
        return verifyBytes(text.getBytes("utf-8"), publicKey, sign, SIGN_ALGORITHM_SHA1);
    }

    /**
     * 私钥解密
     *
     * @param encrypt    密文内容
     * @param privateKey 私钥
     * @return 解密后的明文
     */
    public static String decryptByPrivateKey(String encrypt, String privateKey) throws Exception {
        // The ciphertext is read as Base64 with flag 0 (Base64.DEFAULT), the form
        // encryptByPublicKey produces, and the recovered bytes are read as UTF-8.
        final byte[] bytes = decryptBytesByPrivateKey(Base64.decode(encrypt, 0), privateKey);
        return new String(bytes, "utf-8");
    }

    /**
     * 私钥解密
     *
     * @param encryptedDatas 密文内容
     * @param privateKey     私钥
     * @return 解密后的内容
     */
    public static byte[] decryptBytesByPrivateKey(byte[] encryptedDatas, String privateKey)
            throws Exception {
        //base64编码的私钥
        byte[] decoded = KeyCodec.decode(privateKey);

        KeyFactory keyFactory = KeyFactory.getInstance(ALGORITHM_RSA);
        // The private key string must hold PKCS#8 bytes; anything else makes generatePrivate throw
        // InvalidKeySpecException, which propagates to the caller.
        PrivateKey priKey = keyFactory.generatePrivate(new PKCS8EncodedKeySpec(decoded));
        // 解密
        Cipher cipher = Cipher.getInstance(keyFactory.getAlgorithm());
        // The cipher uses the bare "RSA" name from the key factory, so its mode and padding are
        // the provider's defaults rather than CIPHER_TRANSFORMATION; the encrypt methods here
        // create their cipher the same way.
        cipher.init(Cipher.DECRYPT_MODE, priKey);

        // Each doFinal resets the cipher to its initialized state, so one cipher handles every
        // chunk. With 300 input bytes, the chunks start at 0, 128 and 256 with lengths 128, 128
        // and 44; offSet then becomes 384 and the loop ends. Empty input skips the loop and
        // returns an empty array.
        int inputLen = encryptedDatas.length;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int offSet = 0;
        byte[] cache;
        int i = 0;
        // 对数据分段解密
        while (inputLen - offSet > 0) {
            if (inputLen - offSet > KEY_BLOCK_SIZE) {
                cache = cipher.doFinal(encryptedDatas, offSet, KEY_BLOCK_SIZE);
            } else {
                cache = cipher.doFinal(encryptedDatas, offSet, inputLen - offSet);
            }
            out.write(cache, 0, cache.length);
            i++;
            // offSet is recomputed from the chunk count i rather than incremented, so it always
            // lands on a multiple of KEY_BLOCK_SIZE.
            offSet = i * KEY_BLOCK_SIZE;
        }
        byte[] decryptedData = out.toByteArray();
        out.close();
        return decryptedData;
    }

    /**
     * 公钥解密
     *
     * @param encryptedDatas 待解密数据
     * @param publicKey      公钥
     * @return 返回解密后数据
     */
    public static byte[] decryptBytesByPublicKey(byte[] encryptedDatas,
                                                 String publicKey) throws Exception {
        //base64编码后的公钥
        byte[] decoded = KeyCodec.decode(publicKey);

        KeyFactory keyFactory = KeyFactory.getInstance(ALGORITHM_RSA);
        // Public keys are parsed as X.509 SubjectPublicKeyInfo bytes, the form encodePublicKey
        // writes via getEncoded.
        PublicKey pubKey = keyFactory.generatePublic(new X509EncodedKeySpec(decoded));
        Cipher cipher = Cipher.getInstance(keyFactory.getAlgorithm());
        cipher.init(Cipher.DECRYPT_MODE, pubKey);

        // Uses the same chunking as decryptBytesByPrivateKey: 128-byte slices, the last one
        // possibly shorter, each decrypted on its own and appended in order.
        int inputLen = encryptedDatas.length;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int offSet = 0;
        byte[] cache;
        int i = 0;
        // 对数据分段解密
        while (inputLen - offSet > 0) {
            if (inputLen - offSet > KEY_BLOCK_SIZE) {
                cache = cipher.doFinal(encryptedDatas, offSet, KEY_BLOCK_SIZE);
            } else {
                cache = cipher.doFinal(encryptedDatas, offSet, inputLen - offSet);
            }
            out.write(cache, 0, cache.length);
            i++;
            offSet = i * KEY_BLOCK_SIZE;
        }
        byte[] decryptedData = out.toByteArray();
        out.close();
        return decryptedData;
    }

    /**
     * 公钥加密
     *
     * @param plain     明文
     * @param publicKey 公钥
     * @return 密文内容
     */
    public static String encryptByPublicKey(String plain, String publicKey) throws GeneralSecurityException, IOException {
        // Flag 0 is Base64.DEFAULT, so the result may contain line breaks every 76 characters;
        // pass another flag through encryptByPublicKeyEncoded to change that.
        return encryptByPublicKeyEncoded(plain, publicKey, 0);
    }

    /**
     * 公钥加密
     *
     * @param plain     明文
     * @param publicKey 公钥
     * @param flag      Base64 编码标志
     * @return 密文内容
     */
    public static String encryptByPublicKeyEncoded(String plain, String publicKey, int flag) throws GeneralSecurityException, IOException {
        // plain.getBytes() uses the platform default charset, while decryptByPrivateKey decodes
        // the result as UTF-8.
        final byte[] bytes = encryptBytesByPublicKey(plain.getBytes(), publicKey);
        return new String(Base64.encode(bytes, flag));
    }

    /**
     * 公钥加密
     *
     * @param datasToEncrypt 待加密数据
     * @param publicKey      公钥
     * @return 返回加密后数据
     */
    public static byte[] encryptBytesByPublicKey(byte[] datasToEncrypt,
                                                 String publicKey) throws GeneralSecurityException, IOException {
        //base64编码的公钥
        byte[] decoded = KeyCodec.decode(publicKey);
        KeyFactory keyFactory = KeyFactory.getInstance(ALGORITHM_RSA);
        PublicKey pubKey = keyFactory.generatePublic(new X509EncodedKeySpec(decoded));
        //RSA加密
        Cipher cipher = Cipher.getInstance(keyFactory.getAlgorithm());
        cipher.init(Cipher.ENCRYPT_MODE, pubKey);

        // Each chunk is encrypted separately and the cipher outputs are concatenated; with a
        // 1024-bit key every output block is 128 bytes, the size the decrypt loops slice on.
        int inputLen = datasToEncrypt.length;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int offSet = 0;
        byte[] cache;
        int i = 0;
        // 对数据分段加密
        while (inputLen - offSet > 0) {
            if (inputLen - offSet > KEY_BLOCK_SIZE) {
                cache = cipher.doFinal(datasToEncrypt, offSet, KEY_BLOCK_SIZE);
            } else {
                cache = cipher.doFinal(datasToEncrypt, offSet, inputLen - offSet);
            }
            out.write(cache, 0, cache.length);
            i++;
            offSet = i * KEY_BLOCK_SIZE;
        }
        byte[] encryptedData = out.toByteArray();
        out.close();
        return encryptedData;
    }

    /**
     * 私钥加密
     *
     * @param datasToEncrypt 待加密数据
     * @param privateKey     私钥
     * @return 返回加密后数据
     */
    public static byte[] encryptBytesByPrivateKey(byte[] datasToEncrypt, String privateKey) throws Exception {

        //base64格式的私钥
        byte[] decoded = KeyCodec.decode(privateKey);
        KeyFactory keyFactory = KeyFactory.getInstance(ALGORITHM_RSA);
        PrivateKey priKey = keyFactory.generatePrivate(new PKCS8EncodedKeySpec(decoded));

        //RSA加密
        Cipher cipher = Cipher.getInstance(keyFactory.getAlgorithm());
        // Encrypting with the private key produces data that decryptBytesByPublicKey reverses with
        // the matching public key.
        cipher.init(Cipher.ENCRYPT_MODE, priKey);

        int inputLen = datasToEncrypt.length;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int offSet = 0;
        byte[] cache;
        int i = 0;
        // 对数据分段加密
        while (inputLen - offSet > 0) {
            if (inputLen - offSet > KEY_BLOCK_SIZE) {
                cache = cipher.doFinal(datasToEncrypt, offSet, KEY_BLOCK_SIZE);
            } else {
                cache = cipher.doFinal(datasToEncrypt, offSet, inputLen - offSet);
            }
            out.write(cache, 0, cache.length);
            i++;
            offSet = i * KEY_BLOCK_SIZE;
        }
        byte[] encryptedData = out.toByteArray();
        out.close();
        return encryptedData;
    }



    public static Map<String, Object> generateKeyPairMap() throws Exception {
        KeyPairGenerator keyPairGen = KeyPairGenerator.getInstance("RSA");
        // The modulus is fixed at 1024 bits, which matches the 128-byte KEY_BLOCK_SIZE used by the
        // chunking loops.
        keyPairGen.initialize(1024);
        KeyPair keyPair = keyPairGen.generateKeyPair();
        RSAPublicKey publicKey = (RSAPublicKey) keyPair.getPublic();
        RSAPrivateKey privateKey = (RSAPrivateKey) keyPair.getPrivate();
        // Keys are stored as key objects, not strings; callers turn them into strings with
        // encodePublicKey and encodePrivateKey.
        Map<String, Object> keyMap = new HashMap<>(2);
        keyMap.put(KEY_PUBLIC, publicKey);
        keyMap.put(KEY_PRIVATE, privateKey);
        return keyMap;
    }

    /**
     * 获取私钥
     *
     * @param keyMap 密钥对
     * @return String
     */
    public static String encodePrivateKey(Map<String, Object> keyMap) throws Exception {
        // The map must hold a Key under KEY_PRIVATE, as generateKeyPairMap stores it; otherwise
        // key is null and getEncoded throws NullPointerException. getEncoded gives PKCS#8 bytes,
        // which signBytes and the private-key cipher methods parse back.
        Key key = (Key) keyMap.get(KEY_PRIVATE);
        return KeyCodec.encode(key.getEncoded());
    }

    /**
     * 获取公钥
     *
     * @param keyMap 密钥对
     * @return String
     */
    public static String encodePublicKey(Map<String, Object> keyMap) throws Exception {
        // Does the same lookup for KEY_PUBLIC; getEncoded gives X.509 bytes, the form verifyBytes
        // and the public-key cipher methods expect.
        Key key = (Key) keyMap.get(KEY_PUBLIC);
        return KeyCodec.encode(key.getEncoded());
    }
}
