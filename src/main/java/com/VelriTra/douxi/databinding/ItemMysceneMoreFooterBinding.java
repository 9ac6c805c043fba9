/*
 * Wraps the more-footer layout: it locates the loading icon and the more text by id so callers can
 * change them directly, and it binds no data of its own. Its dirty mask only tracks the initial
 * pass, which has nothing to write. Once executeBindings has run, hasPendingBindings reports false
 * until invalidateAll sets the bit again.
 */
package com.VelriTra.douxi.databinding;

import android.view.View;

import com.VelriTra.douxi.R;

public class ItemMysceneMoreFooterBinding extends android.databinding.ViewDataBinding  {

    @android.support.annotation.Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @android.support.annotation.Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Both child views are located by id only, at slots 1 and 2; slot 0 is the root.
        sViewsWithIds.put(R.id.item_myself_iv_loading, 1);
        sViewsWithIds.put(R.id.item_myself_tv_more, 2);
    }
    // dirty flags
    private long mDirtyFlags = -1L;
    // views
    @android.support.annotation.NonNull
    public final android.widget.ImageView loadingIcon;
    /**
     * Public so callers can set its text directly; nothing in this class writes to it.
     */
    @android.support.annotation.NonNull
    public final android.widget.TextView moreText;
    /**
     * Private slot 0; the only thing done with it is clearing its binding tag.
     */
    @android.support.annotation.NonNull
    private final android.widget.FrameLayout rootLayout;

    public ItemMysceneMoreFooterBinding(@android.support.annotation.NonNull android.databinding.DataBindingComponent bindingComponent, @android.support.annotation.NonNull View root) {
        super(bindingComponent, root, 0);
        // Walks the tree once and fills an array of 3 views, slots 0 to 2.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.loadingIcon = (android.widget.ImageView) bindings[1];
        this.moreText = (android.widget.TextView) bindings[2];
        this.rootLayout = (android.widget.FrameLayout) bindings[0];
        // Only the root carries a binding tag to clear, because the children were located by id.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Marks a pending pass even though the pass has nothing to update.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x1 is the only flag and means a full refresh.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    /**
     * True from construction, because mDirtyFlags starts at -1, until the first executeBindings
     * clears the mask.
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

    @Override
    public boolean setVariable(int variableId, @android.support.annotation.Nullable Object variable)  {
        // Returns true for every id without storing anything, since this binding holds no
        // variables.
        boolean variableSet = true;
            return variableSet;
    }

    /**
     * Only takes and clears the mask under the lock; there are no bound views to update.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    @android.support.annotation.NonNull
    public static ItemMysceneMoreFooterBinding inflate(@android.support.annotation.NonNull android.view.LayoutInflater inflater, @android.support.annotation.Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @android.support.annotation.NonNull
    public static ItemMysceneMoreFooterBinding inflate(@android.support.annotation.NonNull android.view.LayoutInflater inflater, @android.support.annotation.Nullable android.view.ViewGroup root, boolean attachToRoot, @android.support.annotation.Nullable android.databinding.DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil.<ItemMysceneMoreFooterBinding>inflate(inflater, com.VelriTra.douxi.R.layout.item_myscene_more_footer, root, attachToRoot, bindingComponent);
    }
    @android.support.annotation.NonNull
    public static ItemMysceneMoreFooterBinding inflate(@android.support.annotation.NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @android.support.annotation.NonNull
    public static ItemMysceneMoreFooterBinding inflate(@android.support.annotation.NonNull android.view.LayoutInflater inflater, @android.support.annotation.Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflates with no parent and passes through bind, so the tag check still runs.
        return bind(inflater.inflate(com.VelriTra.douxi.R.layout.item_myscene_more_footer, null, false), bindingComponent);
    }
    @android.support.annotation.NonNull
    public static ItemMysceneMoreFooterBinding bind(@android.support.annotation.NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @android.support.annotation.NonNull
    public static ItemMysceneMoreFooterBinding bind(@android.support.annotation.NonNull android.view.View view, @android.support.annotation.Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Rejects a view whose root tag is not this layout's tag string, throwing a
        // RuntimeException that names the actual tag.
        if (!"layout/item_myscene_more_footer_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemMysceneMoreFooterBinding(bindingComponent, view);
    }

    /**
     * Always reports no change, because nothing is observed.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
