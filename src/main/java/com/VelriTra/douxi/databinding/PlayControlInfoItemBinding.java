/*
 * Looks up and exposes the views of a playback control row: a progress bar, a speed text, time
 * texts and separator, a status text, an icon, a Lottie loading animation and an action layout.
 * The layout has no binding expressions or variables, so executeBindings only clears the dirty
 * flag and writes nothing. Callers drive every view through the public fields, which are filled
 * once in the constructor.
 */
package com.VelriTra.douxi.databinding;

import com.VelriTra.douxi.R;

public class PlayControlInfoItemBinding extends android.databinding.ViewDataBinding  {

    @android.support.annotation.Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @android.support.annotation.Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.item_play_bar, 1);
        sViewsWithIds.put(R.id.item_play_view_speed_tv, 2);
        sViewsWithIds.put(R.id.item_play_status_ll, 3);
        sViewsWithIds.put(R.id.item_play_view_left_duration_tv, 4);
        sViewsWithIds.put(R.id.item_play_view_time_split, 5);
        sViewsWithIds.put(R.id.item_play_view_total_duration_tv, 6);
        sViewsWithIds.put(R.id.item_play_status_tv, 7);
        sViewsWithIds.put(R.id.item_play_iv_status, 8);
    }
    // views
    @android.support.annotation.NonNull
    public final android.widget.TextView titleView;
    @android.support.annotation.NonNull
    public final android.widget.TextView totalTimeView;
    @android.support.annotation.NonNull
    public final android.widget.TextView statusView;
    @android.support.annotation.NonNull
    public final android.widget.ImageView iconView;
    @android.support.annotation.NonNull
    public final com.airbnb.lottie.LottieAnimationView loadingAnimation;
    @android.support.annotation.NonNull
    public final android.widget.ProgressBar progressBar;
    @android.support.annotation.NonNull
    public final android.widget.LinearLayout actionLayout;
    @android.support.annotation.NonNull
    public final android.widget.TextView timeSplitView;
    @android.support.annotation.NonNull
    private final android.widget.RelativeLayout rootLayout;

    public PlayControlInfoItemBinding(@android.support.annotation.NonNull android.databinding.DataBindingComponent bindingComponent, @android.support.annotation.NonNull android.view.View root) {
        super(bindingComponent, root, 0);
        // Nine slots, for the root plus the eight ids: index 1 (item_play_bar) becomes
        // progressBar, 2 (item_play_view_speed_tv) titleView, 4 totalTimeView, 6 statusView, 7
        // iconView, 8 loadingAnimation. Only the root tag is cleared, because the children were
        // found by id.
        final Object[] bindings = mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds);
        this.titleView = (android.widget.TextView) bindings[2];
        this.totalTimeView = (android.widget.TextView) bindings[4];
        this.statusView = (android.widget.TextView) bindings[6];
        this.iconView = (android.widget.ImageView) bindings[7];
        this.loadingAnimation = (com.airbnb.lottie.LottieAnimationView) bindings[8];
        this.progressBar = (android.widget.ProgressBar) bindings[1];
        this.actionLayout = (android.widget.LinearLayout) bindings[3];
        this.timeSplitView = (android.widget.TextView) bindings[5];
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Sets the single flag 0x1, which only marks the binding as pending until executeBindings
        // clears it.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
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
    public boolean setVariable(int variableId, @android.support.annotation.Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag: 0x1 full rebind
    private  long mDirtyFlags = 0xffffffffffffffffL;
    @android.support.annotation.NonNull
    public static PlayControlInfoItemBinding inflate(@android.support.annotation.NonNull android.view.LayoutInflater inflater, @android.support.annotation.Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @android.support.annotation.NonNull
    public static PlayControlInfoItemBinding inflate(@android.support.annotation.NonNull android.view.LayoutInflater inflater, @android.support.annotation.Nullable android.view.ViewGroup root, boolean attachToRoot, @android.support.annotation.Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflates dx_item_play_control_info under root, attaching it only when attachToRoot is
        // true.
        return android.databinding.DataBindingUtil.<PlayControlInfoItemBinding>inflate(inflater, R.layout.dx_item_play_control_info, root, attachToRoot, bindingComponent);
    }
    @android.support.annotation.NonNull
    public static PlayControlInfoItemBinding inflate(@android.support.annotation.NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @android.support.annotation.NonNull
    public static PlayControlInfoItemBinding inflate(@android.support.annotation.NonNull android.view.LayoutInflater inflater, @android.support.annotation.Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflates with no parent and no attachment, then checks the root tag through bind.
        return bind(inflater.inflate(R.layout.dx_item_play_control_info, null, false), bindingComponent);
    }
    @android.support.annotation.NonNull
    public static PlayControlInfoItemBinding bind(@android.support.annotation.NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @android.support.annotation.NonNull
    public static PlayControlInfoItemBinding bind(@android.support.annotation.NonNull android.view.View view, @android.support.annotation.Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Only this layout's root carries this tag; a mismatch throws before the constructor runs.
        if (!"layout/dx_item_play_control_info_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new PlayControlInfoItemBinding(bindingComponent, view);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
