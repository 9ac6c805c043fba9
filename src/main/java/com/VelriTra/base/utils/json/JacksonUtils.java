package com.VelriTra.base.utils.json;

import com.VelriTra.base.utils.Logger;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.type.TypeFactory;
import com.fasterxml.jackson.module.kotlin.KotlinModule;

import java.util.ArrayList;
import java.util.Map;

/** The one shared Jackson mapper: objects to JSON and back; null where the text doesn't parse. */
public final class JacksonUtils {
    private static final String TAG = "JacksonUtils";
    private static final JacksonUtils INSTANCE = new JacksonUtils();

    private final ObjectMapper mapper = new ObjectMapper()
            .registerModule(new KotlinModule())
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    private JacksonUtils() {
    }

    public static JacksonUtils shareJacksonUtils() {
        return INSTANCE;
    }

    public String parseObj2Json(Object obj) {
        try {
            return mapper.writeValueAsString(obj);
        } catch (Exception e) {
            Logger.error(TAG, "parseObj2Json", e);
            return null;
        }
    }

    public <T> T parseJson2Obj(String json, Class<T> cls) {
        if (json == null) return null;
        try {
            return mapper.readValue(json, cls);
        } catch (Exception e) {
            Logger.error(TAG, "parseJson2Obj " + cls.getName(), e);
            return null;
        }
    }

    public <T> T parseJson2Obj(String json, JavaType type) {
        if (json == null) return null;
        try {
            return mapper.readValue(json, type);
        } catch (Exception e) {
            Logger.error(TAG, "parseJson2Obj " + type, e);
            return null;
        }
    }

    public <T> ArrayList<T> parseJson2List(String json, Class<T> cls) {
        if (json == null) return null;
        try {
            return mapper.readValue(json, TypeFactory.defaultInstance().constructCollectionType(ArrayList.class, cls));
        } catch (Exception e) {
            Logger.error(TAG, "parseJson2List " + cls.getName(), e);
            return null;
        }
    }

    public <V> Map<String, V> parseJsonToStringMap(String json, Class<V> valueCls) {
        if (json == null) return null;
        try {
            return mapper.readValue(json, TypeFactory.defaultInstance().constructMapType(Map.class, String.class, valueCls));
        } catch (Exception e) {
            Logger.error(TAG, "parseJsonToStringMap", e);
            return null;
        }
    }
}
