/*
 * Holds one scene's observable place, time, composition text and ordered dialog lines. The dialog
 * property reads as a copy and its setter is private, so dialogs change only through the add,
 * remove, move and swap methods. These methods act on the backing ObservableArrayList. The move
 * methods call notifyChange themselves when they swap; add, remove, clear and swapDialogs leave
 * notifying to the caller.
 */
package com.VelriTra.douxi.core.work.script

import android.databinding.BaseObservable
import android.databinding.ObservableArrayList
import android.databinding.ObservableField
import android.databinding.ObservableList
import com.VelriTra.base.utils.json.BaseJsonData
import com.VelriTra.douxi.base.util.setAll
import java.util.Collections

class ScriptScene : BaseObservable(), BaseJsonData {

    /**
     * 场景
     */
    private val _place = ObservableField<String>()
    var place: String?
        get() = _place.get()
        set(value) = _place.set(value)

    /**
     * 时间
     */
    private val _times = ObservableField<String>()
    var times: String?
        get() = _times.get()
        set(value) = _times.set(value)

    /**
     * 构图
     */
    private val _description = ObservableField<String>()
    var description: String?
        get() = _description.get()
        set(value) = _description.set(value)

    /**
     * 台词
     */
    private val _dialog: ObservableList<ScriptDialog> = ObservableArrayList<ScriptDialog>()
    var dialog: List<ScriptDialog>?
        get() = _dialog.toList()
        private set(value) {
            _dialog.setAll(value)
        }

    /**
     * Returns the list's add result, which SceneEditorImpl checks before notifying and returning
     * the dialog.
     */
    fun addDialog(dialog: ScriptDialog) = _dialog.add(dialog)

    fun removeDialog(dialog: ScriptDialog) = _dialog.remove(dialog)

    fun removeAllDialogs() {
        _dialog.clear()
    }

    fun moveUpDialog(dialog: ScriptDialog) {
        val index = _dialog.indexOf(dialog)
        // A dialog that is not found (-1) or already first (0) has nowhere to move.
        if (index <= 0) {
            return
        }
        Collections.swap(_dialog, index - 1, index)
        notifyChange()
    }

    fun moveDownDialog(dialog: ScriptDialog) {
        val index = _dialog.indexOf(dialog)
        // With three dialogs, index 2 is the last one and stays put.
        if (index < 0 || index >= _dialog.size - 1) {
            return
        }
        Collections.swap(_dialog, index, index + 1)
        notifyChange()
    }

    /**
     * 位置交换
     */
    fun swapDialogs(fromPosition: Int, toPosition: Int) {
        // The indexes are not checked, and Collections.swap throws IndexOutOfBoundsException when
        // either one is out of range.
        Collections.swap(_dialog, fromPosition, toPosition)
    }
}
