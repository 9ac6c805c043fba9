/*
 * Holds nullable mutable lists of actor and scene batch entries as BaseJsonData.
 */
package com.VelriTra.douxi.core.resource

import com.VelriTra.base.utils.json.BaseJsonData

data class ResourceBatchResult(
    //角色
    var identity: MutableList<ResourceBatchOneActor>?,
    //场景
    var scene: MutableList<ResourceBatchOneScene>?
) :BaseJsonData
