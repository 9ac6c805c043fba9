/*
 * JSON-convertible pairing of a required role with an optional voicer.
 */
package com.VelriTra.douxi.core.product

import com.VelriTra.base.utils.json.BaseJsonData

data class PlayContentActor constructor(
    var role:String,
    var voicer:String?
) : BaseJsonData{

}
