/*
 * Request body naming a user, a face type and the face ids to delete.
 */
package com.VelriTra.douxi.core.resource

import com.VelriTra.base.utils.json.BaseJsonData

data class CustomFaceDeleteParam (
    val userId: String,
    val type: Int,   // a_type
    val id: MutableList<String> //a_id
    ) : BaseJsonData
