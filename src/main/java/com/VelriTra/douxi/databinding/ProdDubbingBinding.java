/*
 * Binds one dubbing row. An AudioResourceInfo supplies the title text and an end type, and the end
 * type picks which of the done mark, the background image and the tag are shown. The adapter and
 * position are held only for clicks. Setters set a bit in mDirtyFlags and request a rebind;
 * executeBindings later takes and clears those bits under the lock and updates only the views tied
 * to them. A click on the root layout goes through mCallback1 to _internalCallbackOnClick, which
 * forwards the view, position and item to the adapter, and the static inflate and bind methods
 * check the root view's layout tag before building an instance.
 */
package com.VelriTra.douxi.databinding;

import android.databinding.ViewDataBinding;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.VelriTra.douxi.R;
import com.VelriTra.douxi.core.work.audio.AudioResourceInfo;
import com.VelriTra.douxi.ui.base.BindRecyclerViewAdapter;

public class ProdDubbingBinding extends ViewDataBinding implements android.databinding.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    public final android.widget.ImageView ivDone;
    @NonNull
    public final android.widget.ImageView ivBackground;
    @NonNull
    public final android.widget.TextView tvTitle;
    @NonNull
    public final android.widget.TextView tvDubbingTag;
    @NonNull
    private final android.support.constraint.ConstraintLayout layoutRoot;
    // variables
    @Nullable
    private Integer position;
    @Nullable
    private AudioResourceInfo dubbingItem;
    @Nullable
    private BindRecyclerViewAdapter adapter;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback1;

    public ProdDubbingBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // The array holds the five views of the layout: index 0 is the root, 1 the title, 2 the
        // tag text, 3 the background image and 4 the done mark, matching the casts below.
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.ivDone = (android.widget.ImageView) bindings[4];
        // Each captured view has its tag cleared after lookup, and the root gets its own tag
        // through setRootTag.
        this.ivDone.setTag(null);
        this.ivBackground = (android.widget.ImageView) bindings[3];
        this.ivBackground.setTag(null);
        this.tvTitle = (android.widget.TextView) bindings[1];
        this.tvTitle.setTag(null);
        this.tvDubbingTag = (android.widget.TextView) bindings[2];
        this.tvDubbingTag.setTag(null);
        this.layoutRoot = (android.support.constraint.ConstraintLayout) bindings[0];
        this.layoutRoot.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new android.databinding.generated.callback.OnClickListener(this, 1);
        // Called last so the first rebind finds every view field and the listener already
        // assigned.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
                // This is an assignment, not an OR: it replaces the all-ones start value and any
                // pending bits with 0x8, which executeBindings treats as a full refresh, click
                // listener included.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any bit set by a setter or invalidateAll and not yet taken by executeBindings counts
            // as pending.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Ids 4, 2 and 36 select adapter, dubbingItem and position; any other id returns false so
        // the caller knows this layout has no such variable, and a value of the wrong type for a
        // matched id fails its cast with ClassCastException.
        if (4 == variableId) {
            setAdapter((BindRecyclerViewAdapter) variable);
        }
        else if (2 == variableId) {
            setDubbingItem((AudioResourceInfo) variable);
        }
        else if (36 == variableId) {
            setPosition((Integer) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setAdapter(@Nullable BindRecyclerViewAdapter adapter) {
        this.adapter = adapter;
        synchronized(this) {
            // Bit 0x1 requests a rebind but executeBindings has no view work for it, because the
            // adapter is only read when a click arrives.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }
    @Nullable
    public BindRecyclerViewAdapter getAdapter() {
        return adapter;
    }
    public void setDubbingItem(@Nullable AudioResourceInfo dubbingItem) {
        this.dubbingItem = dubbingItem;
        synchronized(this) {
            // Bit 0x2 is the only setter bit that changes views; together with 0x8 it forms the
            // 0xa mask tested in executeBindings.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }
    @Nullable
    public AudioResourceInfo getDubbingItem() {
        return dubbingItem;
    }
    public void setPosition(@Nullable Integer position) {
        this.position = position;
        synchronized(this) {
            // Bit 0x4, like the adapter bit, updates no views; the position is read at click time.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(36);
        super.requestRebind();
    }
    @Nullable
    public Integer getPosition() {
        return position;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The super call reserves no observed slots, so no field change can mark this binding
        // dirty.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing under the lock means a setter that runs during this pass sets
            // its bit in the cleared field and is handled by the next pass rather than lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        AudioResourceInfo dubbingItem = this.dubbingItem;
        java.lang.String titleDubbingItemRole = null;
        int tagVisibility = 0;
        int backgroundVisibility;
        int doneVisibility;
        Drawable backgroundDrawable;
        // Runs when the item changed (0x2) or on full refresh (0x8); a null item leaves endType 0
        // and the title null. Example: endType 3 shows ivDone and hides ivBackground and the tag;
        // endType 1 hides ivDone and shows the background with dx_bg_dubbing_not_done plus the
        // tag; any other value, 0 included, shows the background with dx_bg_dubbing_done and hides
        // ivDone and the tag.
        if ((dirtyFlags & 0xaL) != 0) {
            int endType = 0;
            if (dubbingItem != null) {
                // read dubbingItem.role
                titleDubbingItemRole = dubbingItem.getRole();
                // read dubbingItem.endType
                endType = dubbingItem.getEndType();
            }
            boolean endType3 = endType == 3;
            boolean endType1 = endType == 1;
            if (endType3) {
                // These higher bits only mark, in the local copy, which side of each end-type test
                // applies; mDirtyFlags itself is not touched.
                dirtyFlags |= 0x20L;
                dirtyFlags |= 0x200L;
            }
            else {
                dirtyFlags |= 0x10L;
                dirtyFlags |= 0x100L;
            }
            if (endType1) {
                dirtyFlags |= 0x80L;
                dirtyFlags |= 0x800L;
            }
            else {
                dirtyFlags |= 0x40L;
                dirtyFlags |= 0x400L;
            }
            // end type 3 shows the done mark instead of the background
            backgroundVisibility = endType3 ? View.GONE : View.VISIBLE;
            doneVisibility = endType3 ? View.VISIBLE : View.GONE;
            backgroundDrawable = getDrawableFromResource(this.ivBackground, endType1 ? R.drawable.dx_bg_dubbing_not_done : R.drawable.dx_bg_dubbing_done);
            if (!endType1) {
                // tagVisibility starts at 0, which equals View.VISIBLE, so the tag stays visible
                // only for end type 1.
                tagVisibility = View.GONE;
            }
        }
        else {
            // These values are never written to views, since the writes below are guarded by the
            // same 0xa test.
            backgroundDrawable = null;
            backgroundVisibility = 0;
            doneVisibility = 0;
        }
        if ((dirtyFlags & 0xaL) != 0) {
            this.ivDone.setVisibility(doneVisibility);
            android.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.ivBackground, backgroundDrawable);
            this.ivBackground.setVisibility(backgroundVisibility);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvTitle, titleDubbingItemRole);
            this.tvDubbingTag.setVisibility(tagVisibility);
        }
        if ((dirtyFlags & 0x8L) != 0) {
            // Attached only on full refresh, which the constructor always triggers, so setters
            // never set the listener again.
            this.layoutRoot.setOnClickListener(mCallback1);
        }
    }
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // position
        java.lang.Integer position = this.position;
        // adapter != null
        boolean adapterJavaLangObjectNull = false;
        // adapter
        BindRecyclerViewAdapter adapter = this.adapter;
        // dubbingItem
        AudioResourceInfo dubbingItem = this.dubbingItem;

        // With no adapter the click is dropped; with one, position must be non-null because
        // intValue() is called on it, while a null item is passed through as is.
        adapterJavaLangObjectNull = (adapter) != (null);
        if (adapterJavaLangObjectNull) {
            adapter.dispatchItemClick(callbackArg_0, position.intValue(), dubbingItem);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    @NonNull
    public static ProdDubbingBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ProdDubbingBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // With a parent given, DataBindingUtil inflates dx_item_prod_dubbing and attaches it to
        // root when attachToRoot is true.
        return android.databinding.DataBindingUtil.<ProdDubbingBinding>inflate(inflater, com.VelriTra.douxi.R.layout.dx_item_prod_dubbing, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ProdDubbingBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ProdDubbingBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Without a parent the view is inflated detached and sent through bind, so the tag check
        // still applies.
        return bind(inflater.inflate(com.VelriTra.douxi.R.layout.dx_item_prod_dubbing, null, false), bindingComponent);
    }
    @NonNull
    public static ProdDubbingBinding bind(@NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ProdDubbingBinding bind(@NonNull android.view.View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Only a view tagged as the root of dx_item_prod_dubbing passes; any other tag, or none,
        // throws before the constructor's index casts run.
        if (!"layout/dx_item_prod_dubbing_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ProdDubbingBinding(bindingComponent, view);
    }
}
