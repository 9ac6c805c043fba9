package com.VelriTra.douxi.core.resource.api

import android.arch.persistence.room.Entity
import android.arch.persistence.room.PrimaryKey

import com.VelriTra.base.utils.json.BaseJsonData

//与数据库字段绑定实体
@Entity(tableName = "resourcenameconfig")
data class ResourceNameConfigTable(
    @PrimaryKey var a_id: String,//: 主键
    var a_remark: String?,//: 备注
    var a_createTime: Long?,//: 创建时间
    var a_count: Int?,//: 次数
    var a_enable: Int?,//: 是否启用
    var a_name: String?,//: 名称
    var a_nameId: Int?,//: 名称id
    var a_type: Int?, //: 类型
    var a_updateTime: Long?//: 更新时间
) : BaseJsonData
