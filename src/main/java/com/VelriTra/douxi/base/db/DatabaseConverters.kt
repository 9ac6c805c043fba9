/*
 * Room type converters that store lists, maps and content objects as JSON text and parse them
 * back, all through the shared JacksonUtils instance. Each type has a pair: one method writes it
 * to a String and the other parses it from a String. Room picks the pair by field type, so the two
 * sides of a pair must stay symmetric or stored rows will not read back.
 */
package com.VelriTra.douxi.base.db

import android.arch.persistence.room.TypeConverter
import com.VelriTra.base.utils.json.JacksonUtils
import com.VelriTra.douxi.core.product.ActorRelateItem
import com.VelriTra.douxi.core.product.SceneRelateItem
import com.VelriTra.douxi.core.product.TimeLineItem
import com.VelriTra.douxi.core.resource.api.ResourceSceneCoordinate
import com.VelriTra.douxi.core.work.product.PlayContent
import com.VelriTra.douxi.core.work.script.ScriptContent

class DatabaseConverters {

    @TypeConverter
    fun toStringMap(json: String?): Map<String, String>? {
        // Values are parsed as String to match Map<String, String> fields.
        return JacksonUtils.shareJacksonUtils().parseJsonToStringMap(json, String::class.java)
    }

    @TypeConverter
    fun fromStringMap(map: Map<String, String>?): String? {
        return JacksonUtils.shareJacksonUtils().parseObj2Json(map)
    }

    @TypeConverter
    fun fromTimeLineItems(list: List<TimeLineItem>?): String? {
        return JacksonUtils.shareJacksonUtils().parseObj2Json(list)
    }

    @TypeConverter
    fun toTimeLineItems(json: String?): List<TimeLineItem>? {
        // The element class is passed explicitly because the list's generic type is erased at
        // runtime.
        return JacksonUtils.shareJacksonUtils().parseJson2List(json, TimeLineItem::class.java)
    }

    @TypeConverter
    fun toActorRelateItems(json: String?): List<ActorRelateItem>? {
        return JacksonUtils.shareJacksonUtils().parseJson2List(json, ActorRelateItem::class.java)
    }

    @TypeConverter
    fun fromActorRelateItems(list: List<ActorRelateItem>?): String? {
        return JacksonUtils.shareJacksonUtils().parseObj2Json(list)
    }

    @TypeConverter
    fun fromSceneRelateItems(list: List<SceneRelateItem>?): String? {
        return JacksonUtils.shareJacksonUtils().parseObj2Json(list)
    }

    @TypeConverter
    fun toSceneRelateItems(json: String?): List<SceneRelateItem>? {
        return JacksonUtils.shareJacksonUtils().parseJson2List(json, SceneRelateItem::class.java)
    }

    @TypeConverter
    fun fromScriptContent(content: ScriptContent?): String? {
        return JacksonUtils.shareJacksonUtils().parseObj2Json(content)
    }

    @TypeConverter
    fun toScriptContent(json: String?): ScriptContent? {
        // Single-object fields use parseJson2Obj rather than the list parser.
        return JacksonUtils.shareJacksonUtils().parseJson2Obj(json, ScriptContent::class.java)
    }

    @TypeConverter

    fun fromPlayContent(content: PlayContent?): String? {
        return JacksonUtils.shareJacksonUtils().parseObj2Json(content)
    }

    @TypeConverter
    fun toPlayContent(json: String?): PlayContent? {
        return JacksonUtils.shareJacksonUtils().parseJson2Obj(json, PlayContent::class.java)
    }

    @TypeConverter
    fun fromStringList(list: List<String>?): String? {
        return JacksonUtils.shareJacksonUtils().parseObj2Json(list)
    }

    @TypeConverter
    fun toStringList(json: String?): List<String>? {
        // Any List<String> field in the entities is stored as a JSON array through this pair.
        return JacksonUtils.shareJacksonUtils().parseJson2List(json, String::class.java)
    }



    @TypeConverter
    fun stringToCoordinateList(json: String?): List<ResourceSceneCoordinate>? {
        // Unlike the other readers, this one returns null before parsing when the column is null
        // or an empty string, so an empty column becomes a null list.
        if (json.isNullOrEmpty()) return null
        return JacksonUtils.shareJacksonUtils().parseJson2List(json, ResourceSceneCoordinate::class.java)
    }

    @TypeConverter
    fun coordinateListToString(lists: List<ResourceSceneCoordinate>?): String? {
        return JacksonUtils.shareJacksonUtils().parseObj2Json(lists)
    }
}
