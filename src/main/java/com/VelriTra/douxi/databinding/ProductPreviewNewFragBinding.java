/*
 * Gives typed access to the channel scroll view and the channel list inside the
 * dx_frag_product_preview_new layout. No variables or expressions are bound: setVariable stores
 * nothing, and executeBindings only clears the dirty bits. The static inflate and bind methods
 * wrap a view whose tag names this layout.
 */
package com.VelriTra.douxi.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.VelriTra.douxi.R;

public class ProductPreviewNewFragBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Slots 1 and 2 go to the scroll view and the channel list; slot 0 is the root, so
        // mapBindings needs three slots.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.sv_channel, 1);
        sViewsWithIds.put(R.id.ll_channel_list, 2);
    }

    @NonNull
    public final LinearLayout channelListLayout;
    @NonNull
    private final ConstraintLayout rootLayout;
    @NonNull
    public final HorizontalScrollView channelScrollView;

    /**
     * Replaced by 0x1 when the constructor calls invalidateAll.
     */
    private long dirtyFlags = -1;

    public ProductPreviewNewFragBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // No observed-field slots, because nothing observable is bound.
        super(bindingComponent, root, 0);
        Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.channelListLayout = (LinearLayout) bindings[2];
        this.rootLayout = (ConstraintLayout) bindings[0];
        // Only the root's binding tag is cleared; the two id-mapped views keep theirs.
        this.rootLayout.setTag(null);
        this.channelScrollView = (HorizontalScrollView) bindings[1];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x1 is the only bit used, and it only makes hasPendingBindings true until the next
            // pass.
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No slot is ever registered, so this always returns false.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Clearing the flags is the entire binding pass.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }

    @NonNull
    public static ProductPreviewNewFragBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the default binding component through the four-argument overload.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ProductPreviewNewFragBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (ProductPreviewNewFragBinding)
                DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.dx_frag_product_preview_new, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static ProductPreviewNewFragBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ProductPreviewNewFragBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent and passes the view to bind for the tag check.
        return bind(inflater.inflate(R.layout.dx_frag_product_preview_new, null, false), bindingComponent);
    }

    @NonNull
    public static ProductPreviewNewFragBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ProductPreviewNewFragBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The root tag must name this layout; otherwise a RuntimeException with the found tag is
        // thrown.
        if (!"layout/dx_frag_product_preview_new_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ProductPreviewNewFragBinding(bindingComponent, view);
    }
}
