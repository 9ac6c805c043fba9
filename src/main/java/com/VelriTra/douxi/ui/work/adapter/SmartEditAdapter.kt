/*
 * Drives a RecyclerView of editable script lines, each a SmartEditItem holding a numeric type and
 * text, shown as an EditText with a type icon, margin, weight and colour. Binding wires key,
 * touch, editor-action and text listeners: typed or pasted line breaks split text into new items,
 * Enter inserts a paired row, and Delete on an empty row removes it. selectedPosition and
 * focusedEditText are shared state; touch, insertion, removal and public calls change the
 * selection, and the row bound at selectedPosition takes focus and the keyboard. Several notify
 * calls are posted through a Handler so they run later on the main thread. Callers register an
 * OnSmartEditListener to hear about type changes, title edits and content edits.
 */
package com.VelriTra.douxi.ui.work.adapter

import android.content.Context
import android.os.Handler
import android.support.v7.widget.AppCompatEditText
import android.support.v7.widget.RecyclerView
import android.text.SpannableString
import android.text.Spanned
import android.text.TextWatcher
import android.text.style.UnderlineSpan
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.LinearLayout

import com.VelriTra.base.utils.KeyboardUtils
import com.VelriTra.douxi.R
import com.VelriTra.douxi.core.work.script.SmartEditItem
import com.VelriTra.douxi.ui.base.AfterTextWatcher
import com.VelriTra.douxi.ui.helper.AppHelper
import com.VelriTra.douxi.ui.helper.ScriptUtils
import com.VelriTra.douxi.ui.work.customview.ListenPasteEditText
import com.VelriTra.douxi.utils.DensityUtils

import kotlinx.android.synthetic.main.dx_item_smart_edit_info.view.*

class SmartEditAdapter(val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    // Null until setListener is called; every callback goes through ?., so events before
    // registration are dropped.
    private var listener: OnSmartEditListener? = null
    private var focusPosition: Int = 0
    // Set when a row gains focus in setItemFocused and cleared only when that same view loses
    // focus; showKeyboard and insertFace read it.
    private var focusedEditText: ListenPasteEditText? = null//当前获得焦点的EditText

    // One-shot flag: setItemFocused reads it for the caret position and then resets it, so only
    // the next focused row opens with the caret at 0.
    private var cursorAtStart = false //是否将光标放到首位

    private var cutOnFinished = false
    private val items = mutableListOf<SmartEditItem>()
    // -1 means no row is selected; most edit operations act only on the item at this index.
    private var selectedPosition = -1
    // Compared against the content of type-2 rows to give them the lighter, non-bold style.
    private val asideText: String = context.resources.getString(R.string.yf_aside)

    // Returns the live backing list rather than a copy, so outside changes bypass every notify
    // call.
    val itemList: MutableList<SmartEditItem>
        get() = items

    val isFirstSelected: Boolean
        get() = selectedPosition == 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view: View = LayoutInflater.from(context).inflate(R.layout.dx_item_smart_edit_info, parent, false)
        return SmartEditViewHolder(view)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    // One value shared by all rows, holding the text after the last type-3 edit so applyInput can
    // compare old and new text.
    private var previousText = ""

    // Listeners are rebuilt on every bind and capture the bind-time position, so after inserts and
    // removals the range-changed notifications are what refresh them.
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, list_position: Int) {
        val position = list_position
        val item = items[position]
        val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val itemView = (holder as SmartEditViewHolder).itemView
        val ivItemType = itemView.item_smart_edit_iv_ic
        ivItemType.setImageResource(getIconRes(item.type))

        val etContent = itemView.item_smart_edit_et_content
        // IME_NULL with a KeyEvent comes from the Enter key; returning true consumes every editor
        // action, so no newline is typed by this path.
        etContent.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_NULL) {
                if (event.action == KeyEvent.ACTION_UP) {
                    listener?.onEditorDone()
                    var selectionStart = etContent.getSelectionStart()
                    val text = etContent.text.toString()
                    // Splits at the caret, e.g. "hello world" with caret 5 keeps "hello" here and
                    // moves " world" into a new row.
                    splitAndApply(item.type, position, selectionStart, text)
                }
            }
            true
        }
        itemView.setOnClickListener { focusItem(itemView, position, item) }
        etContent.setOnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                // A first tap on an unselected row moves the selection, and a tap on the selected
                // row only reopens the keyboard; returning false lets the EditText still place the
                // caret.
                if (selectedPosition != position) {
                    focusItem(itemView, position, item)
                } else {
                    KeyboardUtils.showSoftInput(itemView.item_smart_edit_et_content, itemView.context)
                }
            }
            false
        }
        //处理删除当前条目
        etContent.setOnKeyListener { v, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_DEL) {
                if (event.action == KeyEvent.ACTION_DOWN) {
                    val text = itemView.item_smart_edit_et_content.text.toString()
                    // Only an already empty row is removed on Delete; returning false lets the key
                    // event continue.
                    if (0 == text.length) {//当前条目删除内容完毕
                        if (position != 0) {//首个条目不能删除
                            removeItem(position)
                        }
                    }
                }
            }
            false
        }

        //process change
        val textWatcher = etContent.tag
        // The previous watcher is kept in the view tag; removing it before the setText calls below
        // stops a recycled field from updating the old item, and the new watcher is attached only
        // after the text is set.
        if (textWatcher is AfterTextWatcher) {
            etContent.removeTextChangedListener(textWatcher as TextWatcher?)
        }

        // Start margin is 11dp for types 0 and 1, 45dp for type 2 and 75dp otherwise; the end
        // margin is always 33dp.
        val startMargin = getItemMargin(item.type)
        layoutParams.setMargins(startMargin, 0, DensityUtils.dp2px(itemView.context, 33f), 0)
        etContent.setLayoutParams(layoutParams)
        etContent.setPadding(0, DensityUtils.dp2px(itemView.context, 5f), 0, DensityUtils.dp2px(itemView.context, 5f))

        when (item.type) {
            0 -> {
                etContent.paint.isFakeBoldText = true
                etContent.setTextColor(itemView.context.resources.getColor(R.color.black))
            }
            2 -> {
                // A type-2 row whose content equals asideText is drawn normal-weight in yf_fc04;
                // any other type-2 row is bold black.
                if (asideText == item.content)
                //如果当前是旁白
                {
                    etContent.paint.isFakeBoldText = false
                    etContent.setTextColor(itemView.context.resources.getColor(R.color.yf_fc04))
                } else {
                    etContent.paint.isFakeBoldText = true
                    etContent.setTextColor(itemView.context.resources.getColor(R.color.black))
                }
            }
            else -> {
                etContent.paint.isFakeBoldText = false
                etContent.setTextColor(itemView.context.resources.getColor(R.color.black))
            }
        }

        val s = item.content
        if (item.type == 0) {
            //下划线处理
            val companion = SpannableString(s)
            // SPAN_INCLUSIVE_EXCLUSIVE means text typed at the start of a type-0 row inherits the
            // underline, while text typed at its end does not.
            companion.setSpan(UnderlineSpan(), 0, s.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            etContent.setText(companion)
        } else {
            etContent.setText(s)
        }

        // Every branch sets the hint, so a recycled view never keeps a stale hint; row 1 of type 2
        // shows the role-name hint only while the SMART_EDIT_TIPS_TIMES count is 0.
        if (position == 0) {
            etContent.hint = itemView.context.getString(R.string.dx_input_place_hint)
        } else if (position == 1 && item.type == 2) {
            val addRoleTipsTimes = AppHelper.getCount("SMART_EDIT_TIPS_TIMES")
            if (addRoleTipsTimes > 0) {
                etContent.hint = ""
            } else {
                etContent.hint = itemView.context.getString(R.string.yf_input_role_name)
            }
        } else {
            etContent.hint = ""
        }

        // Only the selected row is made focusable and given the caret; every other bound row is
        // unfocused.
        if (selectedPosition == position) {
            setItemFocused(true, itemView, item.content, position)
        } else {
            setItemFocused(false, itemView, "", position)
        }

        // Text with a tab, CR or LF is split into trimmed non-blank pieces, e.g. "a\nb\nc": "a"
        // stays in this item, then "b" and "c" are inserted as type-1 rows, each addItem moving
        // selectedPosition forward so the order is kept.
        val afterTextChanged = AfterTextWatcher { words ->
            if (words.contains("\t") || words.contains("\r")
                    || words.contains("\n")) {
                val ids = toAddItems(words)
                // Input that is only whitespace and breaks, such as "\n", yields no pieces, so the
                // item keeps its previous content.
                if (ids.isEmpty()) {
                    return@AfterTextWatcher
                }
                if (ids.size > 1) {//有行数更改
                    for (i in ids.indices) {
                        val txt = ids[i]
                        if (i == 0) {
                            item.content = txt
                        } else {
                            addItem(selectedPosition, txt)
                        }
                    }
                    listener?.onTypeChanged(1)
                    notifyDataSetChanged()
                    return@AfterTextWatcher
                } else {//行数不变，角色名称或者台词等lAdapterPosition 内部实时更新
                    // A single piece means only surrounding breaks or spaces changed, so the
                    // stored content is that trimmed piece.
                    item.content = ids[0]
                    if (position == 0) {//标题改变
                        listener?.onFirstTextChanged(item.content)
                    } else if (item.type == 2)//角色名改变
                    {
                        listener?.onTextChanged()
                    } else if (item.type == 3)//台词改变
                    {
                        // previousText is refreshed after applyInput so the next edit compares
                        // against what the field now shows.
                        applyInput(etContent, previousText, ids[0], etContent.selectionEnd)
                        previousText = etContent.text.toString()
                        listener?.onContentEdited()
                    }
                }
            } else {
                item.content = words
                if (position == 0) {//标题改变
                    listener?.onFirstTextChanged(item.content)
                } else if (item.type == 2)//角色名改变
                {
                    listener?.onTextChanged()
                } else if (item.type == 3)//台词改变
                {
                    applyInput(etContent, previousText, words, etContent.selectionEnd)
                    previousText = etContent.text.toString()
                    listener?.onContentEdited()
                }
            }
        }

        etContent.addTextChangedListener(afterTextChanged)
        // Stored so the next bind of this view can detach it.
        etContent.tag = afterTextChanged
    }

    // ScriptUtils.removeBracketRange decides from the old text, new text and caret end; the field
    // is rewritten only when it returns a selection other than -1.
    private fun applyInput(etContent: AppCompatEditText, previousText: String, text: String, end: Int) {
        val result = ScriptUtils.removeBracketRange(previousText, text, end)
        if (result.selection != -1) {
            etContent.setText(result.newContent)
            etContent.setSelection(result.selection)
        }
    }

    // Example: "  x \t\ty" gives ["x", "y"]; empty or blank input gives an empty list.
    private fun toAddItems(s: String): List<String> {
        val splits = s.split("[\t\n\r]".toRegex())
        val list = mutableListOf<String>()
        for (split in splits) {
            if (split.trim().length > 0) {
                list.add(split.trim())
            }
        }

        return list
    }

    // Copies the elements into the adapter's own list and leaves selectedPosition unchanged.
    fun replaceItems(items: MutableList<SmartEditItem>) {
        this.items.clear()
        this.items.addAll(items)
        this.notifyDataSetChanged()
    }

    // Focus is applied at once; the posted runnable notifies the old selectedPosition before
    // overwriting it, so the previously selected row is the one rebound.
    private fun focusItem(itemView: View, lAdapterPosition: Int, item: SmartEditItem) {
        setItemFocused(true, itemView, item.content, lAdapterPosition)
        listener?.onTypeChanged(item.type)
        //原先item 恢复普通，焦点item 变为高亮
        val handler = Handler()
        handler.post {
            notifyItemChanged(selectedPosition)
            selectedPosition = lAdapterPosition
        }
    }

    /**
     * 获得/失去 焦点处理
     *
     * @param focused true/false
     * @param itemView item view
     */
    private fun setItemFocused(focused: Boolean, itemView: View, content: String, position: Int) {
        itemView.item_smart_edit_et_content.setTextIsSelectable(focused)
        itemView.item_smart_edit_et_content.isFocusable = focused
        itemView.item_smart_edit_et_content.isFocusableInTouchMode = focused
        val ivItemType = itemView.item_smart_edit_iv_ic
        ivItemType.isSelected = focused
        if (focused) {
            focusedEditText = itemView.item_smart_edit_et_content
            itemView.item_smart_edit_et_content.requestFocus()
            var moveCursor = if (cursorAtStart) 0 else content.length
            itemView.item_smart_edit_et_content.setSelection(moveCursor)
            cursorAtStart = false
            if (position != 0 || AppHelper.getCount("SMART_EDIT_TIPS_TIMES") > 0) {
                KeyboardUtils.showSoftInput(itemView.item_smart_edit_et_content, itemView.context)
            }
        } else {
            itemView.item_smart_edit_et_content.clearFocus()//失去焦点
            // Identity check, so unfocusing some other row leaves the tracked field alone.
            if (focusedEditText === itemView.item_smart_edit_et_content) {
                focusedEditText = null
            }
        }
    }

    fun showKeyboard() {
        KeyboardUtils.showSoftInput(focusedEditText as? EditText, context)
    }

    /**
     * 高亮条目配置
     */
    fun updateItemType(type: Int) {
        var type = type
        if (4 == type) {
            type = 3
        }
        for (lAdapterPosition in items.indices) {
            val item = items[lAdapterPosition]
            if (lAdapterPosition == selectedPosition) {
                if (type == item.type) return
                item.type = type
                notifyItemChanged(lAdapterPosition)
                break
            }
        }
    }

    /**
     * 设置角色名称
     *
     * @param newRole The role
     */
    fun setRoleName(newRole: String) {
        var lAdapterPosition = -1
        for (i in items.indices) {
            if (i == selectedPosition) {
                val item = items[i]
                item.content = newRole
                lAdapterPosition = i
                break
            }
        }

        if (lAdapterPosition < 0) return
        if (lAdapterPosition == items.size - 1) {//如果是最后一个，插入一行
            insertItem(2, lAdapterPosition, "")
        } else {
            cursorAtStart = true
            notifyItemChanged(selectedPosition)
            selectPosition(selectedPosition + 1)
        }
    }

    // Example: content "abc", caret 1, face "X" gives "aXbc" with the caret at 2; without a
    // focused field the face is appended at the end.
    fun insertFace(face: String) {
        for (lAdapterPosition in items.indices) {
            val item = items[lAdapterPosition]
            if (lAdapterPosition == selectedPosition) {
                var index: Int
                index = if (null != focusedEditText) {
                    focusedEditText!!.selectionStart
                } else {
                    item.content.length
                }
                item.content = insertAt(item.content, index, face)
                focusedEditText?.setText(item.content)
                focusedEditText?.setSelection(index + face.length)
                break
            }
        }
    }

    // index must lie between 0 and source.length, otherwise substring throws.
    private fun insertAt(source: String, index: Int, picture: String): String {
        val before = source.substring(0, index)
        return before + picture + source.substring(index)
    }

    // i2 is the caret; a caret at or past the trimmed end, e.g. "hi  " with caret 2, leaves the
    // row whole and inserts an empty row.
    private fun splitAndApply(type: Int, lAdapterPosition: Int, i2: Int, word: String) {
        var after = ""
        if (i2 < word.trimEnd().length) {
            val before = word.substring(0, i2)
            after = word.substring(i2)
            for (i in items.indices) {
                if (i == lAdapterPosition) {
                    items[i].content = before
                }
            }
        }
        insertItem(type, lAdapterPosition, after)
    }

    /**
     * 中间插入一行
     */
    private fun insertItem(type: Int, position: Int, s: String) {
        //先更新要插入的item 的position
        selectedPosition = position + 1
        // The new row goes right after position and becomes the selection; a type-2 row is
        // followed by type 3, any other type by type 2.
        val i2 = selectedPosition
        var insertType: Int
        if (type == 2) {
            insertType = 3
        } else {
            insertType = 2
        }
        val item = SmartEditItem(insertType, s)
        items.add(i2, item)
        listener?.onTypeChanged(insertType)
        val handler = Handler()
        // The range change starts at position so the split row is rebound with its shortened text
        // and every later row refreshes its captured position.
        handler.post(Runnable {
            notifyItemInserted(selectedPosition)
            notifyItemRangeChanged(position, items.size - position)
        })
    }

    /**
     * 批量添加行
     */
    private fun addItem(position: Int, text: String) {
        //更新要插入的item 的position
        selectedPosition = position + 1
        val item = SmartEditItem(1, text)
        items.add(selectedPosition, item)
    }

    fun getTexts(): List<String> {
        return ScriptUtils.collectRoleNames(context, items)
    }

    // Selection moves to the previous row, which must exist, so position must be at least 1; bind
    // never passes 0.
    private fun removeItem(position: Int) {
        if (position < items.size) {
            selectedPosition = position - 1
            items.removeAt(position)
            listener?.onTypeChanged(items[selectedPosition].type)
            val handler = Handler()
            handler.post(Runnable {
                notifyItemRemoved(position)
                // Starting at position - 1 rebinds the newly selected previous row so it takes
                // focus.
                notifyItemRangeChanged(position - 1, items.size - (position - 1))
            })
        }
    }

    private fun getItemMargin(type: Int): Int {
        var def = 75
        when (type) {
            0, 1 -> def = 11
            2 -> def = 45
        }
        return DensityUtils.dp2px(context, def.toFloat())
    }

    // Returns null for any index outside 0..itemCount-1.
    fun getItem(position: Int): SmartEditItem? {
        return if (position < 0 || position > itemCount - 1) {

            null
        } else {
            items[position]
        }
    }

    // Stores the value and rebinds row 0.
    fun setFocusPosition(focusPosition: Int) {
        this.focusPosition = focusPosition
        notifyItemChanged(0)
    }

    // Needs at least one item; an empty list gives index -1.
    fun selectLast() {
        this.selectPosition(this.itemCount - 1)
    }

    // Notifies only the new row, synchronously, and reports its type first.
    private fun selectPosition(lAdapterPosition: Int) {
        listener?.onTypeChanged(items[lAdapterPosition].type)
        selectedPosition = lAdapterPosition
        notifyItemChanged(selectedPosition)
    }

    fun setListener(listener: OnSmartEditListener) {
        this.listener = listener
    }

    // 0 地点, 1 概述, 2 角色, 3 台词, 其余为表情
    private fun getIconRes(type: Int): Int {
        var resid = R.drawable.dx_ic_smart_face_selector
        when (type) {
            0 -> resid = R.drawable.dx_ic_smart_location_selector

            1 -> resid = R.drawable.dx_ic_smart_recap_selector

            2 -> resid = R.drawable.dx_ic_smart_role_selector

            3 -> resid = R.drawable.dx_ic_smart_dialog_selector

            4 -> resid = R.drawable.dx_ic_smart_face_selector
        }
        return resid
    }

    class SmartEditViewHolder(view: View) : RecyclerView.ViewHolder(view)

    // All callbacks are made on the thread that runs the adapter's listeners and posted runnables.
    interface OnSmartEditListener {
        fun onTextChanged()
        fun onFirstTextChanged(title: String)
        fun onTypeChanged(type: Int)
        fun onContentEdited()
        fun onEditorDone()
    }
}
