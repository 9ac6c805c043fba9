/*
 * Binds a SearchFriendsViewModel to the dx_act_search_friend layout. The model's result list fills
 * a RecyclerView, its isEmpty() boolean shows or hides emptyText, and a click on searchText calls
 * emitEmpty on the current model. Setting the model or a change in either observable sets a bit in
 * mDirtyFlags. executeBindings then consumes the bits and updates only the affected views. Clicks
 * reach _internalCallbackOnClick through an OnClickListener stub created with source id 1.
 */
package com.VelriTra.douxi.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ObservableArrayList;
import android.databinding.ObservableBoolean;
import android.databinding.ViewDataBinding;
import android.databinding.generated.callback.OnClickListener;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.VelriTra.douxi.core.home.api.SearchFriendsListResult;
import com.VelriTra.douxi.ui.base.BindingAdapters;
import com.VelriTra.douxi.ui.home.model.SearchFriendsViewModel;

import org.devio.takephoto.R;

public class SearchFriendBinding extends ViewDataBinding implements OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        includedLayouts = null;
        sViewsWithIds = new SparseIntArray();
        // The toolbar and the search EditText are located only by id, in slots 4 and 5.
        sViewsWithIds.put(R.id.toolbar, 4);
        sViewsWithIds.put(com.VelriTra.douxi.R.id.dx_act_search_friends_ed, 5);
    }
    // views
    @NonNull
    public final TextView searchText;
    @NonNull
    public final EditText searchEdit;
    @NonNull
    public final RecyclerView resultList;
    @NonNull
    private final RelativeLayout rootLayout;
    @NonNull
    private final TextView emptyText;
    @NonNull
    public final Toolbar toolbar;
    // variables
    @Nullable
    private SearchFriendsViewModel viewModel;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener searchClickListener;

    public SearchFriendBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The 2 is the number of observable slots: 0 for the result list and 1 for the boolean.
        super(bindingComponent, root, 2);
        // mapBindings fills 6 slots from the view tree under root.
        final Object[] bindings = mapBindings(bindingComponent, root, 6, includedLayouts, sViewsWithIds);
        this.searchText = (TextView) bindings[1];
        this.searchText.setTag(null);
        this.searchEdit = (EditText) bindings[5];
        this.resultList = (RecyclerView) bindings[3];
        this.resultList.setTag(null);
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.emptyText = (TextView) bindings[2];
        this.emptyText.setTag(null);
        this.toolbar = (Toolbar) bindings[4];
        setRootTag(root);
        // listeners
        this.searchClickListener = new OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x8 appears in every mask in executeBindings (0xf, 0xd, 0xe, 0x8), so it
                // drives a full refresh.
                mDirtyFlags = 0x8L;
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
        // Only id 60 is accepted; other ids return false.
        boolean variableSet = true;
        // BR id of the bound view model
        if (60 == variableId) {
            setViewModel((SearchFriendsViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(@Nullable SearchFriendsViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized(this) {
            // Bit 0x4 is in masks 0xd and 0xe but not 0x8. A new model re-reads the list and
            // boolean, while the click listener is not reattached; the listener reads
            // this.viewModel at click time anyway.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(60);
        super.requestRebind();
    }
    @Nullable
    public SearchFriendsViewModel getViewModel() {
        return viewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The case numbers are the slots passed to updateRegistration.
        switch (localFieldId) {
            case 0 :
                return onListChanged((ObservableArrayList<SearchFriendsListResult>) object, fieldId);
            case 1 :
                return onLoadingChanged((ObservableBoolean) object, fieldId);
        }
        return false;
    }
    private boolean onListChanged(ObservableArrayList<SearchFriendsListResult> ViewModelSearchFriendsListResultList, int fieldId) {
        // Only fieldId 0 counts; other property ids return false without touching the flags.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onLoadingChanged(ObservableBoolean ViewModelLoading, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking and clearing the flags under the lock keeps changes that arrive during the
            // pass for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ObservableBoolean viewModelLoading = null;
        int viewModelLoadingGetBooleanVISIBLEGONE = 0;
        ObservableArrayList<SearchFriendsListResult> viewModelList = null;
        SearchFriendsViewModel viewModel = this.viewModel;
        boolean viewModelLoadingGetBoolean0 = false;

        if ((dirtyFlags & 0xfL) != 0) {


            // 0xd is list (0x1), model (0x4) or full invalidation (0x8).
            if ((dirtyFlags & 0xdL) != 0) {

                    if (viewModel != null) {
                        // read viewModel.getResultList()
                        viewModelList = viewModel.getResults();
                    }
                    // Slot 0 listens to the current result list. A null model passes null, which
                    // drops the old listener.
                    updateRegistration(0, viewModelList);
            }
            // 0xe is boolean (0x2), model (0x4) or full invalidation (0x8).
            if ((dirtyFlags & 0xeL) != 0) {

                    if (viewModel != null) {
                        // read viewModel.getHintVisible()
                        viewModelLoading = viewModel.isEmpty();
                    }
                    updateRegistration(1, viewModelLoading);


                    if (viewModelLoading != null) {
                        // read viewModel.getHintVisible().get()
                        viewModelLoadingGetBoolean0 = viewModelLoading.get();
                    }
                // True adds 0x20 and false adds 0x10 to the local copy only, as in the mapping
                // below.
                if((dirtyFlags & 0xeL) != 0) {
                    if(viewModelLoadingGetBoolean0) {
                            dirtyFlags |= 0x20L;
                    }
                    else {
                            dirtyFlags |= 0x10L;
                    }
                }
                    // read viewModel.getHintVisible().get() ? View.VISIBLE : View.GONE
                    viewModelLoadingGetBooleanVISIBLEGONE = ((viewModelLoadingGetBoolean0) ? (View.VISIBLE) : (View.GONE));
            }
        }
        // Bit 0x8 comes only from invalidateAll, so the click listener and the vertical
        // orientation, value 1, are set once per full invalidation.
        if ((dirtyFlags & 0x8L) != 0) {
            this.searchText.setOnClickListener(searchClickListener);
            BindingAdapters.setOrientation(this.resultList, 1);
        }
        if ((dirtyFlags & 0xdL) != 0) {
            BindingAdapters.bindRecyclerItems(this.resultList, viewModelList);
        }
        if ((dirtyFlags & 0xeL) != 0) {
            // Example: isEmpty() holding true gives View.VISIBLE; false, or a null model or
            // observable, gives View.GONE.
            this.emptyText.setVisibility(viewModelLoadingGetBooleanVISIBLEGONE);
        }
    }
    // Listener Stub Implementations
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg) {
        // localize variables for thread safety
        // viewModel
        SearchFriendsViewModel viewModel = this.viewModel;
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;



        // sourceId is not checked, since the only stub here uses id 1. With no model bound, the
        // click does nothing.
        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {



            viewModel.emitEmpty();
        }
    }

    @NonNull
    public static SearchFriendBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Overloads without a component use DataBindingUtil's default component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static SearchFriendBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (SearchFriendBinding) DataBindingUtil.inflate(inflater, com.VelriTra.douxi.R.layout.dx_act_search_friend, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static SearchFriendBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static SearchFriendBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent, then goes through bind so the root tag is checked.
        return bind(inflater.inflate(com.VelriTra.douxi.R.layout.dx_act_search_friend, null, false), bindingComponent);
    }

    @NonNull
    public static SearchFriendBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static SearchFriendBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The root must carry the tag layout/dx_act_search_friend_0, or a RuntimeException naming
        // the actual tag is thrown.
        if (!"layout/dx_act_search_friend_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new SearchFriendBinding(bindingComponent, view);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.getResultList()
        flag 1 (0x2L): viewModel.getHintVisible()
        flag 2 (0x4L): viewModel
        flag 3 (0x8L): null
        flag 4 (0x10L): viewModel.getHintVisible().get() is false
        flag 5 (0x20L): viewModel.getHintVisible().get() is true
    flag mapping end*/
}
