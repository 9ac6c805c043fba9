/*
 * Binds one product row to a ResourceInfo and its adapter. The name text comes from the product,
 * and the selection icon shows only when the adapter reports the row's position as selected. A
 * click on the root goes to the adapter with the position and the product. Each setter stores a
 * value and sets a dirty bit, and executeBindings takes and clears the mask under the lock. The
 * text then follows product changes and the icon follows adapter and position changes.
 */
package com.VelriTra.douxi.databinding;

import android.view.View;

import com.VelriTra.douxi.R;

public class ItemProductActorBinding extends android.databinding.ViewDataBinding  implements android.databinding.generated.callback.OnClickListener.Listener {

    @android.support.annotation.Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @android.support.annotation.Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // The thumb is located by id at slot 3; no expression in this class writes to it.
        sViewsWithIds.put(R.id.thumb, 3);
    }
    // views
    @android.support.annotation.NonNull
    public final android.widget.TextView nameText;
    /**
     * Slot 0; it carries the only click listener.
     */
    @android.support.annotation.NonNull
    public final android.support.constraint.ConstraintLayout rootLayout;
    /**
     * Slot 1; VISIBLE when adapter.isSelected(position) is true, GONE otherwise.
     */
    @android.support.annotation.NonNull
    public final android.widget.ImageView icon;
    @android.support.annotation.NonNull
    public final android.widget.ImageView thumb;
    // variables
    @android.support.annotation.Nullable
    private com.VelriTra.douxi.core.resource.ResourceInfo mProduct;
    /**
     * Read both during binding, for the selection check, and at click time; when it is null the
     * icon is hidden and clicks are dropped.
     */
    @android.support.annotation.Nullable
    private com.VelriTra.douxi.ui.base.BindSelectRecyclerViewAdapter mAdapter;
    /**
     * A null value is unboxed to 0 for the selection check but is passed on as null when a click
     * is dispatched.
     */
    @android.support.annotation.Nullable
    private java.lang.Integer mPosition;
    // dirty flags
    private long mDirtyFlags = -1L;
    // listeners
    @android.support.annotation.Nullable
    private final android.view.View.OnClickListener mCallback1;

    public ItemProductActorBinding(@android.support.annotation.NonNull android.databinding.DataBindingComponent bindingComponent, @android.support.annotation.NonNull View root) {
        super(bindingComponent, root, 0);
        // Walks the tree once and fills an array of 4 views, slots 0 to 3.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.nameText = (android.widget.TextView) bindings[2];
        this.nameText.setTag(null);
        this.rootLayout = (android.support.constraint.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.icon = (android.widget.ImageView) bindings[1];
        this.icon.setTag(null);
        // The thumb keeps its tag because it was located by id, not by binding tag.
        this.thumb = (android.widget.ImageView) bindings[3];
        setRootTag(root);
        // listeners
        mCallback1 = new android.databinding.generated.callback.OnClickListener(this, 1);
        // The listener is built before this call so that the first full pass can attach it.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 is the full-refresh bit and lies in both 0x9 and 0xe, so a full pass updates
                // the text, the icon and the listener.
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
     * Routes variable ids: 46 to setProduct, 4 to setAdapter, 36 to setPosition; any other id
     * returns false. A value of the wrong type makes the cast throw ClassCastException.
     */
    @Override
    public boolean setVariable(int variableId, @android.support.annotation.Nullable Object variable)  {
        boolean variableSet = true;
        if (46 == variableId) {
            setProduct((com.VelriTra.douxi.core.resource.ResourceInfo) variable);
        }
        else if (4 == variableId) {
            setAdapter((com.VelriTra.douxi.ui.base.BindSelectRecyclerViewAdapter) variable);
        }
        else if (36 == variableId) {
            setPosition((java.lang.Integer) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Stores the value, sets 0x1 under the lock, notifies property 46, then requests a rebind. The
     * adapter and position setters follow the same steps with 0x2 and id 4, and 0x4 and id 36.
     */
    public void setProduct(@android.support.annotation.Nullable com.VelriTra.douxi.core.resource.ResourceInfo Product) {
        this.mProduct = Product;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(46);
        super.requestRebind();
    }
    @android.support.annotation.Nullable
    public com.VelriTra.douxi.core.resource.ResourceInfo getProduct() {
        return mProduct;
    }
    public void setAdapter(@android.support.annotation.Nullable com.VelriTra.douxi.ui.base.BindSelectRecyclerViewAdapter Adapter) {
        this.mAdapter = Adapter;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }
    @android.support.annotation.Nullable
    public com.VelriTra.douxi.ui.base.BindSelectRecyclerViewAdapter getAdapter() {
        return mAdapter;
    }
    public void setPosition(@android.support.annotation.Nullable java.lang.Integer Position) {
        this.mPosition = Position;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(36);
        super.requestRebind();
    }
    @android.support.annotation.Nullable
    public java.lang.Integer getPosition() {
        return mPosition;
    }

    /**
     * Example: setPosition(3) alone leaves the mask at 0x4. 0x4 & 0x9 is zero, so the name is
     * kept. 0x4 & 0xe is nonzero, so isSelected(3) is asked again and the icon is updated. 0x4 &
     * 0x8 is zero, so the listener is not attached again.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Take-and-clear under the lock, so a setter that runs during this pass sets a fresh
            // bit for a later pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        int iconVISIBLEAdapterSelectedPositionIntegerUnboxIntPositionInVISIBLE = 0;
        // Copies the fields to locals so the whole pass uses one set of values.
        com.VelriTra.douxi.core.resource.ResourceInfo product = mProduct;
        com.VelriTra.douxi.ui.base.BindSelectRecyclerViewAdapter adapter = mAdapter;
        java.lang.Integer position = mPosition;
        java.lang.String productName = null;
        int positionUnboxInt = 0;
        boolean AdapterSelectedPositionIntegerUnboxIntPositionIn = false;

        if ((dirtyFlags & 0x9L) != 0) {

                // A null product leaves the name null, and that null is what gets passed to
                // setText.
                if (product != null) {
                    // read product.name
                    productName = product.getName();
                }
        }
        // 0xe covers the adapter (0x2), the position (0x4) and a full refresh (0x8), because
        // selection depends on both the adapter and the position. A null position is unboxed to 0
        // by safeUnbox, so the check asks about position 0.
        if ((dirtyFlags & 0xeL) != 0) {

                // read safeUnbox(position)
                positionUnboxInt = android.databinding.ViewDataBinding.safeUnbox(position);

                // Without an adapter the flag stays false and the icon is GONE.
                if (adapter != null) {
                    // read adapter.isSelected(position)
                    AdapterSelectedPositionIntegerUnboxIntPositionIn = adapter.isSelected(positionUnboxInt);
                }
            // Records the branch taken in the local mask, 0x20 when selected and 0x10 otherwise;
            // these bits never reach mDirtyFlags.
            if((dirtyFlags & 0xeL) != 0) {
                if(AdapterSelectedPositionIntegerUnboxIntPositionIn) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }


                // adapter.isSelected(position) ? View.VISIBLE : View.GONE
                iconVISIBLEAdapterSelectedPositionIntegerUnboxIntPositionInVISIBLE = ((AdapterSelectedPositionIntegerUnboxIntPositionIn) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // batch finished
        if ((dirtyFlags & 0x9L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.nameText, productName);
        }
        // The listener is attached only on a full refresh; it reads the fields at click time, so
        // later setters need no reattachment.
        if ((dirtyFlags & 0x8L) != 0) {

            this.rootLayout.setOnClickListener(mCallback1);
        }
        if ((dirtyFlags & 0xeL) != 0) {

            this.icon.setVisibility(iconVISIBLEAdapterSelectedPositionIntegerUnboxIntPositionInVISIBLE);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        java.lang.Integer position = mPosition;
        // There is one click source, so no switch on sourceId is needed. The fields are read at
        // click time and the raw position, possibly null, is passed with the product. With no
        // adapter the click is dropped.
        com.VelriTra.douxi.core.resource.ResourceInfo product = mProduct;
        com.VelriTra.douxi.ui.base.BindSelectRecyclerViewAdapter adapter = mAdapter;
        // adapter != null
        boolean adapterJavaLangObjectNull = (adapter) != (null);



        if (adapterJavaLangObjectNull) {
            adapter.dispatchItemClick(callbackArg_0, position, product);
        }
    }
    @android.support.annotation.NonNull
    public static ItemProductActorBinding inflate(@android.support.annotation.NonNull android.view.LayoutInflater inflater, @android.support.annotation.Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @android.support.annotation.NonNull
    public static ItemProductActorBinding inflate(@android.support.annotation.NonNull android.view.LayoutInflater inflater, @android.support.annotation.Nullable android.view.ViewGroup root, boolean attachToRoot, @android.support.annotation.Nullable android.databinding.DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil.<ItemProductActorBinding>inflate(inflater, com.VelriTra.douxi.R.layout.item_product_actor, root, attachToRoot, bindingComponent);
    }
    @android.support.annotation.NonNull
    public static ItemProductActorBinding inflate(@android.support.annotation.NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @android.support.annotation.NonNull
    public static ItemProductActorBinding inflate(@android.support.annotation.NonNull android.view.LayoutInflater inflater, @android.support.annotation.Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflates with no parent, then goes through bind so the tag check still applies.
        return bind(inflater.inflate(com.VelriTra.douxi.R.layout.item_product_actor, null, false), bindingComponent);
    }
    @android.support.annotation.NonNull
    public static ItemProductActorBinding bind(@android.support.annotation.NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @android.support.annotation.NonNull
    public static ItemProductActorBinding bind(@android.support.annotation.NonNull android.view.View view, @android.support.annotation.Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Accepts only a view inflated from this layout; any other root tag, including null,
        // throws a RuntimeException that names it.
        if (!"layout/item_product_actor_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemProductActorBinding(bindingComponent, view);
    }

    /**
     * Always reports no change, because no observable fields are registered.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
