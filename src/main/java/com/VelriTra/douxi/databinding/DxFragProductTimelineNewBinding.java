package com.VelriTra.douxi.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.VelriTra.douxi.R;

/**
 * Binding for dx_frag_product_timeline_new (ProductNewTimeLineFragment): title bar, the hint row
 * and the scrolling timeline rows; no variables or bound expressions.
 */
public class DxFragProductTimelineNewBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.frag_pro_timeline_back, 1);
        sViewsWithIds.put(R.id.frag_pro_timeline_title, 2);
        sViewsWithIds.put(R.id.frag_pro_timeline_title_edit, 3);
        sViewsWithIds.put(R.id.frag_timeline_rl_hint, 4);
        sViewsWithIds.put(R.id.frag_timeline_iv_hint_close, 5);
        sViewsWithIds.put(R.id.frag_timeline_scroll, 6);
        sViewsWithIds.put(R.id.frag_timeline_ll_container, 7);
    }

    @NonNull
    public final ImageView backButton;
    @NonNull
    public final TextView fragProTimelineTitle;
    @NonNull
    public final ImageView titleEditButton;
    @NonNull
    public final RelativeLayout fragTimelineRlHint;
    @NonNull
    public final ImageView hintCloseButton;
    @NonNull
    public final ScrollView timelineScroll;
    @NonNull
    public final LinearLayout timelineContainer;
    @NonNull
    private final LinearLayout rootLayout;

    private long dirtyFlags = -1;

    public DxFragProductTimelineNewBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        Object[] bindings = mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.backButton = (ImageView) bindings[1];
        this.fragProTimelineTitle = (TextView) bindings[2];
        this.titleEditButton = (ImageView) bindings[3];
        this.fragTimelineRlHint = (RelativeLayout) bindings[4];
        this.hintCloseButton = (ImageView) bindings[5];
        this.timelineScroll = (ScrollView) bindings[6];
        this.timelineContainer = (LinearLayout) bindings[7];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            dirtyFlags = 0;
        }
    }

    @NonNull
    public static DxFragProductTimelineNewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.<DxFragProductTimelineNewBinding>inflate(inflater, R.layout.dx_frag_product_timeline_new, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static DxFragProductTimelineNewBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        if (!"layout/dx_frag_product_timeline_new_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new DxFragProductTimelineNewBinding(bindingComponent, view);
    }
}
