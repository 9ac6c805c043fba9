package com.VelriTra.douxi.ui.work

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import com.VelriTra.douxi.R
import com.VelriTra.douxi.core.work.WorkCompound
import com.VelriTra.douxi.ui.work.activity.ProductEditActivity
import com.VelriTra.douxi.ui.work.activity.ScriptEditActivity
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.nio.file.Files

/** The views of [type] under [root], [root] included, in layout order. */
internal fun <V : View> views(root: View, type: Class<V>): List<V> =
        (if (type.isInstance(root)) listOf(type.cast(root)) else emptyList()) +
                ((root as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it), type) } } ?: emptyList())

internal fun idle() = shadowOf(Looper.getMainLooper()).idle()

/** Idles the main looper until [value] gives non-null (at most 20 s) and returns it. */
internal fun <T> runUntil(value: () -> T?): T {
    val end = System.currentTimeMillis() + 20_000
    var v = value()
    while (v == null && System.currentTimeMillis() < end) {
        idle()
        Thread.sleep(5)
        v = value()
    }
    idle()
    return v!!
}

/**
 * The script editor, opened on a script file (Tom and Ann at [place], saying [dialog], played in the
 * Park scene), finishes it and opens the product editor.
 */
internal fun openProductEditor(dialog: String = """[{"role":"Tom","content":"Hello","type":0},{"role":"Ann","content":"Hi Tom","type":0}]""",
                               place: String = "Park"): ProductEditActivity {
    val app = RuntimeEnvironment.getApplication()
    val file = Files.createTempFile("script", ".txt").toFile()
    file.writeText("""{"editScriptId":null,"playerResourceMap":{"Tom":{"id":"101","url":null},"Ann":{"id":"102","url":null}},"sceneResource":[{"id":"202","url":null}],
        "scriptContents":{"title":"Lunch","roles":["Tom","Ann"],"scenes":[{"place":"$place","dialog":$dialog}]}}""")
    val script = Robolectric.buildActivity(ScriptEditActivity::class.java, Intent(app, ScriptEditActivity::class.java)
            .putExtra("KEY_SCRIPT_PATH", file.path).putExtra("KEY_SCRIPT_FROM_TYPE", 4)).setup().get()
    runUntil { WorkCompound.instances.values.singleOrNull() }
    val next = runUntil {
        script.findViewById<View>(R.id.complete).performClick()
        shadowOf(script).nextStartedActivity
    }
    assertEquals(1, next.getIntExtra("KEY_ENTER_PRO_EDIT_ACT_KIND", 0))
    val activity = Robolectric.buildActivity(ProductEditActivity::class.java, next).setup().get()
    idle()
    return activity
}
