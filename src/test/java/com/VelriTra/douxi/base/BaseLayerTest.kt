package com.VelriTra.douxi.base

import android.app.Activity
import android.app.Application
import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.LifecycleRegistry
import android.arch.lifecycle.Observer
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Looper
import android.view.View
import com.VelriTra.douxi.R
import com.VelriTra.douxi.base.activity.BaseActivity
import com.VelriTra.douxi.base.listener.KeyboardVisibilityHelper
import com.VelriTra.douxi.base.livedata.SingleLiveEvent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowToast

/** The base layer alone: the plain Application, so no app start runs beside these tests. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BaseLayerTest {

    private fun network(type: Int, connected: Boolean) = ShadowNetworkInfo.newInstance(
        if (connected) NetworkInfo.DetailedState.CONNECTED else NetworkInfo.DetailedState.DISCONNECTED,
        type, 0, true, if (connected) NetworkInfo.State.CONNECTED else NetworkInfo.State.DISCONNECTED)

    @Test
    fun networkToastsSkipTheFirstReportAfterResumeThenTellLossAndMobileData() {
        val activity = Robolectric.buildActivity(BaseActivity::class.java).setup().get()
        val cm = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        fun report(info: NetworkInfo) {
            shadowOf(cm).setActiveNetworkInfo(info)
            activity.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
            shadowOf(Looper.getMainLooper()).idle()
        }
        report(network(ConnectivityManager.TYPE_WIFI, false))
        assertNull(ShadowToast.getTextOfLatestToast())
        report(network(ConnectivityManager.TYPE_WIFI, false))
        assertEquals(activity.getString(R.string.dx_network_error_text), ShadowToast.getTextOfLatestToast())
        report(network(ConnectivityManager.TYPE_MOBILE, true))
        assertEquals(activity.getString(R.string.dx_network_mobile_type), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun singleLiveEventDeliversAValueOnceEvenWhenTheObserverComesBack() {
        val owner = object : LifecycleOwner {
            val registry = LifecycleRegistry(this)
            override fun getLifecycle(): Lifecycle = registry
        }
        owner.registry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
        val got = ArrayList<String?>()
        val event = SingleLiveEvent<String>()
        event.observe(owner, Observer { got.add(it) })
        event.value = "open"
        owner.registry.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
        owner.registry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
        assertEquals(listOf("open"), got)
        event.call()
        assertEquals(listOf("open", null), got)
    }

    @Test
    fun keyboardHeightIsTheLossFromTheFirstLaidOutHeight() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val content = activity.findViewById<View>(android.R.id.content)
        val changes = ArrayList<Pair<Boolean, Int>>()
        val helper = KeyboardVisibilityHelper(activity)
        helper.setListener { show, height -> changes.add(show to height) }
        fun layOut(height: Int) {
            content.layout(0, 0, 1080, height)
            helper.onGlobalLayout()
        }
        layOut(1920)
        layOut(1100)
        layOut(1920)
        assertEquals(listOf(true to 820, false to 0), changes)
    }
}
