/*
 * Runs a friend search screen: a search action from the keyboard passes the typed name to
 * SearchFriendsViewModel, and results show in a bound list whose rows open a user's home page or
 * follow that user. The editor and focus listeners both set shouldHideKeyboard. The emptyEvent
 * observer reads that flag when the view model emits, then finishes the activity. initView must
 * run before registerNetworkReceiver, because the observer reaches the view model through the
 * binding that initView assigns.
 */
package com.VelriTra.douxi.ui.home.activity

import android.arch.lifecycle.Observer
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import com.VelriTra.douxi.R
import com.VelriTra.douxi.base.activity.BaseToolbarActivity
import com.VelriTra.douxi.base.guard.requireLogin
import com.VelriTra.douxi.core.home.api.SearchFriendsListResult
import com.VelriTra.douxi.databinding.SearchFriendBinding
import com.VelriTra.douxi.ui.base.BindRecyclerViewAdapter
import com.VelriTra.douxi.ui.home.model.SearchFriendsViewModel
import com.VelriTra.douxi.utils.Logger
import org.jetbrains.anko.startActivity

class SearchFriendActivity : BaseToolbarActivity() {
    companion object {
        private const val TAG4 = "SearchFriendActivity"
    }

    /**
     * Assigned in initView; the nested SearchFriendItemListener also reads it to reach the view
     * model and the result list.
     */
    private lateinit var mSearchFriendBinding: SearchFriendBinding

    // whether the keyboard is hidden before the activity finishes
    private var shouldHideKeyboard = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
        registerNetworkReceiver()
    }

    private fun initView() {
        //初始化数据绑定控件
        mSearchFriendBinding = SearchFriendBinding.inflate(layoutInflater)
        // The binding holds the only reference to the view model, so every later call goes through
        // mSearchFriendBinding.viewModel.
        mSearchFriendBinding.viewModel = SearchFriendsViewModel(this)
        setContentView(mSearchFriendBinding.root)

        initRecyclerView()

        //竖屏键盘OK键点击响应
        mSearchFriendBinding.searchEdit.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL) {
                Logger.debug(TAG4, "initViewModel enter")
                // The raw text is passed untrimmed; an empty field still triggers a search with an
                // empty name.
                val name = mSearchFriendBinding.searchEdit.text.toString()
                mSearchFriendBinding.viewModel?.searchFriends(name)
                // Losing focus runs the focus listener's else branch, which hides the keyboard.
                // The flag then stays false, so the emptyEvent handler does not hide it a second
                // time.
                mSearchFriendBinding.searchEdit.clearFocus()
                shouldHideKeyboard = false
            }
            // Returning true consumes every editor action, including ones that are not a search,
            // so the default IME handling never runs.
            true
        }

        mSearchFriendBinding.searchEdit.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                // With focus back in the field, a later emptyEvent must dismiss the keyboard
                // before finishing; HIDE_IMPLICIT_ONLY leaves it open if it was shown explicitly.
                shouldHideKeyboard = true
                val inputMethodManager =
                    getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                inputMethodManager.hideSoftInputFromWindow(
                    mSearchFriendBinding.searchEdit.windowToken,
                    InputMethodManager.HIDE_IMPLICIT_ONLY
                )
            } else {
                shouldHideKeyboard = false
                val inputMethodManager =
                    getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                inputMethodManager.hideSoftInputFromWindow(
                    mSearchFriendBinding.searchEdit.windowToken,
                    0
                )
            }
        }
    }

    private fun initRecyclerView() {
        // Rows use dx_item_search_friends, and their clicks are routed to
        // SearchFriendItemListener.
        val adapter = BindRecyclerViewAdapter<SearchFriendsListResult>(
            this,
            R.layout.dx_item_search_friends,
            59,
            SearchFriendItemListener(this)
        )
        mSearchFriendBinding.resultList.adapter = adapter
    }

    private fun registerNetworkReceiver() {
        // The observer is tied to this activity's lifecycle. Each emission hides the keyboard if
        // the flag requires it, then closes the screen.
        mSearchFriendBinding.viewModel?.emptyEvent?.observe(this@SearchFriendActivity, Observer {
            if (shouldHideKeyboard) {
                val inputMethodManager =
                    getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                inputMethodManager.hideSoftInputFromWindow(
                    mSearchFriendBinding.searchEdit.windowToken,
                    0
                )
            }
            finish()
        })
    }

    /**
     * This is a nested class, not an inner one, so it keeps the activity explicitly in order to
     * reach its private binding.
     */
    class SearchFriendItemListener(private val activity: SearchFriendActivity) :
        BindRecyclerViewAdapter.OnItemClickListener<SearchFriendsListResult> {
        override fun onItemClick(view: View, position: Int, item: SearchFriendsListResult?) {
            when (view.id) {
                R.id.dx_item_search_firends_info -> {
                    // The tapped user's id is passed as an extra under KEY_HOME_PAGE_USERID.
                    activity.startActivity<HomePageActivity>("KEY_HOME_PAGE_USERID" to item!!.userId)
                }
                R.id.dx_item_search_firends_btn_follow -> {
                    requireLogin(activity) {
                        activity.mSearchFriendBinding.viewModel?.followFriend(item!!)
                        // Rebinds only the clicked row after followFriend, instead of refreshing
                        // the whole list.
                        activity.mSearchFriendBinding.resultList.adapter!!.notifyItemChanged(position)
                    }
                }
            }
        }
    }
}
