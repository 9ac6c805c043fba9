/*
 * Pairs a user id with a list of strings as immutable BaseJsonData.
 */
package com.VelriTra.douxi.core.work.audio

import com.VelriTra.base.utils.json.BaseJsonData

data class AutoDubConfigParam(val userId:String,val list:List<String>):BaseJsonData
