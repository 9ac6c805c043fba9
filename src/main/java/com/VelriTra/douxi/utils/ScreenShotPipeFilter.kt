package com.VelriTra.douxi.utils

import com.VelriTra.douxi.core.work.api.ScreenShotItem

/**
 * Lays the preview screenshots out in a row with dividers, as the timeline preview draws them:
 * a scene divider (imageStyle 2) before the first shot of every scene but the first, and a shot
 * divider (imageStyle 1) before every new shot within a known scene. Shots are told apart by
 * sceneId + "_" + shotId.
 */
object ScreenShotPipeFilter {

    @JvmStatic
    fun groupScreenShots(items: List<ScreenShotItem>): ArrayList<ScreenShotItem> {
        val scenes = HashSet<String>()
        val shots = HashSet<String>()
        val out = ArrayList<ScreenShotItem>()
        for (item in items) {
            val shotKey = item.sceneId + "_" + item.shotId
            if (!scenes.contains(item.sceneId)) {
                if (scenes.isNotEmpty()) out.add(divider(item.sceneId, 2))
            } else if (!shots.contains(shotKey) && shots.isNotEmpty()) {
                out.add(divider(item.sceneId, 1))
            }
            scenes.add(item.sceneId)
            shots.add(shotKey)
            out.add(item)
        }
        return out
    }

    private fun divider(sceneId: String, style: Int) = ScreenShotItem().apply {
        this.sceneId = sceneId
        imageStyle = style
    }
}
