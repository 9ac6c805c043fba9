/*
 * Moves a scene's bundled file into its scene cache directory, marks the table as having a default
 * there, and registers the table in the manager's scene map.
 */
package com.VelriTra.douxi.core.resource

import com.VelriTra.base.utils.FileUtils2
import com.VelriTra.douxi.config.Paths
import com.VelriTra.douxi.core.resource.api.ResourceSceneTable

/**
 *场景默认任务
 */
internal class SceneDefaultPathSetter(private val table: ResourceSceneTable, private val manager: ResourceManagerImpl) : Runnable {
    override fun run() {
        val fromAssertsPath = Paths.RESOURCE_DIR + FileUtils2.getFileName(table.a_url)
        val toCachePath = manager.getSceneDir(table.a_id) + FileUtils2.getFileName(table.a_url)
        // If the cache file already exists, both the copy and the delete are skipped; the source
        // is removed only after copying.
        if (!FileUtils2.fileExists(toCachePath)) {
            FileUtils2.copyFile(fromAssertsPath, toCachePath)
            FileUtils2.deleteFile(fromAssertsPath)
        }
        table.isHaveDefault = 1
        table.localPath = toCachePath
        table.defaultLocalPath = toCachePath
        manager.scenes[table.a_id] = table
    }
}
