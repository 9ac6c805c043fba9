/*
 * Envelope for each server reply: a status code and message, the typed payload in data, and an
 * encode flag that BaseResultDeserializer checks before parsing data.
 */
package com.VelriTra.douxi.core.api

import com.VelriTra.base.utils.json.BaseJsonData
import com.fasterxml.jackson.databind.annotation.JsonDeserialize

@JsonDeserialize(using = BaseResultDeserializer::class)
data class BaseResult<T>(var code: Int, var msg: String?): BaseJsonData {
    var data: T? = null
    var encode: Boolean = false
    constructor() : this(0, null)
    override fun toString(): String {
        return "BaseResult{" +
                "code=" + code +
                ", msg='" + msg + '\''.toString() +
                ", data=" + data +
                '}'.toString()
    }
}
