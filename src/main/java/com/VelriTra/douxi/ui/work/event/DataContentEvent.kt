/*
 * Pairs a dataType string with a content string, both read-only after construction.
 */
package com.VelriTra.douxi.ui.work.event

class DataContentEvent(
    val dataType: String,
    val content: String
) {
}
