/*
 * Binds one role-actor entry, a ResourceInfo plus its position in a BindRecyclerViewAdapter, to
 * the item_role_actor layout. The resource's thumb is loaded into the avatar image, and the
 * selected-indicator view is shown only at the adapter's last position. A click on the avatar goes
 * through a single callback to the adapter's dispatchItemClick, using the position and resource
 * read at click time. Setters mark one dirty bit each and request a rebind, and executeBindings
 * consumes the bits and updates only the affected views.
 */
package com.VelriTra.douxi.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.generated.callback.OnClickListener;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.VelriTra.douxi.R;
import com.VelriTra.douxi.core.resource.ResourceInfo;
import com.VelriTra.douxi.ui.base.BindRecyclerViewAdapter;
import com.VelriTra.douxi.ui.base.BindingAdapters;

/**
 * Implementing OnClickListener.Listener lets the click callback created in the constructor route
 * clicks back to _internalCallbackOnClick.
 */
public class ItemRoleActorBinding extends ViewDataBinding implements OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    public final ImageView avatar;
    @NonNull
    private final View selectedIndicator;
    @NonNull
    public final LinearLayout itemLayout;
    // variables
    @Nullable
    private BindRecyclerViewAdapter mAdapter;
    @Nullable
    private ResourceInfo mResource;
    @Nullable
    private Integer mPosition;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mAvatarClickCallback;

    public ItemRoleActorBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Three slots: 0 is the root LinearLayout, 1 the avatar and 2 the selected-indicator view.
        // All are found by binding tag, so each tag is cleared after lookup.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.selectedIndicator = (View) bindings[2];
        this.selectedIndicator.setTag(null);
        this.itemLayout = (LinearLayout) bindings[0];
        this.itemLayout.setTag(null);
        this.avatar = (ImageView) bindings[1];
        this.avatar.setTag(null);
        setRootTag(root);
        // listeners
        mAvatarClickCallback = new OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x8 belongs to every mask in executeBindings (0x8, 0x9, 0xe), so it
                // refreshes the thumb, the indicator and the click listener together.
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

    /**
     * Maps variable ids 46, 4 and 36 to the resource, adapter and position setters. Any other id
     * returns false and stores nothing.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (46 == variableId) {
            setResource((ResourceInfo) variable);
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

    /**
     * Bit 0x1 only reloads the avatar image; the indicator does not depend on the resource.
     */
    public void setResource(@Nullable ResourceInfo resource) {
        this.mResource = resource;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(46);
        super.requestRebind();
    }
    @Nullable
    public ResourceInfo getResource() {
        return mResource;
    }
    /**
     * Bit 0x2 recomputes the indicator from the adapter's item count. A later change in item count
     * alone marks nothing, so the indicator updates only when adapter or position is set again or
     * everything is invalidated.
     */
    public void setAdapter(@Nullable BindRecyclerViewAdapter adapter) {
        this.mAdapter = adapter;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }
    @Nullable
    public BindRecyclerViewAdapter getAdapter() {
        return mAdapter;
    }
    /**
     * Bit 0x4; a null position is unboxed as 0 for the last-item test.
     */
    public void setPosition(@Nullable Integer position) {
        this.mPosition = position;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(36);
        super.requestRebind();
    }
    @Nullable
    public Integer getPosition() {
        return mPosition;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.VelriTra.douxi.core.resource.ResourceInfo resource = mResource;
        BindRecyclerViewAdapter adapter = mAdapter;
        java.lang.Integer position = mPosition;
        java.lang.String resourceThumb = null;
        int selectedIndicatorVisibility = 0;

        // Runs for a resource change or full refresh; with no resource the thumb is null and the
        // image load gets only the default drawables.
        if ((dirtyFlags & 0x9L) != 0) {
                // read resource.thumb
                resourceThumb = resource != null ? resource.getThumb() : null;
        }
        // Example: with 5 items, position 4 equals 5 - 1, so the indicator is VISIBLE, while
        // position 3 gives GONE. With no adapter the count is 0 and the target is -1, so the
        // indicator is GONE for any position but -1, including null, which unboxes to 0.
        if ((dirtyFlags & 0xeL) != 0) {
                // read adapter.getItemCount()
                int adapterItemCount = adapter != null ? adapter.getItemCount() : 0;

                // read (position) == (adapter.getItemCount() - 1)
                boolean isLastItem = safeUnbox(position) == adapterItemCount - 1;
            if((dirtyFlags & 0xeL) != 0) {
                if(isLastItem) {
                        dirtyFlags |= 0x20L;
                } else {
                        dirtyFlags |= 0x10L;
                }
            }
            // read (position) == (adapter.getItemCount() - 1) ? View.VISIBLE : View.GONE
            selectedIndicatorVisibility = isLastItem ? View.VISIBLE : View.GONE;
        }

        if ((dirtyFlags & 0x8L) != 0) {
            this.avatar.setOnClickListener(mAvatarClickCallback);
        }
        if ((dirtyFlags & 0xeL) != 0) {
            this.selectedIndicator.setVisibility(selectedIndicatorVisibility);
        }
        // The same default role drawable is passed for both drawable arguments of loadImageUrl.
        if ((dirtyFlags & 0x9L) != 0) {
            BindingAdapters.loadImageUrl(this.avatar, resourceThumb, getDrawableFromResource(avatar, R.drawable.yf_ic_role_default),
            getDrawableFromResource(avatar, R.drawable.yf_ic_role_default));
        }
    }

    /**
     * Reads the three fields at click time, so it uses the latest values set even if no rebind has
     * run yet, and sourceId is not checked since only one callback exists. With no adapter the
     * click does nothing. With an adapter, position must be non-null because it is unboxed with
     * intValue.
     */
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View view) {
        // localize variables for thread safety
        java.lang.Integer position = mPosition;
        com.VelriTra.douxi.core.resource.ResourceInfo resource = mResource;
        com.VelriTra.douxi.ui.base.BindRecyclerViewAdapter adapter = mAdapter;

        if(adapter != null) {
            adapter.dispatchItemClick(view, position.intValue(), resource);
        }
    }

    @NonNull
    public static ItemRoleActorBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemRoleActorBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (ItemRoleActorBinding) DataBindingUtil.inflate(inflater, R.layout.item_role_actor, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static ItemRoleActorBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemRoleActorBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.item_role_actor, null, false), bindingComponent);
    }

    @NonNull
    public static ItemRoleActorBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemRoleActorBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Any root tag other than "layout/item_role_actor_0", null included, throws
        // RuntimeException.
        if (!"layout/item_role_actor_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemRoleActorBinding(bindingComponent, view);
    }

    /**
     * No observable fields are registered with the superclass, so this always returns false.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
