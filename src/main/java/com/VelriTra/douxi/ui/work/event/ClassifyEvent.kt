/*
 * Carries one classify string, set once in the constructor and never changed.
 */
package com.VelriTra.douxi.ui.work.event

class ClassifyEvent(val classify: String) {
}
