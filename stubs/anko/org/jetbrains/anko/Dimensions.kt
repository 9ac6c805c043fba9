// Stand-in for Anko (org.jetbrains.anko:anko-commons, not served): dimension helpers read from
// the context's resources and display metrics.
package org.jetbrains.anko

import android.content.Context

/** The dimension resource [resource] in whole pixels. */
fun Context.dimen(resource: Int): Int = resources.getDimensionPixelSize(resource)

/** [px] pixels in scaled pixels (sp). */
fun Context.px2sp(px: Int): Float = px.toFloat() / resources.displayMetrics.scaledDensity
