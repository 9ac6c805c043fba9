/*
 * Custom Jackson deserializer for BaseResult. It passes data to addKey, and deserializeField turns
 * a field's raw JSON text into its declared type. When the object's encode flag is set, the text
 * is first decoded through an IDataConverter, which defaults to an AesDataConverter built on the
 * app key.
 */
package com.VelriTra.douxi.core.api

import com.VelriTra.base.utils.json.AbsJsonDeserializer
import com.VelriTra.base.utils.json.AesDataConverter
import com.VelriTra.base.utils.json.JacksonUtils
import com.VelriTra.douxi.config.AppKeys
import com.VelriTra.retrofit2.converter.IDataConverter
import com.fasterxml.jackson.databind.JavaType
import org.jetbrains.anko.AnkoLogger
import org.jetbrains.anko.info

class BaseResultDeserializer @JvmOverloads constructor(dataConverter: IDataConverter<String, String>? = null) : AbsJsonDeserializer<BaseResult<*>>(), AnkoLogger {

    // Without a given converter, encoded data is decoded with an AES converter using the app key
    private val dataConverter: IDataConverter<String, String>? = dataConverter ?: AesDataConverter(AppKeys.appKey)

    init {
        addKey(DATA_FILED)
    }

    override fun <C> deserializeField(obj: BaseResult<*>, fieldName: String, jsonValue: String, filedType: JavaType): C {

        info("deserializeField obj: $obj fieldName: $fieldName jsonValue: $jsonValue filedType: $filedType encode:${obj.encode}")
        var jsonValue1 = jsonValue
        // Decoding depends on obj.encode as already set on the object; with encode false, the text
        // is parsed exactly as received.
        if (obj.encode && dataConverter != null) {
            jsonValue1 = dataConverter.decode(jsonValue1)
        }
        info("deserializeField data: $jsonValue1")

        val c = JacksonUtils.shareJacksonUtils().parseJson2Obj<Any>(jsonValue1, filedType)

        info("deserializeField c: $c")
        // Unchecked cast: a mismatch with C only shows up where the caller uses the value.
        return c as C
    }

    companion object {
        private const val DATA_FILED = "data"
    }
}
