/*
 * Supplies the cipher hooks by handing data and the stored key to AesUtils; text given to decrypt
 * must come from encrypt under the same key.
 */
package com.VelriTra.base.utils.storage;

import com.VelriTra.base.utils.AesUtils;

public class AesStorageEncryptor extends AbsStorageEncryptor {
    private static final String TAG = "AesStorageEncryptor";

    public AesStorageEncryptor(String key){
        super(key);
    }

    @Override
    protected String encryptWithKey(String data, String key) {
        return AesUtils.encrypt(data, key);
    }

    @Override
    protected String decryptWithKey(String data, String key) {
        return AesUtils.decrypt(data, key);
    }


}
