/*
 * Carries an optional picture path, where null is allowed.
 */
package com.VelriTra.douxi.ui.work.event

class PicPathEvent(val picPath: String?) {
}
