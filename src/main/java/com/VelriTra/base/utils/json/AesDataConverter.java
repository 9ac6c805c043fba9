package com.VelriTra.base.utils.json;

import com.VelriTra.base.utils.AesUtils;
import com.VelriTra.retrofit2.converter.IDataConverter;

/** Turns an encrypted (AES, Base64) data field of a server reply back into its JSON text. */
public class AesDataConverter implements IDataConverter<String, String> {
    private final String key;

    public AesDataConverter(String key) {
        this.key = key;
    }

    @Override
    public String decode(String data) {
        return AesUtils.decrypt(data, key);
    }
}
