package com.VelriTra.douxi.core.home.api

import com.VelriTra.base.utils.json.BaseJsonData
import com.VelriTra.douxi.core.work.script.ScriptContent

/**
 * 模板数据
 */
data class ScripteTemplate(
    /**
     * 标题
     */
    var title:String?,
    /**
     * 描述
     */
    var description:String?,
    /**
     * 封面
     */
    var cover:String?,
    /**
     * 创建时间
     */
    var createTime:String?,

    /**
     * 模板ID
     */
    var templateId:String?,
    /**
     * 场景
     */
    var sceneResource:String?,
    /**
     * 角色
     */
    var playerResourceMap:Map<String,ResourceMap>?,
    /**
     * 剧本数据
     */
    var scriptContents : ScriptContent?
) : BaseJsonData
