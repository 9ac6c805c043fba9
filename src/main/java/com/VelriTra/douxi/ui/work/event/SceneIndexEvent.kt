/*
 * Carries one integer sceneIndex, set at construction.
 */
package com.VelriTra.douxi.ui.work.event

class SceneIndexEvent(val sceneIndex: Int)
