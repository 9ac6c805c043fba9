/*
 * Binds a key, fixed at construction, to a pair of cipher hooks; encrypt and decrypt always pass
 * that stored key, so a subclass supplies only the cipher itself.
 */
package com.VelriTra.base.utils.storage;

public abstract class AbsStorageEncryptor {
    private static final String TAG = "AbsStorageEncryptor";

    private String key;

    public AbsStorageEncryptor(String key){
        this.key = key;
    }

    public String encrypt(String data){
        return encryptWithKey(data, key);
    }

    public String decrypt(String data){
        return decryptWithKey(data, key);
    }

    protected abstract String encryptWithKey(String data, String key);

    protected abstract String decryptWithKey(String data, String key);
}
