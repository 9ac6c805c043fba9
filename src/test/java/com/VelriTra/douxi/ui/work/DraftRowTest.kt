package com.VelriTra.douxi.ui.work

import android.view.LayoutInflater
import android.view.View
import com.VelriTra.douxi.R
import com.VelriTra.douxi.core.work.WorkData
import com.VelriTra.douxi.databinding.DraftItemBinding
import com.VelriTra.douxi.ui.base.BindRecyclerViewAdapter
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** One row of the draft list: what it shows, and where its two taps go. */
@RunWith(RobolectricTestRunner::class)
class DraftRowTest {
    private val app = RuntimeEnvironment.getApplication()
    private val clicks = ArrayList<Triple<Int, Int, WorkData?>>()
    private val adapter = BindRecyclerViewAdapter(app, R.layout.item_draft, 64,
            object : BindRecyclerViewAdapter.OnItemClickListener<WorkData> {
                override fun onItemClick(view: View, position: Int, item: WorkData?) {
                    clicks.add(Triple(view.id, position, item))
                }
            })

    @Test
    fun productDraftShowsItsTitleOrThePlaceholderAndItsCover() {
        val named = row(draft(2, "Lunch", "Script"))
        assertEquals("Lunch", named.titleText.text.toString())
        assertEquals(View.VISIBLE, named.coverImage.visibility)

        val unnamed = row(draft(3, "", "Script"))
        assertEquals(app.getString(R.string.dx_draft_no_title), unnamed.titleText.text.toString())
    }

    @Test
    fun scriptDraftShowsTheScriptTitleWithoutCover() {
        val row = row(draft(1, "Lunch", "Script"))
        assertEquals("Script", row.titleText.text.toString())
        assertEquals(View.GONE, row.coverImage.visibility)
    }

    @Test
    fun deleteButtonAndRowReachTheListWithTheirOwnViews() {
        val work = draft(1, "", "Script")
        val row = row(work)
        row.actionButton.performClick()
        row.itemLayout.performClick()
        assertEquals(listOf(Triple(R.id.delete, 3, work), Triple(R.id.item_draft, 3, work)), clicks)
    }

    private fun row(work: WorkData): DraftItemBinding {
        val binding = DraftItemBinding.bind(LayoutInflater.from(app).inflate(R.layout.item_draft, null), null)
        binding.setItem(work)
        binding.setAdapter(adapter)
        binding.setPosition(3)
        binding.executePendingBindings()
        return binding
    }

    private fun draft(status: Int, title: String, scriptTitle: String) = WorkData(null, null, null, null, title, null,
            null, null, status, 0, 0, 1_000L, null, null, null, null, null, null, null, null, null, null, 0, null,
            scriptTitle, null, "u1", null, null, 0)
}
