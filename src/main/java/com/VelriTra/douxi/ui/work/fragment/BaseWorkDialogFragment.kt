/*
 * Base dialog fragment that looks up its WorkCompound in WorkCompound.instances by an id from its
 * arguments. Once the view exists, it gives that WorkCompound to the view model that the subclass
 * supplies. newInstance builds the subclass by reflection and stores the id under "KEY_WORK_ID". A
 * missing entry leaves workCompound null and skips the assignment.
 */
package com.VelriTra.douxi.ui.work.fragment

import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.View
import com.VelriTra.douxi.core.work.WorkCompound
import com.VelriTra.douxi.ui.work.model.BaseWorkViewModel
import kotlin.jvm.JvmStatic
import kotlin.reflect.KClass
import kotlin.reflect.full.createInstance

abstract class BaseWorkDialogFragment : DialogFragment() {

    var workCompound: WorkCompound? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Null arguments make workId null, so the !! below throws; a missing key gives 0.
        val workId = arguments?.getLong("KEY_WORK_ID")
        workCompound = WorkCompound.instances[workId!!]
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        workCompound?.let {
            // If createViewModel returns null, the assignment is skipped.
            createViewModel()?.workCompound = it
        }
    }

    abstract fun createViewModel(): BaseWorkViewModel?

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        @JvmStatic
        fun <T : BaseWorkDialogFragment> newInstance(workId: Long, clazz: KClass<T>): T {
            // createInstance needs a constructor with no arguments and throws otherwise.
            return clazz.createInstance().apply {
                arguments = Bundle().apply { putLong("KEY_WORK_ID", workId) }
            }
        }
    }
}
