/*
 * Carries a single integer dataType; the file itself gives no meaning to particular values.
 */
package com.VelriTra.douxi.ui.work.event

class DataTypeEvent(val dataType: Int) {
}
