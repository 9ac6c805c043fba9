/*
 * Holds five mutable string fields for a face; ResourceFile names the same type.
 */
package com.VelriTra.douxi.core.resource

data class Face(
    var id: String,
    var nameId: String,
    var name: String,
    var nameType: String,
    var localPath: String
)

typealias ResourceFile = Face
