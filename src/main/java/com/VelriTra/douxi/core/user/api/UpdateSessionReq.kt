/*
 * Request payload carrying a uuid and user id for updating a session.
 */
package com.VelriTra.douxi.core.user.api

data class UpdateSessionReq(
    val uuid: String,
    val userId: String
)
