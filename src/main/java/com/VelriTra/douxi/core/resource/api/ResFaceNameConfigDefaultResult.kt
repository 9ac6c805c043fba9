/*
 * Holds one non-null face list of ResourceNameConfigTable; not a BaseJsonData.
 */
package com.VelriTra.douxi.core.resource.api

data class ResFaceNameConfigDefaultResult(
    val face: List<ResourceNameConfigTable>
    )
