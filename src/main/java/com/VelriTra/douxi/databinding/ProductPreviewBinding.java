/*
 * Binds the product preview fragment layout to a ProductPreviewViewModel, showing the view model's
 * ScreenShotItem list in a RecyclerView. Changes are tracked in a dirty mask: bit 0x1 for list
 * edits, 0x2 for a new view model and 0x4 for invalidation. setViewModel and list callbacks set
 * bits and request a rebind, and executeBindings clears the mask under a lock. It then re-observes
 * the current list and passes it to BindingAdapters.bindRecyclerItems. Inflation and bind
 * factories funnel into the constructor.
 */
package com.VelriTra.douxi.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ObservableArrayList;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.VelriTra.douxi.R;
import com.VelriTra.douxi.core.work.api.ScreenShotItem;
import com.VelriTra.douxi.ui.base.BindingAdapters;
import com.VelriTra.douxi.ui.work.model.ProductPreviewViewModel;

public class ProductPreviewBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    public final View divider;
    @NonNull
    private final ConstraintLayout rootLayout;
    @NonNull
    public final RecyclerView screenShotList;
    @NonNull
    public final TabLayout tabLayout;
    @Nullable
    private ProductPreviewViewModel viewModel;

    static {
        SparseIntArray sparseIntArray;
        sparseIntArray = new SparseIntArray();
        sViewsWithIds = sparseIntArray;
        // Only the tab layout and divider are looked up by id, at slots 2 and 3; the root and the
        // screenshot list take slots 0 and 1 through their tags.
        sparseIntArray.put(R.id.tabLayout, 2);
        sparseIntArray = sViewsWithIds;
        sparseIntArray.put(R.id.divider_line, 3);
    }

    private long mDirtyFlags = -1;

    public ProductPreviewBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 1);
        // Four slots cover the root, the list, the tab layout and the divider, matching the casts
        // below.
        Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.divider = (View) bindings[3];
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.screenShotList = (RecyclerView) bindings[1];
        this.screenShotList.setTag(null);
        this.tabLayout = (TabLayout) bindings[2];
        setRootTag(root);
        // Marks bit 0x4 so the list is bound on the first pass even without a view model.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x4L;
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
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Id 42 is the only variable this binding takes; other ids return false.
        if (42 == variableId) {
            setViewModel((ProductPreviewViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setViewModel(@Nullable ProductPreviewViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        // Notifies observers of id 42, then flags bit 0x2 for a rebind that re-reads
        // getScreenShots.
        notifyPropertyChanged(42);
        super.requestRebind();
    }

    @Nullable
    public ProductPreviewViewModel getViewModel() {
        return viewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onListChanged((ObservableArrayList<ScreenShotItem>) object, fieldId);
        }
        return false;
    }
    private boolean onListChanged(ObservableArrayList<ScreenShotItem> viewModelScreenShots, int fieldId) {
        // A list callback with field id 0 sets bit 0x1 and returns true; other field ids are
        // ignored.
        if (fieldId == 0) {
            synchronized (this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Reading and resetting the mask together keeps a concurrent list change from being
            // wiped out.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ObservableArrayList<ScreenShotItem> viewModelScreenShots = null;
        ProductPreviewViewModel viewModel = this.viewModel;
        if ((dirtyFlags & 0x7L) != 0) {

                if (viewModel != null) {
                    // read viewModel.screenShots
                    viewModelScreenShots = viewModel.getScreenShots();
                }
                // Moves the slot-0 listener onto the current screenshot list, or drops it when the
                // view model is null, so only the list now bound can mark this binding dirty.
                updateRegistration(0, viewModelScreenShots);
        }
        if ((dirtyFlags & 0x7L) != 0) {
            // Runs whenever any of the three bits is set, passing null when no view model is
            // present.
            BindingAdapters.bindRecyclerItems(this.screenShotList, viewModelScreenShots);
        }
    }
    @NonNull
    public static ProductPreviewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ProductPreviewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (ProductPreviewBinding)DataBindingUtil.<ProductPreviewBinding>inflate(inflater, R.layout.frag_product_preview, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ProductPreviewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ProductPreviewBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates without a parent and then goes through bind, so the tag check below also covers
        // this path.
        return bind(inflater.inflate(R.layout.frag_product_preview, null, false), bindingComponent);
    }
    @NonNull
    public static ProductPreviewBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ProductPreviewBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Refuses any view whose tag is not this layout's, since the slot casts in the constructor
        // assume this layout's views.
        if (!"layout/frag_product_preview_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ProductPreviewBinding(bindingComponent, view);
    }

}
