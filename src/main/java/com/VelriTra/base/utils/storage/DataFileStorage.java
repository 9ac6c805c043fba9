/*
 * Persists an object as JSON text in a file and reads it back, with an optional encryptor between
 * the JSON and the file. Saving serializes through the shared Jackson helper, encrypts if an
 * encryptor is given, then overwrites the file; reading runs the same steps in reverse. The
 * overloads without an encryptor pass null, so a file saved with an encryptor has to be read with
 * one built on the same key.
 */
package com.VelriTra.base.utils.storage;

import com.VelriTra.base.utils.FileUtils2;
import com.VelriTra.base.utils.Logger;
import com.VelriTra.base.utils.StringUtils;
import com.VelriTra.base.utils.json.JacksonUtils;

import java.util.ArrayList;

public class DataFileStorage {
    private static final String TAG = "DataFileStorage";

    public static boolean saveData(String filePath, Object jsonObj) {
        return saveData(filePath, jsonObj, null);
    }

    public static <T> T getData(String filePath, Class<T> cls) {
        return getData(filePath, cls, null);
    }

    public static <T> ArrayList<T> getList(String filePath, Class<T> cls) {
        return getList(filePath, cls, null);
    }

    public static boolean saveData(String filePath, Object jsonObj, AbsStorageEncryptor encryptor) {
        Logger.debug(TAG, "saveData filePath: " + filePath +  " jsonObj: " + jsonObj + " encryptor: " + encryptor);
        // A blank path fails at once, before anything is serialized or touched on disk.
        if (StringUtils.isEmpty(filePath)){
            return false;
        }

        String data = JacksonUtils.shareJacksonUtils().parseObj2Json(jsonObj);
        Logger.debug(TAG, "saveData data: " + data);
        boolean result;
        if (!StringUtils.isEmpty(data)){
            // Encryption is applied to the JSON text, so the file holds the encryptor's output
            // rather than readable JSON.
            if (encryptor != null){
                data = encryptor.encrypt(data);
            }
            Logger.debug(TAG, "saveData encryptor data: " + data);
            // false means the file is replaced, not appended to.
            result = FileUtils2.writeFile(data, filePath, false);
        } else {
            // When serialization yields null or empty text the file is deleted instead, so saving
            // such a value clears what was stored and the result is the delete's outcome.
            result = FileUtils2.deleteFile(filePath);
        }
        Logger.debug(TAG, "saveData result: " + result);
        return result;
    }

    public static <T> T getData(String filePath, Class<T> cls, AbsStorageEncryptor encryptor) {
        String data = FileUtils2.readFile(filePath);
        String json;
        if (encryptor != null){
            json = encryptor.decrypt(data);
        } else {
            json = data;
        }
        Logger.debug(TAG, "getData filePath: " +  filePath  + " cls: " + cls  + " data: " + data + " json: " + json);
        return JacksonUtils.shareJacksonUtils().parseJson2Obj(json, cls);
    }

    public static <T> ArrayList<T> getList(String filePath, Class<T> cls, AbsStorageEncryptor encryptor) {
        String data = FileUtils2.readFile(filePath);
        String json;
        if (encryptor != null){
            json = encryptor.decrypt(data);
        } else {
            json = data;
        }
        Logger.debug(TAG, "getList filePath: " +  filePath  + " cls: " + cls  + " data: " + data + " json: " + json);
        // The stored text must be a JSON array for the list form to parse it into an ArrayList of
        // cls.
        return JacksonUtils.shareJacksonUtils().parseJson2List(json, cls);
    }
}
