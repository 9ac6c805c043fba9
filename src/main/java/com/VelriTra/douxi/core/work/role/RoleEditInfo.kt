/*
 * Holds an edit name together with a role's previous and current resource, either of which may be
 * null.
 */
package com.VelriTra.douxi.core.work.role

import com.VelriTra.douxi.core.resource.ResourceInfo

data class RoleEditInfo(
    var editName: String,

    var oldResource: ResourceInfo?,

    var curResource: ResourceInfo?
)
