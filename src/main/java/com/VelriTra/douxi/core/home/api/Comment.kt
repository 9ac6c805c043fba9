/*
 * Holds a comment total together with a nullable list of comment details.
 */
package com.VelriTra.douxi.core.home.api

data class Comment(
    var count: Int,
    var lists: List<CommentDetail>?
)
