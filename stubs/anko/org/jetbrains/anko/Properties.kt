// Stand-in for Anko (org.jetbrains.anko:anko-sdk25 and anko-commons, not served): the view property
// setters the app uses; each sets the matching attribute on the view.
package org.jetbrains.anko

import android.graphics.drawable.ColorDrawable
import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.TextView

var TextView.textColor: Int
    get() = currentTextColor
    set(v) = setTextColor(v)

var TextView.singleLine: Boolean
    get() = maxLines == 1
    set(v) = setSingleLine(v)

var View.backgroundColor: Int
    get() = (background as? ColorDrawable)?.color ?: 0
    set(v) = setBackgroundColor(v)

/** Sets the background to the colour resource [v]; it has no getter. */
var View.backgroundColorResource: Int
    get() = throw UnsupportedOperationException("backgroundColorResource has no getter")
    set(v) = setBackgroundColor(ContextCompat.getColor(context, v))
