/*
 * Binds one friend search row: a SearchFriendsListResult supplies nickname, summary, avatar photo
 * and follow status, which fill the two texts, the round avatar and the follow button's label and
 * colour. The adapter and position are held for clicks only. Setters set bits in mDirtyFlags and
 * request a rebind; executeBindings takes and clears the bits under the lock and touches views
 * only for the result bit or a full refresh. Two click listeners, one on the follow button and one
 * on the whole row, both forward the clicked view, the position and the result to the adapter's
 * dispatchItemClick, and the static inflate and bind methods check the layout tag first.
 */
package com.VelriTra.douxi.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.VelriTra.base.utils.StringUtils;
import com.VelriTra.douxi.R;
import com.VelriTra.douxi.core.home.api.SearchFriendsListResult;
import com.VelriTra.douxi.ui.base.BindRecyclerViewAdapter;
import com.VelriTra.douxi.ui.base.BindingAdapters;
import com.VelriTra.douxi.utils.image.ImageUrlUtils;

public class SearchFriendsBinding extends ViewDataBinding implements android.databinding.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    public final android.widget.Button btnFollow;
    @NonNull
    public final android.support.constraint.ConstraintLayout clRoot;
    @NonNull
    public final de.hdodenhof.circleimageview.CircleImageView civAvatar;
    @NonNull
    public final android.widget.TextView tvSummary;
    @NonNull
    public final android.widget.TextView tvNickname;
    // variables
    @Nullable
    private SearchFriendsListResult searchResult;
    @Nullable
    private BindRecyclerViewAdapter adapter;
    @Nullable
    private Integer position;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback2;
    @Nullable
    private final android.view.View.OnClickListener mCallback1;

    public SearchFriendsBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Index 0 is the row root, 1 the avatar, 2 the nickname, 3 the summary and 4 the follow
        // button.
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.btnFollow = (android.widget.Button) bindings[4];
        this.btnFollow.setTag(null);
        this.clRoot = (android.support.constraint.ConstraintLayout) bindings[0];
        this.clRoot.setTag(null);
        this.civAvatar = (de.hdodenhof.circleimageview.CircleImageView) bindings[1];
        this.civAvatar.setTag(null);
        this.tvSummary = (android.widget.TextView) bindings[3];
        this.tvSummary.setTag(null);
        this.tvNickname = (android.widget.TextView) bindings[2];
        this.tvNickname.setTag(null);
        setRootTag(root);
        // listeners
        mCallback2 = new android.databinding.generated.callback.OnClickListener(this, 2);
        mCallback1 = new android.databinding.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
                // Replaces every pending bit with 0x8, the full-refresh bit that also attaches
                // both listeners.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Ids 59, 4 and 36 select the result, adapter and position; any other id returns false.
        if (59 == variableId) {
            setSearchResult((SearchFriendsListResult) variable);
        }
        else if (4 == variableId) {
            setAdapter((BindRecyclerViewAdapter) variable);
        }
        else if (36 == variableId) {
            setPosition((Integer) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setSearchResult(@Nullable SearchFriendsListResult searchResult) {
        this.searchResult = searchResult;
        synchronized(this) {
            // Bit 0x4 together with 0x8 forms the 0xc mask that drives every view update.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(59);
        super.requestRebind();
    }
    @Nullable
    public SearchFriendsListResult getSearchResult() {
        return searchResult;
    }
    public void setAdapter(@Nullable BindRecyclerViewAdapter adapter) {
        this.adapter = adapter;
        synchronized(this) {
            // Bit 0x1 only requests a rebind; the adapter is read when a click arrives.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }
    @Nullable
    public BindRecyclerViewAdapter getAdapter() {
        return adapter;
    }
    public void setPosition(@Nullable Integer position) {
        this.position = position;
        synchronized(this) {
            // Bit 0x2 likewise updates no views; the position is used only at click time.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(36);
        super.requestRebind();
    }
    @Nullable
    public Integer getPosition() {
        return position;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The super call reserves no observed slots, so no field change can reach this binding.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copy-and-clear under the lock lets a setter that runs during this pass schedule the
            // next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        SearchFriendsListResult searchResult = this.searchResult;
        boolean searchResultFollowStatus1JavaLangStringEquals = false;
        java.lang.String summaryText = null;
        java.lang.String avatarUrl;
        java.lang.String followText;
        java.lang.String searchResultNickName;
        java.lang.String searchResultSummary;
        int followColor;
        boolean searchResultSummaryJavaLangStringIsEmpty;

        if ((dirtyFlags & 0xcL) != 0) {
                        java.lang.String searchResultPhoto;
                        java.lang.String searchResultFollowStatus;
                        // A null result leaves every text and the photo null, which leads to the
                        // placeholder summary and the not-followed button.
                        if (searchResult != null) {
                            // read searchResult.nickName
                            searchResultNickName = searchResult.getNickName();
                            // read searchResult.summary
                            searchResultSummary = searchResult.getSummary();
                            // read searchResult.followStatus
                            searchResultFollowStatus = searchResult.getFollowStatus();
                            // read searchResult.photo
                            searchResultPhoto = searchResult.getPhoto();
                        }
                        else {
                            searchResultPhoto = null;
                            searchResultNickName = null;
                            searchResultSummary = null;
                            searchResultFollowStatus = null;
                        }

                    // Whether StringUtils.isEmpty reports the summary empty decides if the
                    // placeholder text replaces it further down.
                    searchResultSummaryJavaLangStringIsEmpty = StringUtils.isEmpty(searchResultSummary);

                // The photo value goes through ImageUrlUtils.getImageUrl even when it is null, as
                // it is with no result.
                avatarUrl = ImageUrlUtils.getImageUrl(searchResultPhoto);

            if((dirtyFlags & 0xcL) != 0) {
                if(searchResultSummaryJavaLangStringIsEmpty) {
                        // Marks only in the local copy which summary branch applies.
                        dirtyFlags |= 0x200L;
                }
                else {
                        dirtyFlags |= 0x100L;
                }
            }

            // read searchResult.followStatus.equals("1")
            if (searchResultFollowStatus != null) {
                searchResultFollowStatus1JavaLangStringEquals = searchResultFollowStatus.equals("1");
            }
            if ((dirtyFlags & 0xcL) != 0) {
                if (searchResultFollowStatus1JavaLangStringEquals) {
                        dirtyFlags |= 0x20L;
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x10L;
                        dirtyFlags |= 0x40L;
                }
            }

            // Example: followStatus "1" gives the text dx_followed in colour dx_fc21; anything
            // else gives dx_no_follow in black.
            followColor = getColorFromResource(this.btnFollow, searchResultFollowStatus1JavaLangStringEquals ? R.color.dx_fc21 : R.color.black);
            followText = this.btnFollow.getResources().getString(searchResultFollowStatus1JavaLangStringEquals ? R.string.dx_followed : R.string.dx_no_follow);
        }
        else {
            // Never written to views, because every write below checks the same 0xc mask.
            avatarUrl = null;
            followText = null;
            searchResultNickName = null;
            searchResultSummary = null;
            followColor = 0;
            searchResultSummaryJavaLangStringIsEmpty = false;
        }
        if ((dirtyFlags & 0xcL) != 0) {
            // Example: a summary that StringUtils.isEmpty reports empty shows
            // dx_all_no_summary_tips; any other summary is shown as it is.
            summaryText = searchResultSummaryJavaLangStringIsEmpty ? this.tvSummary.getResources().getString(R.string.dx_all_no_summary_tips) : searchResultSummary;
        }
        if ((dirtyFlags & 0x8L) != 0) {
            // Both listeners are attached only on full refresh, which the constructor triggers
            // once.
            this.btnFollow.setOnClickListener(mCallback2);
            this.clRoot.setOnClickListener(mCallback1);
        }
        if ((dirtyFlags & 0xcL) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.btnFollow, followText);
            this.btnFollow.setTextColor(followColor);
            // The same default user drawable is passed for both drawable arguments of
            // loadImageUrl.
            BindingAdapters.loadImageUrl(this.civAvatar, avatarUrl, getDrawableFromResource(civAvatar, R.drawable.dx_ic_user_def), getDrawableFromResource(civAvatar, R.drawable.dx_ic_user_def));
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvSummary, summaryText);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvNickname, searchResultNickName);
        }
    }
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // Both cases forward the same values; the adapter gets the clicked view, which is what
        // tells the follow button from the row.
        switch(sourceId) {
                case 2: {
                    // localize variables for thread safety
                    // position
                    java.lang.Integer position = this.position;
                    // searchResult
                    SearchFriendsListResult searchResult = this.searchResult;
                    // adapter != null
                    boolean adapterJavaLangObjectNull = false;
                    // adapter
                    BindRecyclerViewAdapter adapter = this.adapter;

                    // With no adapter the click is ignored; with one, position must be set,
                    // because intValue() is called on it.
                    adapterJavaLangObjectNull = (adapter) != (null);
                    if (adapterJavaLangObjectNull) {
                        adapter.dispatchItemClick(callbackArg_0, position.intValue(), searchResult);
                    }
                    break;
                }
                case 1: {
                    // localize variables for thread safety
                    // position
                    java.lang.Integer position = this.position;
                    // searchResult
                    SearchFriendsListResult searchResult = this.searchResult;
                    // adapter != null
                    boolean adapterJavaLangObjectNull = false;
                    // adapter
                    BindRecyclerViewAdapter adapter = this.adapter;

                    adapterJavaLangObjectNull = (adapter) != (null);
                    if (adapterJavaLangObjectNull) {
                        adapter.dispatchItemClick(callbackArg_0, position.intValue(), searchResult);
                    }
                    break;
                }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    @NonNull
    public static SearchFriendsBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static SearchFriendsBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil.<SearchFriendsBinding>inflate(inflater, com.VelriTra.douxi.R.layout.dx_item_search_friends, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static SearchFriendsBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static SearchFriendsBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Without a parent the view is inflated detached and sent through bind, so the tag check
        // still runs.
        return bind(inflater.inflate(com.VelriTra.douxi.R.layout.dx_item_search_friends, null, false), bindingComponent);
    }
    @NonNull
    public static SearchFriendsBinding bind(@NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static SearchFriendsBinding bind(@NonNull android.view.View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Only a view tagged as the root of dx_item_search_friends passes; any other tag, or none,
        // throws before the constructor's casts run.
        if (!"layout/dx_item_search_friends_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new SearchFriendsBinding(bindingComponent, view);
    }
}
