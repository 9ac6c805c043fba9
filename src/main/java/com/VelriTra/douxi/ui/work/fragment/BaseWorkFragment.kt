/*
 * Base fragment that looks up its WorkCompound in WorkCompound.instances by the id stored under
 * "KEY_WORK_ID". It then gives that WorkCompound to the subclass's view model in onViewCreated.
 * newInstance builds the subclass by reflection and stores the id. Unlike the dialog version, a
 * missing id or instance throws in onCreate.
 */
package com.VelriTra.douxi.ui.work.fragment

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.View
import com.VelriTra.douxi.core.work.WorkCompound
import com.VelriTra.douxi.ui.work.model.BaseWorkViewModel
import kotlin.jvm.JvmStatic
import kotlin.reflect.KClass
import kotlin.reflect.full.createInstance
import org.jetbrains.anko.AnkoLogger
import org.jetbrains.anko.info

abstract class BaseWorkFragment : Fragment(), AnkoLogger {

    lateinit var workCompound: WorkCompound

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Throws when arguments are null; a missing key gives id 0.
        val workId = arguments?.getLong("KEY_WORK_ID")!!
        info("onCreate this: $this" + " workId: $workId ")
        // Throws NullPointerException when no WorkCompound is registered under this id.
        workCompound = WorkCompound.instances[workId]!!
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // workCompound was set in onCreate, which runs before onViewCreated; a null view model
        // gets nothing.
        createViewModel()?.workCompound = workCompound
    }

    abstract fun createViewModel(): BaseWorkViewModel?

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        @JvmStatic
        fun <T : BaseWorkFragment> newInstance(workId: Long, clazz: KClass<T>): T {
            // createInstance needs a constructor with no arguments and throws otherwise.
            return clazz.createInstance().apply {
                arguments = Bundle().apply { putLong("KEY_WORK_ID", workId) }
            }
        }
    }
}
