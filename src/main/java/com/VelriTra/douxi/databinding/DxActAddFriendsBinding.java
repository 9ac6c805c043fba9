/*
 * Connects the add-friends screen layout to an AddFriendsViewModel. One observable input, the view
 * model's follow list, fills rvFriends, and its size decides whether refreshLayout and flFooter
 * are shown. The constructor creates seven click wrappers, each holding a numeric source id.
 * executeBindings attaches them only on a full invalidate. A click routes back into
 * _internalCallbackOnClick, which calls notifyRefresh or notifyLoadMore on whichever view model is
 * set at that moment. A dirty bit mask works as in other bindings: setters and observable
 * callbacks set bits, and executeBindings reads and clears them.
 */
package com.VelriTra.douxi.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import org.devio.takephoto.R;

public class DxActAddFriendsBinding extends android.databinding.ViewDataBinding implements android.databinding.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Null means there are no included sub-layouts, and slots 11 and 12 are found by view id.
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 11);
        sViewsWithIds.put(com.VelriTra.douxi.R.id.act_add_friend_recommend_ll, 12);
    }
    // views
    @NonNull
    public final android.widget.ImageView ivBack;
    @NonNull
    public final android.widget.RelativeLayout rlSearch;
    @NonNull
    public final android.widget.TextView tvSearchHint;
    @NonNull
    public final android.widget.LinearLayout llRecommend;
    @NonNull
    public final com.scwang.smartrefresh.layout.SmartRefreshLayout refreshLayout;
    @NonNull
    public final android.support.v7.widget.RecyclerView rvFriends;
    @NonNull
    public final android.widget.FrameLayout flAddByPhone;
    @NonNull
    public final android.widget.TextView tvTitle;
    @NonNull
    private final android.widget.RelativeLayout rootLayout;
    @NonNull
    private final android.widget.TextView tvInvite;
    @NonNull
    private final android.widget.ImageView ivQrCode;
    @NonNull
    private final android.widget.FrameLayout flFooter;
    @NonNull
    public final android.support.v7.widget.Toolbar toolbar;
    // variables
    @Nullable
    private com.VelriTra.douxi.ui.home.model.AddFriendsViewModel mViewModel;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback5;
    @Nullable
    private final android.view.View.OnClickListener mCallback9;
    @Nullable
    private final android.view.View.OnClickListener mCallback3;
    @Nullable
    private final android.view.View.OnClickListener mCallback7;
    @Nullable
    private final android.view.View.OnClickListener mCallback1;
    @Nullable
    private final android.view.View.OnClickListener mCallback4;
    @Nullable
    private final android.view.View.OnClickListener mCallback6;
    /**
     * Bit 0x1 is the follow list, 0x2 the view model and 0x4 a full invalidate. Bits 0x8 and 0x10
     * exist only in executeBindings' local copy.
     */
    private long mDirtyFlags = -1;

    public DxActAddFriendsBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // A single observable slot, 0, holds the follow list.
        super(bindingComponent, root, 1);
        // 13 bindings slots: 0 to 10 are tagged views and 11 to 12 come from sViewsWithIds.
        final Object[] bindings = mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds);
        this.ivBack = (android.widget.ImageView) bindings[4];
        this.ivBack.setTag(null);
        this.rlSearch = (android.widget.RelativeLayout) bindings[3];
        this.rlSearch.setTag(null);
        this.tvSearchHint = (android.widget.TextView) bindings[5];
        this.tvSearchHint.setTag(null);
        this.llRecommend = (android.widget.LinearLayout) bindings[12];
        this.refreshLayout = (com.scwang.smartrefresh.layout.SmartRefreshLayout) bindings[9];
        this.refreshLayout.setTag(null);
        this.rvFriends = (android.support.v7.widget.RecyclerView) bindings[10];
        this.rvFriends.setTag(null);
        this.flAddByPhone = (android.widget.FrameLayout) bindings[1];
        this.flAddByPhone.setTag(null);
        this.tvTitle = (android.widget.TextView) bindings[2];
        this.tvTitle.setTag(null);
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.tvInvite = (android.widget.TextView) bindings[6];
        this.tvInvite.setTag(null);
        this.ivQrCode = (android.widget.ImageView) bindings[7];
        this.ivQrCode.setTag(null);
        this.flFooter = (android.widget.FrameLayout) bindings[8];
        this.flFooter.setTag(null);
        this.toolbar = (android.support.v7.widget.Toolbar) bindings[11];
        setRootTag(root);
        // listeners
        mCallback5 = new android.databinding.generated.callback.OnClickListener(this, 3);
        mCallback9 = new android.databinding.generated.callback.OnClickListener(this, 6);
        mCallback3 = new android.databinding.generated.callback.OnClickListener(this, 4);
        mCallback7 = new android.databinding.generated.callback.OnClickListener(this, 7);
        mCallback1 = new android.databinding.generated.callback.OnClickListener(this, 1);
        mCallback4 = new android.databinding.generated.callback.OnClickListener(this, 2);
        mCallback6 = new android.databinding.generated.callback.OnClickListener(this, 5);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 is inside the 0x7 mask, so a full invalidate also re-reads the follow list.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 1 is the view model's variable id, the same one passed to notifyPropertyChanged. Any
        // other id returns false.
        if (1 == variableId) {
            setViewModel((com.VelriTra.douxi.ui.home.model.AddFriendsViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Sets only bit 0x2, so the list is re-read but the click listeners are not attached again.
     * They do not need to be, because clicks read mViewModel when they happen.
     */
    public void setViewModel(@Nullable com.VelriTra.douxi.ui.home.model.AddFriendsViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    @Nullable
    public com.VelriTra.douxi.ui.home.model.AddFriendsViewModel getViewModel() {
        return mViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only slot 0 is registered. Any other slot returns false and schedules nothing.
        switch (localFieldId) {
            case 0 :
                return onFollowListChanged((android.databinding.ObservableArrayList<com.VelriTra.douxi.core.home.api.FollowInfo>) object, fieldId);
        }
        return false;
    }
    private boolean onFollowListChanged(android.databinding.ObservableArrayList<com.VelriTra.douxi.core.home.api.FollowInfo> ViewModelCFollowList, int fieldId) {
        switch (fieldId) {
            // fieldId 0 is the whole-object change id. Any other id returns false, so no bit is
            // set.
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        int cViewModelCFollowListSize = 0;
        int cViewModelCFollowListSizeViewGONE = 0;
        android.databinding.ObservableArrayList<com.VelriTra.douxi.core.home.api.FollowInfo> cViewModelCFollowList = null;
        com.VelriTra.douxi.ui.home.model.AddFriendsViewModel viewModel = mViewModel;

        // Snapshot and clear under the lock, so a change during this pass sets new bits for a
        // later pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x7L) != 0) {

                if (viewModel != null) {
                    // read viewModel.followList
                    cViewModelCFollowList = viewModel.getFollowList();
                }
                // Moves the list listener to the current list, or removes it when the view model
                // or its list is null.
                updateRegistration(0, cViewModelCFollowList);


                // A null list leaves the size at 0, so it is treated the same as an empty list.
                if (cViewModelCFollowList != null) {
                    // read viewModel.followList.size()
                    cViewModelCFollowListSize = cViewModelCFollowList.size();
                }


                // read viewModel.followList.size() > 0
                boolean cViewModelCFollowListSizeGt0 = (cViewModelCFollowListSize) > (0);
            // The branch bits are only recorded in the local copy and are never read later.
            if((dirtyFlags & 0x7L) != 0) {
                if(cViewModelCFollowListSizeGt0) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }


                // read viewModel.followList.size() > 0 ? View.VISIBLE : View.GONE
                cViewModelCFollowListSizeViewGONE = ((cViewModelCFollowListSizeGt0) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // Listeners and the orientation value 1 are set only on a full invalidate, because only
        // invalidateAll sets 0x4.
        if ((dirtyFlags & 0x4L) != 0) {
            this.ivBack.setOnClickListener(mCallback3);
            this.rlSearch.setOnClickListener(mCallback5);
            this.tvSearchHint.setOnClickListener(mCallback6);
            com.VelriTra.douxi.ui.base.BindingAdapters.setOrientation(this.rvFriends, 1);
            this.flAddByPhone.setOnClickListener(mCallback1);
            this.tvTitle.setOnClickListener(mCallback4);
            this.tvInvite.setOnClickListener(mCallback9);
            this.ivQrCode.setOnClickListener(mCallback7);
        }
        if ((dirtyFlags & 0x7L) != 0) {
            this.refreshLayout.setVisibility(cViewModelCFollowListSizeViewGONE);
            // The list is passed through even when it is null.
            com.VelriTra.douxi.ui.base.BindingAdapters.bindRecyclerItems(this.rvFriends, cViewModelCFollowList);
            this.flFooter.setVisibility(cViewModelCFollowListSizeViewGONE);
        }
    }
    /**
     * Reads mViewModel at click time, so clicks go to whatever model is current. With no model
     * set, every click is ignored. Ids 3 to 7 call notifyRefresh, ids 1 and 2 call notifyLoadMore,
     * and any other id does nothing.
     */
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // viewModel
        com.VelriTra.douxi.ui.home.model.AddFriendsViewModel viewModel = mViewModel;
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;



        switch(sourceId) {
            // Id 5 comes from tvSearchHint.
            case 5: {
                // viewModel
                viewModel = mViewModel;
                // viewModel != null
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    viewModel.notifyRefresh();
                }
                break;
            }
            // Id 3 comes from rlSearch.
            case 3: {
                // viewModel
                viewModel = mViewModel;
                // viewModel != null
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    viewModel.notifyRefresh();
                }
                break;
            }
            // Id 6 comes from tvInvite.
            case 6: {
                // viewModel
                viewModel = mViewModel;
                // viewModel != null
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    viewModel.notifyRefresh();
                }
                break;
            }
            // Id 4 comes from ivBack.
            case 4: {
                // viewModel
                viewModel = mViewModel;
                // viewModel != null
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    viewModel.notifyRefresh();
                }
                break;
            }
            // Id 7 comes from ivQrCode.
            case 7: {
                // viewModel
                viewModel = mViewModel;
                // viewModel != null
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    viewModel.notifyRefresh();
                }
                break;
            }
            // Id 1 comes from flAddByPhone and triggers notifyLoadMore, not notifyRefresh.
            case 1: {
                // viewModel
                viewModel = mViewModel;
                // viewModel != null
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    viewModel.notifyLoadMore();
                }
                break;
            }
            // Id 2 comes from tvTitle and also triggers notifyLoadMore.
            case 2: {
                // viewModel
                viewModel = mViewModel;
                // viewModel != null
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    viewModel.notifyLoadMore();
                }
                break;
            }
        }
    }

    @NonNull
    public static DxActAddFriendsBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        // Uses the default DataBindingComponent and passes the parent and attach flag through to
        // DataBindingUtil.
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static DxActAddFriendsBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil.<DxActAddFriendsBinding>inflate(inflater, com.VelriTra.douxi.R.layout.dx_act_add_friends, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static DxActAddFriendsBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static DxActAddFriendsBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflates without a parent, then checks the root's tag in bind.
        return bind(inflater.inflate(com.VelriTra.douxi.R.layout.dx_act_add_friends, null, false), bindingComponent);
    }
    @NonNull
    public static DxActAddFriendsBinding bind(@NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static DxActAddFriendsBinding bind(@NonNull android.view.View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Only the root of this layout carries this tag. Any other view throws a RuntimeException
        // that shows the tag it actually found.
        if (!"layout/dx_act_add_friends_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new DxActAddFriendsBinding(bindingComponent, view);
    }
}
