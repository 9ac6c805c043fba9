/*
 * Extends ResourceItem with five nullable strings starting null.
 */
package com.VelriTra.douxi.core.resource.api

class ActorResourceItem:ResourceItem() {
    var a_age:String?=null
    var a_character:String?=null
    var a_job:String?=null
    var a_nickName:String?=null
    /**
     * Non-null Int, 0 until assigned.
     */
    var a_sex = 0
    var default_filename:String?=null

}
