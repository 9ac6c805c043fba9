/*
 * Binds one selectable image item. The item's text, a selection adapter and its position come in
 * through setters. Each setter marks a dirty bit and asks for a rebind. executeBindings later
 * reads those bits and picks a yellow- or gray-stroked background, depending on whether the
 * adapter reports the position as selected. Taps on the image go back to the adapter with the
 * current position and text. The dirty-bit word is the state shared by the setters, invalidateAll
 * and executeBindings, and each method reads and writes it under this object's lock.
 */
package com.VelriTra.douxi.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.ViewBindingAdapter;
import android.databinding.generated.callback.OnClickListener;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.VelriTra.douxi.R;
import com.VelriTra.douxi.ui.base.BindSelectRecyclerViewAdapter;

public class ItemScriptInputRoleBinding extends ViewDataBinding implements OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    public final ImageView image;
    // variables
    @Nullable
    private String mText;
    @Nullable
    private BindSelectRecyclerViewAdapter mAdapter;
    @Nullable
    private Integer mPosition;
    /**
     * Bits: 0x1 text, 0x2 adapter, 0x4 position, 0x8 full invalidation. The initial -1 is replaced
     * by 0x8 when the constructor calls invalidateAll.
     */
    private long mDirtyFlags = -1L;
    // listeners
    @Nullable
    private final View.OnClickListener mCallback7;

    /**
     * No observable fields are registered (the super constructor is given 0), so there is never a
     * field change to react to.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    public ItemScriptInputRoleBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Finds the single bound view in the inflated tree; with no includes and no id-only views,
        // index 0 is the image.
        final Object[] bindings = mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds);
        this.image = (ImageView) bindings[0];
        // Clears the view tag that mapBindings read, so the binding no longer occupies it.
        this.image.setTag(null);
        setRootTag(root);
        // listeners
        mCallback7 = new OnClickListener(this, 1);
        // Schedules the first pass, so the background and click listener are set even if no setter
        // is ever called.
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs. 0x8 alone covers every branch in executeBindings, since
                // each mask tested there includes it.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True while any setter or invalidation has marked work that executeBindings has not
            // yet consumed.
            return mDirtyFlags != 0;
        }
    }
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // An unknown id returns false, so a caller can tell this layout declares no such variable.
        // A matching id casts the value, so a wrong type throws ClassCastException.
        if (21 == variableId) {
            setText((String) variable);
        }
        else if (4 == variableId) {
            setAdapter((BindSelectRecyclerViewAdapter) variable);
        }
        else if (36 == variableId) {
            setPosition((Integer) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setText(@Nullable String Text) {
        this.mText = Text;
        synchronized(this) {
            // Text feeds no view here, because no mask in executeBindings contains 0x1. A
            // text-only change rebinds nothing visible; the new text is read only when the image
            // is tapped.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(21);
        super.requestRebind();
    }
    @Nullable
    public String getText() {
        return mText;
    }
    public void setAdapter(@Nullable BindSelectRecyclerViewAdapter Adapter) {
        this.mAdapter = Adapter;
        synchronized(this) {
            // Adapter and position both feed the selection check. For example, setAdapter sets
            // 0x2, and 0x2 & 0xe is nonzero, so the background is recomputed on the next pass.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }
    @Nullable
    public BindSelectRecyclerViewAdapter getAdapter() {
        return mAdapter;
    }
    public void setPosition(@Nullable Integer Position) {
        this.mPosition = Position;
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
            // Snapshot and clear happen under the lock. A setter that runs after this point sets
            // its bit in the cleared word, so its change is picked up by the next pass rather than
            // lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String text = mText;
        BindSelectRecyclerViewAdapter adapter = mAdapter;
        // is adapter.isSelected(position)
        boolean adapterIsSelectedPosition = false;
        Integer position = mPosition;
        Drawable imageBackground = null;

        if ((dirtyFlags & 0xeL) != 0) {
            // a null position reads as 0
            int positionInt = safeUnbox(position);
            if (adapter != null) {
                // Without an adapter the item counts as unselected and gets the gray background.
                adapterIsSelectedPosition = adapter.isSelected(positionInt);
            }
            if ((dirtyFlags & 0xeL) != 0) {
                if (adapterIsSelectedPosition) {
                    dirtyFlags |= 0x20L;
                }
                else {
                    dirtyFlags |= 0x10L;
                }
            }
            if (adapterIsSelectedPosition) {
                imageBackground = getDrawableFromResource(image, R.drawable.dx_sp_bg_white_stroke_yellow);
            }
            else {
                imageBackground = getDrawableFromResource(image, R.drawable.dx_sp_bg_white_stroke_gray);
            }
        }
        if ((dirtyFlags & 0xeL) != 0) {
            // Worked case: the adapter reports position 2 as selected, and setPosition(2) sets
            // 0x4, so the yellow-stroked drawable is looked up and applied. A later text-only
            // change (0x1) skips this step.
            ViewBindingAdapter.setBackground(this.image, imageBackground);
        }
        if ((dirtyFlags & 0x8L) != 0) {
            // The listener depends on no variable, so it is tied only to the full-invalidation bit
            // and attached once.
            this.image.setOnClickListener(mCallback7);
        }
    }
    /**
     * Fields are read at tap time, not the values used in the last binding pass, so a new position
     * or text reaches the adapter even before the rebind runs. With no adapter the tap is dropped,
     * and a null position is passed through as-is.
     */
    @Override
    public final void _internalCallbackOnClick(int sourceId , View callbackArg_0) {
        // position
        Integer position = mPosition;
        // text
        String text = mText;
        // adapter
        BindSelectRecyclerViewAdapter adapter = mAdapter;
        // adapter != null
        boolean adapterJavaLangObjectNull = false;

        adapterJavaLangObjectNull = (adapter) != (null);
        if (adapterJavaLangObjectNull) {
            adapter.dispatchItemClick(callbackArg_0, position, text);
        }
    }
    @NonNull
    public static ItemScriptInputRoleBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemScriptInputRoleBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return DataBindingUtil.<ItemScriptInputRoleBinding>inflate(inflater, R.layout.item_script_input_role, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ItemScriptInputRoleBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemScriptInputRoleBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates without a parent, then goes through bind so the root tag check still applies.
        return bind(inflater.inflate(R.layout.item_script_input_role, null, false), bindingComponent);
    }
    @NonNull
    public static ItemScriptInputRoleBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemScriptInputRoleBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Only a root inflated from this layout carries this tag. Any other view is rejected with
        // a RuntimeException naming the tag it found.
        if (!"layout/item_script_input_role_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemScriptInputRoleBinding(bindingComponent, view);
    }
}
