/*
 * Connects the frag_home_list layout to a HomeListViewModel and watches two of its observables,
 * the error field at local id 0 and the items list at local id 1. Each source raises its own bit
 * in mDirtyFlags: 0x1 for error, 0x2 for items, 0x4 for the view model and 0x8 for the initial
 * pass. executeBindings uses mask 0xd to redo only the error-driven visibilities and mask 0xe to
 * redo only the item binding. Two click callbacks share _internalCallbackOnClick and are told
 * apart by source id; they are created before invalidateAll so they exist when the initial pass
 * attaches them.
 */
package com.VelriTra.douxi.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.VelriTra.douxi.R;
import com.VelriTra.douxi.ui.home.model.HomeListViewModel;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/**
 * Binds frag_home_list to a HomeListViewModel. The error flag switches between recyclerView and
 * listContainer, items feed recyclerView, and both actionIcon and actionText call
 * refresh.
 */
public class FragHomeListBinding extends android.databinding.ViewDataBinding implements android.databinding.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    @android.support.annotation.NonNull
    public final SmartRefreshLayout refreshLayout;
    @android.support.annotation.NonNull
    public final android.support.v7.widget.RecyclerView recyclerView;
    @android.support.annotation.NonNull
    public final android.widget.LinearLayout listContainer;
    @android.support.annotation.NonNull
    private final android.widget.ImageView actionIcon;
    @android.support.annotation.NonNull
    private final android.widget.TextView actionText;
    // variables
    @Nullable
    private HomeListViewModel viewModel;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback1;
    @Nullable
    private final android.view.View.OnClickListener mCallback2;

    /**
     * Takes five binding slots, 0 refresh layout, 1 recycler, 2 list container, 3 icon and 4 text,
     * and clears each tag. The 2 passed to super is the number of observed fields, error and
     * items.
     */
    public FragHomeListBinding(@android.support.annotation.NonNull android.databinding.DataBindingComponent bindingComponent, @android.support.annotation.NonNull View root) {
        super(bindingComponent, root, 2);
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.listContainer = (android.widget.LinearLayout) bindings[2];
        this.listContainer.setTag(null);
        this.refreshLayout = (SmartRefreshLayout) bindings[0];
        this.refreshLayout.setTag(null);
        this.recyclerView = (android.support.v7.widget.RecyclerView) bindings[1];
        this.recyclerView.setTag(null);
        this.actionIcon = (android.widget.ImageView) bindings[3];
        this.actionIcon.setTag(null);
        this.actionText = (android.widget.TextView) bindings[4];
        this.actionText.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new android.databinding.generated.callback.OnClickListener(this, 1);
        mCallback2 = new android.databinding.generated.callback.OnClickListener(this, 2);
        invalidateAll();
    }

    /**
     * Resets pending work to the initial-pass bit 0x8. That bit lies in both 0xd and 0xe, so one
     * pass redoes the visibilities, the items, the orientation and the click listeners.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    /**
     * True while any bit is set, for example 0x1 after an error change, until executeBindings
     * clears the field.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Handles only variable id 17, casting the value to HomeListViewModel. Other ids return false
     * and change nothing.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (17 == variableId) {
            setViewModel((HomeListViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Bit 0x4 is in both 0xd and 0xe, so a new view model, or null, re-reads error and items and
     * moves both registrations to the new observables.
     */
    public void setViewModel(@Nullable HomeListViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(17);
        super.requestRebind();
    }
    @Nullable
    public HomeListViewModel getViewModel() {
        return viewModel;
    }

    /**
     * Local id 0 is the error field and 1 the items list, matching the updateRegistration calls in
     * executeBindings; any other id is ignored.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelError((android.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
            case 1 :
                return onChangeViewModelItems((android.databinding.ObservableArrayList<com.VelriTra.douxi.core.home.api.HomeListItem>) object, fieldId);
        }
        return false;
    }
    /**
     * Field id 0 raises bit 0x1, which only mask 0xd contains. An error change therefore redoes
     * the visibilities without rebinding the items.
     */
    private boolean onChangeViewModelError(android.databinding.ObservableField<java.lang.Boolean> viewModelError, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Field id 0 raises bit 0x2, which only mask 0xe contains. A list change therefore rebinds the
     * items and leaves the visibilities alone.
     */
    private boolean onChangeViewModelItems(android.databinding.ObservableArrayList<com.VelriTra.douxi.core.home.api.HomeListItem> viewModelItems, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    /**
     * Takes and clears the flags under the lock and then works from the copy. A change landing
     * mid-pass keeps its own bit for another pass.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // field viewModel
        HomeListViewModel viewModel = this.viewModel;
        // field viewModel.items
        android.databinding.ObservableArrayList<com.VelriTra.douxi.core.home.api.HomeListItem> viewModelItems = null;
        // field viewModel.error
        android.databinding.ObservableField<java.lang.Boolean> viewModelError = null;
        // field viewModel.error.get()
        java.lang.Boolean viewModelErrorGet = null;
        // field ViewDataBinding.safeUnbox(viewModel.error.get())
        boolean hasError = false;
        // Like recyclerViewVisibility, this starts at 0, the value of View.VISIBLE. It reaches a
        // view only under mask 0xd, after being computed there.
        int listContainerVisibility = 0;
        int recyclerViewVisibility = 0;

        // 0xf is the union of every source bit. Inside, 0xd means error, view model or initial
        // pass, and 0xe means items, view model or initial pass.
        if ((dirtyFlags & 0xfL) != 0) {


                if ((dirtyFlags & 0xdL) != 0) {
                        if (viewModel != null) {
                            // read viewModel.error
                            viewModelError = viewModel.getError();
                        }
                        // Registers the current error field at local id 0, or null with no view
                        // model, so later changes arrive as onFieldChange case 0.
                        updateRegistration(0, viewModelError);


                        // A null view model, a null field or a null value all leave hasError
                        // false, because safeUnbox turns a null Boolean into false.
                        if (viewModelError != null) {
                            // read viewModel.error.get()
                            viewModelErrorGet = viewModelError.get();
                        }

                        // read ViewDataBinding.safeUnbox(viewModel.error.get())
                        hasError = android.databinding.ViewDataBinding.safeUnbox(viewModelErrorGet);
                    if((dirtyFlags & 0xdL) != 0) {
                        if(hasError) {
                                dirtyFlags |= 0x20L;
                                dirtyFlags |= 0x80L;
                        }
                        else {
                                dirtyFlags |= 0x10L;
                                dirtyFlags |= 0x40L;
                        }
                    }

                        // read ViewDataBinding.safeUnbox(viewModel.error.get()) ? View.VISIBLE : View.INVISIBLE
                        listContainerVisibility = hasError ? View.VISIBLE : View.INVISIBLE;
                        // read ViewDataBinding.safeUnbox(viewModel.error.get()) ? View.INVISIBLE : View.VISIBLE
                        recyclerViewVisibility = hasError ? View.INVISIBLE : View.VISIBLE;
                }

                if ((dirtyFlags & 0xeL) != 0) {

                        if (viewModel != null) {
                            // read viewModel.items
                            viewModelItems = viewModel.getItems();
                        }
                        // Registers the current items list at local id 1, or null when there is no
                        // view model.
                        updateRegistration(1, viewModelItems);
                }
        }
        // The two visibilities are opposite. With hasError true the list container is VISIBLE and
        // the recycler INVISIBLE, still holding its space; with false they swap.
        if ((dirtyFlags & 0xdL) != 0) {

            this.listContainer.setVisibility(listContainerVisibility);
            this.recyclerView.setVisibility(recyclerViewVisibility);
        }
        // With no view model, null reaches bindRecyclerItems unchanged.
        if ((dirtyFlags & 0xeL) != 0) {

            com.VelriTra.douxi.ui.base.BindingAdapters.bindRecyclerItems(this.recyclerView, viewModelItems);
        }
        // Runs only on the initial pass or after invalidateAll. The callbacks look up the view
        // model at click time, so a new view model needs no re-attaching.
        if ((dirtyFlags & 0x8L) != 0) {

            com.VelriTra.douxi.ui.base.BindingAdapters.setOrientation(this.recyclerView, 1);
            this.actionIcon.setOnClickListener(mCallback1);
            this.actionText.setOnClickListener(mCallback2);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackView) {
        // Reads this.viewModel when the click happens, and the click does nothing if it is null.
        // Source 1, actionIcon, calls refresh.
        switch(sourceId) {
            case 1: {
                // viewModel
                HomeListViewModel viewModel = this.viewModel;
                // viewModel != null
                boolean viewModelNotNull = false;



                viewModelNotNull = (viewModel) != (null);
                if (viewModelNotNull) {




                    viewModel.refresh();
                }
                break;
            }
            // Source 2, actionText, takes the same path and also calls refresh, so both views
            // behave the same.
            case 2: {
                // viewModel
                HomeListViewModel viewModel = this.viewModel;
                // viewModel != null
                boolean viewModelNotNull = false;



                viewModelNotNull = (viewModel) != (null);
                if (viewModelNotNull) {




                    viewModel.refresh();
                }
                break;
            }
        }
    }

    @android.support.annotation.NonNull
    public static FragHomeListBinding inflate(@android.support.annotation.NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * DataBindingUtil builds this binding for R.layout.frag_home_list, with root and attachToRoot
     * passed through to the inflater.
     */
    @android.support.annotation.NonNull
    public static FragHomeListBinding inflate(@android.support.annotation.NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (FragHomeListBinding) DataBindingUtil.inflate(inflater, R.layout.frag_home_list, root, attachToRoot, bindingComponent);
    }

    @android.support.annotation.NonNull
    public static FragHomeListBinding inflate(@android.support.annotation.NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Inflates with no parent, then goes through bind so the layout tag is checked.
     */
    @android.support.annotation.NonNull
    public static FragHomeListBinding inflate(@android.support.annotation.NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.frag_home_list, null, false), bindingComponent);
    }

    @android.support.annotation.NonNull
    public static FragHomeListBinding bind(@android.support.annotation.NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Throws a RuntimeException quoting the tag found unless the view's tag is exactly
     * layout/frag_home_list_0; an untagged view fails too.
     */
    @android.support.annotation.NonNull
    public static FragHomeListBinding bind(@android.support.annotation.NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        if (!"layout/frag_home_list_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragHomeListBinding(bindingComponent, view);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.error
        flag 1 (0x2L): viewModel.items
        flag 2 (0x4L): viewModel
        flag 3 (0x8L): initial binding
        flag 4 (0x10L): ViewDataBinding.safeUnbox(viewModel.error.get()) is false
        flag 5 (0x20L): ViewDataBinding.safeUnbox(viewModel.error.get()) is true
        flag 6 (0x40L): ViewDataBinding.safeUnbox(viewModel.error.get()) is false
        flag 7 (0x80L): ViewDataBinding.safeUnbox(viewModel.error.get()) is true
    flag mapping end*/
}
