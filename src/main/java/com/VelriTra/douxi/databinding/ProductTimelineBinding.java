/*
 * Binds the product timeline screen, layout frag_product_timeline, to a ProductTimelineViewModel.
 * It looks up nine views, watches three observables taken from the view model, and forwards clicks
 * on the back, title and edit views to it. setViewModel, or an observable change, sets bits in
 * mDirtyFlags and requests a rebind. executeBindings then takes and clears those bits and updates
 * just the affected views. Click listeners are attached only on a full refresh and look up the
 * view model at click time, so replacing the view model needs no new listeners.
 */
package com.VelriTra.douxi.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ObservableArrayList;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.VelriTra.base.utils.StringUtils;
import com.VelriTra.douxi.BR;
import com.VelriTra.douxi.R;
import com.VelriTra.douxi.core.product.TimeLineViewItem;
import com.VelriTra.douxi.ui.base.BindingAdapters;
import com.VelriTra.douxi.ui.work.model.ProductTimelineViewModel;

public class ProductTimelineBinding extends android.databinding.ViewDataBinding implements android.databinding.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slots 7 and 8 hold rlTitle and btnStart, which are located by id only and get no bound
     * values.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.frag_timeline_pro_title_rl, 7);
        sViewsWithIds.put(R.id.frag_timeline_ib_start, 8);
    }
    // views
    @NonNull
    private final android.support.constraint.ConstraintLayout clRoot;
    @NonNull
    public final android.widget.TextView tvTitle;
    @NonNull
    public final com.VelriTra.douxi.ui.work.customview.DubbingStartBtn btnStart;
    @NonNull
    public final android.widget.ImageView ivStartIcon;
    @NonNull
    public final android.widget.ImageView ivEdit;
    @NonNull
    public final android.widget.RelativeLayout rlTitle;
    @NonNull
    public final android.widget.TextView tvStartLabel;
    /**
     * Not exposed as a field; in this class its only role is receiving backClickListener.
     */
    @NonNull
    private final android.widget.ImageView ivBack;
    @NonNull
    public final android.support.v7.widget.RecyclerView rvTimeline;
    // variables
    @Nullable
    private com.VelriTra.douxi.ui.work.model.ProductTimelineViewModel viewModel;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener editClickListener;
    @Nullable
    private final android.view.View.OnClickListener titleClickListener;
    @Nullable
    private final android.view.View.OnClickListener backClickListener;

    // True if any field or ViewDataBinding has dirty values
    private long mDirtyFlags = -1;

    public ProductTimelineBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Three observable slots match local field ids 0 to 2 in onFieldChange; nine binding slots
        // cover indices 0 to 8.
        super(bindingComponent, root, 3);
        final Object[] bindings = mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds);
        this.tvTitle = (android.widget.TextView) bindings[2];
        this.tvTitle.setTag(null);
        this.btnStart = (com.VelriTra.douxi.ui.work.customview.DubbingStartBtn) bindings[8];
        this.ivStartIcon = (android.widget.ImageView) bindings[5];
        this.ivStartIcon.setTag(null);
        this.ivEdit = (android.widget.ImageView) bindings[3];
        this.ivEdit.setTag(null);
        this.rlTitle = (android.widget.RelativeLayout) bindings[7];
        this.tvStartLabel = (android.widget.TextView) bindings[4];
        this.tvStartLabel.setTag(null);
        this.clRoot = (android.support.constraint.ConstraintLayout) bindings[0];
        this.clRoot.setTag(null);
        this.ivBack = (android.widget.ImageView) bindings[1];
        this.ivBack.setTag(null);
        this.rvTimeline = (android.support.v7.widget.RecyclerView) bindings[6];
        this.rvTimeline.setTag(null);
        setRootTag(root);
        // listeners
        this.editClickListener = new android.databinding.generated.callback.OnClickListener(this, 3);
        // The second argument is the source id handed back to _internalCallbackOnClick: 3 for the
        // edit icon, 2 for the title, 1 for back.
        this.titleClickListener = new android.databinding.generated.callback.OnClickListener(this, 2);
        this.backClickListener = new android.databinding.generated.callback.OnClickListener(this, 1);
        // Must run after the listeners are created, because the full-refresh bit it sets is the
        // only one that makes executeBindings attach them.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x10 is the full-refresh bit. It lies in all three group masks (0x19, 0x1a,
                // 0x1c) and is the only bit that selects the listener block.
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

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Accepts only variable id 45, the id setViewModel announces; anything else returns false
        // and changes nothing.
        if (45 == variableId) {
            setViewModel((com.VelriTra.douxi.ui.work.model.ProductTimelineViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setViewModel(@Nullable com.VelriTra.douxi.ui.work.model.ProductTimelineViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized(this) {
            // 0x8 is in every group mask but not in the listener test, so a new view model
            // re-reads its three observables while the attached listeners stay as they are.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(45);
        super.requestRebind();
    }
    @Nullable
    public com.VelriTra.douxi.ui.work.model.ProductTimelineViewModel getViewModel() {
        return viewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Routes by the slot each observable was registered under in executeBindings: 0 timeline
        // items, 1 playing flag, 2 title text.
        switch (localFieldId) {
            case 0 :
                return onTimelineItemsChanged((android.databinding.ObservableArrayList<com.VelriTra.douxi.core.product.TimeLineViewItem>) object, fieldId);
            case 1 :
                return onStateChanged((android.databinding.ObservableBoolean) object, fieldId);
            case 2 :
                return onTitleChanged((android.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onTimelineItemsChanged(android.databinding.ObservableArrayList<com.VelriTra.douxi.core.product.TimeLineViewItem> timelineItems, int fieldId) {
        // Whole-object notifications (BR._all) mark bit 0x1, which reaches only the timeline list
        // group; other field ids return false.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onStateChanged(android.databinding.ObservableBoolean state, int fieldId) {
        // Same rule for the playing flag, marking bit 0x2 for the 0x1a start-visibility group.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onTitleChanged(android.databinding.ObservableField<java.lang.String> title, int fieldId) {
        // Same rule for the title, marking bit 0x4 for the 0x1c title group.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copies and clears the bits under the lock, so changes during this pass schedule a new
        // one instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String title = null;
        ObservableArrayList<TimeLineViewItem> timelineItems = null;
        boolean titleEmpty = false;
        int startVisibility = 0;
        ProductTimelineViewModel viewModel = this.viewModel;

        // 0x1f covers bits 0 to 4. Inside, each group is chosen by its observable's bit plus 0x8
        // and 0x10.
        if ((dirtyFlags & 0x1fL) != 0) {
            if ((dirtyFlags & 0x19L) != 0) {
                if (viewModel != null) {
                    timelineItems = viewModel.getTimelineItems();
                }
                updateRegistration(0, timelineItems);
            }
            if ((dirtyFlags & 0x1aL) != 0) {
                ObservableBoolean startHidden = null;
                if (viewModel != null) {
                    startHidden = viewModel.getPlaying();
                }
                // With no view model the slot is cleared and the flag defaults to false, so the
                // start icon and label are shown.
                updateRegistration(1, startHidden);
                boolean startHiddenValue = false;
                if (startHidden != null) {
                    startHiddenValue = startHidden.get();
                }
                dirtyFlags |= startHiddenValue ? 0x100L : 0x80L;
                // Visibility is the inverse of the flag. For example, getPlaying true gives GONE
                // to both start views, and false gives VISIBLE.
                startVisibility = startHiddenValue ? View.GONE : View.VISIBLE;
            }
            if ((dirtyFlags & 0x1cL) != 0) {
                ObservableField<java.lang.String> titleField = null;
                if (viewModel != null) {
                    titleField = viewModel.getTitleText();
                }
                updateRegistration(2, titleField);
                if (titleField != null) {
                    title = titleField.get();
                }
                // titleEmpty is only set inside this group; the hint code below uses the same 0x1c
                // mask, so it never reads the default false.
                titleEmpty = StringUtils.isEmpty(title);
                dirtyFlags |= titleEmpty ? 0x40L : 0x20L;
            }
        }
        // the hint falls back to the default title text while the title is empty
        java.lang.String titleHint = null;
        if ((dirtyFlags & 0x1cL) != 0) {
            // For example, an empty title makes the string resource the hint while the text is set
            // to that empty title, so the hint shows. A non-empty title is used as both hint and
            // text.
            titleHint = titleEmpty ? this.tvTitle.getResources().getString(R.string.dx_act_pro_edit_set_title) : title;
        }
        if ((dirtyFlags & 0x1cL) != 0) {
            this.tvTitle.setHint(titleHint);
            TextViewBindingAdapter.setText(this.tvTitle, title);
        }
        // Only a full refresh attaches the listeners, normally once from the constructor's
        // invalidateAll. Each listener reads the current view model on every click.
        if ((dirtyFlags & 0x10L) != 0) {
            this.tvTitle.setOnClickListener(titleClickListener);
            this.ivEdit.setOnClickListener(editClickListener);
            this.ivBack.setOnClickListener(backClickListener);
        }
        if ((dirtyFlags & 0x1aL) != 0) {
            this.ivStartIcon.setVisibility(startVisibility);
            this.tvStartLabel.setVisibility(startVisibility);
        }
        if ((dirtyFlags & 0x19L) != 0) {
            // The observable list itself goes to the recycler view; changes to it come back here
            // through slot 0.
            BindingAdapters.bindRecyclerItems(this.rvTimeline, timelineItems);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // Dispatches on the source id given to each listener in the constructor. Back (1) calls
        // onBackClick, the title (2) and the edit icon (3) both call onEditTitleClick, and a click
        // while no view model is set does nothing.
        switch (sourceId) {
            case 1: {
                // localize variables for thread safety
                com.VelriTra.douxi.ui.work.model.ProductTimelineViewModel viewModel = this.viewModel;
                if (viewModel != null) {
                    viewModel.onBackClick();
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                com.VelriTra.douxi.ui.work.model.ProductTimelineViewModel viewModel = this.viewModel;
                if (viewModel != null) {
                    viewModel.onEditTitleClick();
                }
                break;
            }
            case 3: {
                // localize variables for thread safety
                com.VelriTra.douxi.ui.work.model.ProductTimelineViewModel viewModel = this.viewModel;
                if (viewModel != null) {
                    viewModel.onEditTitleClick();
                }
                break;
            }
            default:
                break;
        }
    }

    @NonNull
    public static ProductTimelineBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Delegates with the default binding component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ProductTimelineBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // DataBindingUtil.inflate inflates frag_product_timeline into the given parent and returns
        // its binding, cast to this type.
        return (ProductTimelineBinding) DataBindingUtil.inflate(inflater, R.layout.frag_product_timeline, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static ProductTimelineBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ProductTimelineBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Without a parent the layout is inflated detached, then checked and wrapped by bind.
        return bind(inflater.inflate(R.layout.frag_product_timeline, null, false), bindingComponent);
    }

    @NonNull
    public static ProductTimelineBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ProductTimelineBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Only a view tagged as this layout's root is accepted; any other tag throws a
        // RuntimeException naming it.
        if (!"layout/frag_product_timeline_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ProductTimelineBinding(bindingComponent, view);
    }
    // dirty flag
    /* flag mapping
        flag 0 (0x1L): timelineItems
        flag 1 (0x2L): state
        flag 2 (0x4L): title
        flag 3 (0x8L): viewModel
        flag 4 (0x10L): null
        flag 5 (0x20L): title not empty
        flag 6 (0x40L): title empty
        flag 7 (0x80L): start shown
        flag 8 (0x100L): start hidden
    flag mapping end*/
}
