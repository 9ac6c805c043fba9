/*
 * Audio record fixing base type 3; base id copies audio_id only at construction.
 */
package com.VelriTra.douxi.core.resource

data class ResourceBaseAudio(var audio_id: String?, var zipUrl: String?) :
    ResourceBase(3, audio_id, "")
