/*
 * Holds the values of one product load request as an immutable data class. The ids, titles,
 * contents, public status, cover and BGM list are non-null, while the media links, description,
 * audio and dub info, scene resources, length and versions are nullable.
 */
package com.VelriTra.douxi.core.work.api

import com.VelriTra.base.utils.json.BaseJsonData
import com.VelriTra.douxi.core.product.Product
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Only bgmMap has an explicit JSON name, BGMMap, set through JsonProperty. Despite their names,
 * bgmMap and dubMap hold lists.
 */
data class LoadProductParam(
    val uuid: String,
    val directorId: String,
    val writerId: String,
    val scriptId: String,
    val scriptTitle: String,
    val title: String, //名称
    val description: String?, //描述
    val playContents: Product, //内容
    val publicStatus: Int, //是否公开
    val staticCover: String,
    val editPlayId: String?,
    val gifUrl: String?,
    val stripeUrl: String?,
    val fileName: String?,
    val audioZipMap: AudioZipInfo?,
    val dubMap: List<DubInfo>?, //人物配音
    @JsonProperty("BGMMap") val bgmMap: List<BgmInfo>,
    val sceneResource: List<ResourceParam>?,
    val length: Int?, // 视频时长
    val playerVersion: String?,
    val agreementVersion: String?
): BaseJsonData
