package com.VelriTra.douxi.ui.work.event

import com.VelriTra.douxi.core.resource.ResourceInfo

/**
 * Both fields are required; the ResourceInfo reference is stored as given.
 */
class RoleResourceEvent(val role: String, val resourceInfo: ResourceInfo)
