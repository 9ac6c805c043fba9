/*
 * Connects one screen layout to a SmartEditViewModel: the constructor maps the layout's views into
 * fields, and executeBindings pushes view model values into them. A long bit mask, mDirtyFlags,
 * records which inputs changed. setViewModel, invalidateAll and the observable callbacks in
 * onFieldChange only set bits. executeBindings later reads and clears the mask, then re-reads only
 * the inputs whose bits were set. The view model's selected-tab ObservableInt decides which one of
 * three containers is visible, and its two string lists feed two RecyclerViews. The constructor
 * ends with invalidateAll, so the first binding pass applies every value.
 */
package com.VelriTra.douxi.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import org.devio.takephoto.R;

public class ActSmartEditBinding extends android.databinding.ViewDataBinding  {

    /**
     * Null means the layout has no included sub-layouts for mapBindings to resolve.
     */
    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps view ids to slots in the constructor's bindings array, for views found by id rather
     * than by binding tag. Slots 6 to 19 are filled this way, and slots 0 to 5 are the tagged
     * views.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 6);
        sViewsWithIds.put(2131755394, 7);
        sViewsWithIds.put(com.VelriTra.douxi.R.id.act_smart_edit_divider, 8);
        sViewsWithIds.put(2131755396, 9);
        sViewsWithIds.put(2131755398, 10);
        sViewsWithIds.put(com.VelriTra.douxi.R.id.act_smart_edit_ll_tab, 11);
        sViewsWithIds.put(2131755399, 12);
        sViewsWithIds.put(2131755400, 13);
        sViewsWithIds.put(2131755401, 14);
        sViewsWithIds.put(2131755402, 15);
        sViewsWithIds.put(2131755403, 16);
        sViewsWithIds.put(2131755404, 17);
        sViewsWithIds.put(com.VelriTra.douxi.R.id.act_smart_edit_iv_tip_ic, 18);
        sViewsWithIds.put(2131755407, 19);
    }
    // views
    @NonNull
    public final android.support.constraint.ConstraintLayout rootLayout;
    @NonNull
    public final android.view.View divider;
    @NonNull
    public final android.widget.ImageView ivEditIcon;
    @NonNull
    public final android.widget.ImageView ivCloseIcon;
    @NonNull
    public final android.widget.ImageView ivTipIcon;
    @NonNull
    public final android.widget.LinearLayout llBottomBar;
    @NonNull
    public final android.widget.LinearLayout llTab;
    @NonNull
    public final android.support.v7.widget.RecyclerView rvContent;
    @NonNull
    public final android.support.v7.widget.RecyclerView rvList;
    @NonNull
    public final android.support.v7.widget.RecyclerView rvTags;
    @NonNull
    public final android.support.v4.widget.NestedScrollView scrollView;
    @NonNull
    public final android.widget.TextView tvTitle;
    @NonNull
    public final android.widget.TextView tvTip;
    @NonNull
    public final android.widget.TextView tvHint;
    @NonNull
    public final android.widget.TextView tvLabelA;
    @NonNull
    public final android.widget.TextView tvLabelB;
    @NonNull
    public final android.widget.TextView tvLabelC;
    @NonNull
    private final android.widget.LinearLayout llBottom;
    @NonNull
    private final android.support.constraint.ConstraintLayout containerLayout;
    @NonNull
    public final android.support.v7.widget.Toolbar toolbar;
    // variables
    @Nullable
    private com.VelriTra.douxi.ui.work.model.SmartEditViewModel mViewModel;
    /**
     * Starts with every bit set, so hasPendingBindings is true before the first pass. Bit 0x1 is
     * the selected-tab observable, 0x2 the hint list, 0x4 the tag list, 0x8 the view model and
     * 0x10 a full invalidate. Bits 0x20 to 0x400 only appear in executeBindings' local copy.
     */
    private long mDirtyFlags = -1;

    public ActSmartEditBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 3 is the number of observable slots, 0 to 2. These match the updateRegistration calls
        // and the cases in onFieldChange.
        super(bindingComponent, root, 3);
        // 20 is the size of the bindings array, which covers slots 0 to 19.
        final Object[] bindings = mapBindings(bindingComponent, root, 20, sIncludes, sViewsWithIds);
        this.rootLayout = (android.support.constraint.ConstraintLayout) bindings[1];
        // Clears the binding tag once the view has been found, the same as for every other tagged
        // view below.
        this.rootLayout.setTag(null);
        this.divider = (android.view.View) bindings[8];
        this.ivEditIcon = (android.widget.ImageView) bindings[12];
        this.ivCloseIcon = (android.widget.ImageView) bindings[19];
        this.ivTipIcon = (android.widget.ImageView) bindings[18];
        this.llBottomBar = (android.widget.LinearLayout) bindings[2];
        this.llBottomBar.setTag(null);
        this.llTab = (android.widget.LinearLayout) bindings[11];
        this.rvContent = (android.support.v7.widget.RecyclerView) bindings[10];
        this.rvList = (android.support.v7.widget.RecyclerView) bindings[5];
        this.rvList.setTag(null);
        this.rvTags = (android.support.v7.widget.RecyclerView) bindings[3];
        this.rvTags.setTag(null);
        this.scrollView = (android.support.v4.widget.NestedScrollView) bindings[9];
        this.tvTitle = (android.widget.TextView) bindings[7];
        this.tvTip = (android.widget.TextView) bindings[16];
        this.tvHint = (android.widget.TextView) bindings[17];
        this.tvLabelA = (android.widget.TextView) bindings[14];
        this.tvLabelB = (android.widget.TextView) bindings[15];
        this.tvLabelC = (android.widget.TextView) bindings[13];
        this.containerLayout = (android.support.constraint.ConstraintLayout) bindings[0];
        this.containerLayout.setTag(null);
        this.llBottom = (android.widget.LinearLayout) bindings[4];
        this.llBottom.setTag(null);
        this.toolbar = (android.support.v7.widget.Toolbar) bindings[6];
        // Stores this binding on the root view, so later lookups of the root return this instance.
        setRootTag(root);
        // Schedules the first executeBindings with every input marked dirty.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns 0x10 rather than OR-ing it in. That is enough because 0x10 is part of
                // every check mask (0x19, 0x1a, 0x1c, 0x1f), so each read and each view update
                // runs.
                mDirtyFlags = 0x10L;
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

    /**
     * 61 is the same id that setViewModel passes to notifyPropertyChanged. Any other id is not
     * handled and returns false.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (61 == variableId) {
            setViewModel((com.VelriTra.douxi.ui.work.model.SmartEditViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Sets bit 0x8, which is in all three read masks, so all three view model getters are called
     * again on the next pass. A null model is accepted: the reads are skipped and defaults apply.
     * For example, the tab value stays 0, which makes rootLayout VISIBLE and both bottom layouts
     * GONE.
     */
    public void setViewModel(@Nullable com.VelriTra.douxi.ui.work.model.SmartEditViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(61);
        super.requestRebind();
    }
    @Nullable
    public com.VelriTra.douxi.ui.work.model.SmartEditViewModel getViewModel() {
        return mViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot passed to updateRegistration: 0 is the selected-tab int, 1 the
        // hint list and 2 the tag list. Returning true makes the base class schedule a rebind.
        switch (localFieldId) {
            case 0 :
                return onTipStateChanged((android.databinding.ObservableInt) object, fieldId);
            case 1 :
                return onHintListChanged((android.databinding.ObservableArrayList<java.lang.String>) object, fieldId);
            case 2 :
                return onTagListChanged((android.databinding.ObservableArrayList<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onTipStateChanged(android.databinding.ObservableInt ViewModelDTipState, int fieldId) {
        switch (fieldId) {
            // fieldId 0 is the whole-object change id. Any other id returns false, so no bit is
            // set and no rebind follows.
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onHintListChanged(android.databinding.ObservableArrayList<java.lang.String> ViewModelBHintList, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onTagListChanged(android.databinding.ObservableArrayList<java.lang.String> ViewModelCTagList, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x4L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Takes a snapshot of the mask and clears it while holding the lock. A change that arrives
        // during this pass then sets fresh bits for another pass, instead of being erased
        // afterwards.
        long dirtyFlags = 0;
        android.databinding.ObservableInt ViewModelDTipState = null;
        android.databinding.ObservableArrayList<java.lang.String> ViewModelCTagList = null;
        boolean viewModelDTipStateInt0 = false;
        int viewModelDTipStateInt2ViewVISIBLEViewGONE = 0;
        android.databinding.ObservableArrayList<java.lang.String> ViewModelBHintList = null;
        boolean castViewModelDTipStateInt2 = false;
        boolean viewModelDTipStateInt4 = false;
        int viewModelDTipStateInt4ViewVISIBLEViewGONE = 0;
        com.VelriTra.douxi.ui.work.model.SmartEditViewModel viewModel = mViewModel;
        int viewModelDTipStateInt0ViewVISIBLEViewGONE = 0;
        int viewModelDTipStateInt = 0;

        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x1fL) != 0) {

                // 0x19 means the tab observable, the view model or a full invalidate changed.
                if ((dirtyFlags & 0x19L) != 0) {
                        if (viewModel != null) {
                            // read viewModel.tipState
                            ViewModelDTipState = viewModel.getSelectedTab();
                        }
                    // Moves the change listener in slot 0 to the current observable, or drops it
                    // when the value is null.
                    updateRegistration(0, ViewModelDTipState);


                    if (ViewModelDTipState != null) {
                        // read viewModel.tipState.getInt()
                        viewModelDTipStateInt = ViewModelDTipState.get();
                    }


                        // read (viewModel.tipState.getInt()) == (4)
                        viewModelDTipStateInt4 = (viewModelDTipStateInt) == (4);
                        // read (viewModel.tipState.getInt()) == (0)
                        viewModelDTipStateInt0 = (viewModelDTipStateInt) == (0);
                        // read (viewModel.tipState.getInt()) == (2)
                        castViewModelDTipStateInt2 = (viewModelDTipStateInt) == (2);
                    // These branch bits are only written into the local copy and are not read by
                    // any later step.
                    if((dirtyFlags & 0x19L) != 0) {
                        if(viewModelDTipStateInt4) {
                                dirtyFlags |= 0x400L;
                        }
                        else {
                                dirtyFlags |= 0x200L;
                        }
                    }
                    if((dirtyFlags & 0x19L) != 0) {
                        if(viewModelDTipStateInt0) {
                                dirtyFlags |= 0x100L;
                        }
                        else {
                                dirtyFlags |= 0x80L;
                        }
                    }
                    if((dirtyFlags & 0x19L) != 0) {
                        if(castViewModelDTipStateInt2) {
                                dirtyFlags |= 0x40L;
                        }
                        else {
                                dirtyFlags |= 0x20L;
                        }
                    }


                        // read (viewModel.tipState.getInt()) == (0) ? View.VISIBLE : View.GONE
                        viewModelDTipStateInt0ViewVISIBLEViewGONE = ((viewModelDTipStateInt) == (0)) ? (View.VISIBLE) : (View.GONE);
                        // read (viewModel.tipState.getInt()) == (2) ? View.VISIBLE : View.GONE
                        viewModelDTipStateInt2ViewVISIBLEViewGONE = ((viewModelDTipStateInt) == (2)) ? (View.VISIBLE) : (View.GONE);
                        // read (viewModel.tipState.getInt()) == (4) ? View.VISIBLE : View.GONE
                        viewModelDTipStateInt4ViewVISIBLEViewGONE = ((viewModelDTipStateInt) == (4)) ? (View.VISIBLE) : (View.GONE);
                }
                // 0x1a means the hint list, the view model or a full invalidate changed.
                if ((dirtyFlags & 0x1aL) != 0) {

                        if (viewModel != null) {
                            // read viewModel.hintList
                            ViewModelBHintList = viewModel.getFaceNames();
                        }
                    updateRegistration(1, ViewModelBHintList);
                }
                // 0x1c means the tag list, the view model or a full invalidate changed.
                if ((dirtyFlags & 0x1cL) != 0) {

                        if (viewModel != null) {
                            // read viewModel.tagList
                            ViewModelCTagList = viewModel.getFaceTags();
                        }
                    updateRegistration(2, ViewModelCTagList);
                }
        }

        // Visibility is updated only when the tab inputs are dirty, so a change to a list alone
        // leaves all three containers as they were.
        if ((dirtyFlags & 0x19L) != 0) {
            this.rootLayout.setVisibility(viewModelDTipStateInt0ViewVISIBLEViewGONE);
            this.llBottomBar.setVisibility(viewModelDTipStateInt2ViewVISIBLEViewGONE);
            this.llBottom.setVisibility(viewModelDTipStateInt4ViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x1cL) != 0) {
            // property: viewModel.tagList
            com.VelriTra.douxi.ui.base.BindingAdapters.bindRecyclerItems(this.rvList, ViewModelCTagList);
        }
        if ((dirtyFlags & 0x1aL) != 0) {
            // property: viewModel.hintList
            com.VelriTra.douxi.ui.base.BindingAdapters.bindRecyclerItems(this.rvTags, ViewModelBHintList);
        }
        // Runs only after invalidateAll, because setViewModel never sets 0x10. The orientation
        // value 0 is therefore applied once per full invalidate.
        if ((dirtyFlags & 0x10L) != 0) {
            com.VelriTra.douxi.ui.base.BindingAdapters.setOrientation(this.rvTags, 0);
        }
    }
    @NonNull
    public static ActSmartEditBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        // Uses the default DataBindingComponent and passes the parent and attach flag through to
        // DataBindingUtil.
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActSmartEditBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil.<ActSmartEditBinding>inflate(inflater, com.VelriTra.douxi.R.layout.act_smart_edit, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ActSmartEditBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActSmartEditBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflates without a parent, then checks the root's tag in bind.
        return bind(inflater.inflate(com.VelriTra.douxi.R.layout.act_smart_edit, null, false), bindingComponent);
    }
    @NonNull
    public static ActSmartEditBinding bind(@NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActSmartEditBinding bind(@NonNull android.view.View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // The root of this layout carries this exact tag. Any other view fails with a
        // RuntimeException that shows the tag it actually found.
        if (!"layout/act_smart_edit_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActSmartEditBinding(bindingComponent, view);
    }
}
