/*
 * Binds one custom face list item: it shows the nickname from a CustomFaceInfo and sends clicks on
 * the item to a BindRecyclerViewAdapter together with the item's position and data. Each of the
 * three variables has a setter that sets a dirty bit and requests a rebind; executeBindings then
 * writes the text and, on a full refresh, attaches the click listener. No observable fields are
 * watched, so changes made inside a CustomFaceInfo show only after the info is set again.
 */
package com.VelriTra.douxi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.VelriTra.douxi.R;
import com.VelriTra.douxi.core.resource.CustomFaceInfo;
import com.VelriTra.douxi.ui.base.BindRecyclerViewAdapter;

public class CustomFaceItemBinding extends android.databinding.ViewDataBinding  implements android.databinding.generated.callback.OnClickListener.Listener {

    @android.support.annotation.Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @android.support.annotation.Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        // Only the icon is found by id, in slot 2. Slot 0 is the root and slot 1 the nickname, and
        // the constructor clears the tags of both.
        sViewsWithIds.put(R.id.item_script_input_custom_face_iv_ic, 2);
    }
    // views
    @android.support.annotation.NonNull
    public final android.widget.ImageView ivIcon;
    @android.support.annotation.NonNull
    public final android.widget.TextView tvNickname;
    @android.support.annotation.NonNull
    private final android.widget.LinearLayout container;
    // variables
    @android.support.annotation.Nullable
    private CustomFaceInfo customFaceInfo;
    /**
     * Boxed so it can be null; it is passed unchanged to dispatchItemClick on each click.
     */
    @android.support.annotation.Nullable
    private Integer position;
    @android.support.annotation.Nullable
    private BindRecyclerViewAdapter adapter;
    // listeners
    @android.support.annotation.Nullable
    private final android.view.View.OnClickListener mCallback;

    /**
     * Bits: 0x1 customFaceInfo, 0x2 adapter, 0x4 position, 0x8 full refresh. It starts as -1, and
     * invalidateAll in the constructor replaces that with 0x8.
     */
    private long mDirtyFlags = -1L;

    public CustomFaceItemBinding(@android.support.annotation.NonNull android.databinding.DataBindingComponent bindingComponent, @android.support.annotation.NonNull View root) {
        // 0 observable slots, which is why onFieldChange always returns false.
        super(bindingComponent, root, 0);
        // 3 views: the root in slot 0, the nickname in slot 1 and the icon in slot 2.
        final Object[] bindings = mapBindings(bindingComponent, root, 3,
                sIncludes, sViewsWithIds);
        this.ivIcon = (android.widget.ImageView) bindings[2];

        this.tvNickname = (android.widget.TextView) bindings[1];
        this.tvNickname.setTag(null);
        this.container = (android.widget.LinearLayout) bindings[0];
        this.container.setTag(null);
        setRootTag(root);
        // listeners
        mCallback = new android.databinding.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x8 is in both masks tested in executeBindings (0x9 and 0x8), so a full refresh both
            // rewrites the nickname and attaches the click listener.
            mDirtyFlags = 8L;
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
        // Ids 8, 4 and 36 map to the three setters; any other id returns false and changes
        // nothing.
        if (8 == variableId) {
            setCustomFaceInfo((CustomFaceInfo) variable);
        } else if (4 == variableId) {
            setAdapter((BindRecyclerViewAdapter) variable);
        } else if (36 == variableId) {
            setPosition((Integer) variable);
        } else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setCustomFaceInfo(@android.support.annotation.Nullable CustomFaceInfo customFaceInfo) {
        this.customFaceInfo = customFaceInfo;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }
    @android.support.annotation.Nullable
    public CustomFaceInfo getCustomFaceInfo() {
        return customFaceInfo;
    }
    /**
     * Bit 0x2 is not in any mask tested in executeBindings. A new adapter still takes effect
     * because the click callback reads this.adapter at click time.
     */
    public void setAdapter(@android.support.annotation.Nullable BindRecyclerViewAdapter adapter) {
        this.adapter = adapter;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }
    @android.support.annotation.Nullable
    public BindRecyclerViewAdapter getAdapter() {
        return adapter;
    }
    /**
     * Like the adapter, the position is read by the click callback at click time, so its bit 0x4
     * needs no view update.
     */
    public void setPosition(@android.support.annotation.Nullable Integer position) {
        this.position = position;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(36);
        super.requestRebind();
    }
    @android.support.annotation.Nullable
    public Integer getPosition() {
        return position;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String customFaceInfoANickName = null;
        CustomFaceInfo customFaceInfo = this.customFaceInfo;
        Integer position = this.position;
        BindRecyclerViewAdapter adapter = this.adapter;

        // 0x9 = 0x8 | 0x1, so the nickname is reread when the info changed or on a full refresh. A
        // null info leaves the text null.
        if ((dirtyFlags & 0x9L) != 0) {



                if (customFaceInfo != null) {
                    // read customFaceInfo.a_nickName
                    customFaceInfoANickName = customFaceInfo.getA_nickName();
                }
        }
        // batch finished
        if ((dirtyFlags & 0x9L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvNickname, customFaceInfoANickName);
        }
        // Attached only on a full refresh; later changes to the adapter or position need no new
        // listener.
        if ((dirtyFlags & 0x8L) != 0) {

            this.container.setOnClickListener(mCallback);
        }
    }
    // Listener Stub Implementations
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // position
        Integer position = this.position;
        // customFaceInfo
        CustomFaceInfo customFaceInfo = this.customFaceInfo;
        // adapter
        BindRecyclerViewAdapter adapter = this.adapter;
        // adapter != null
        boolean adapterJavaLangObjectNull1 = adapter != null;
        // Fields are copied to locals first, so one click uses a single consistent adapter,
        // position and info. With no adapter set the click is dropped, while a null position or
        // info is still passed on.
        if (adapterJavaLangObjectNull1) {

            adapter.dispatchItemClick(callbackArg_0, position, customFaceInfo);
        }
    }

    @android.support.annotation.NonNull
    public static CustomFaceItemBinding inflate(@android.support.annotation.NonNull LayoutInflater inflater, @android.support.annotation.Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @android.support.annotation.NonNull
    public static CustomFaceItemBinding inflate(@android.support.annotation.NonNull LayoutInflater inflater, @android.support.annotation.Nullable ViewGroup root, boolean attachToRoot, @android.support.annotation.Nullable android.databinding.DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil.<CustomFaceItemBinding>inflate(inflater, R.layout.item_script_input_custom_face, root, attachToRoot, bindingComponent);
    }
    @android.support.annotation.NonNull
    public static CustomFaceItemBinding inflate(@android.support.annotation.NonNull LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @android.support.annotation.NonNull
    public static CustomFaceItemBinding inflate(@android.support.annotation.NonNull LayoutInflater inflater, @android.support.annotation.Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflates with no parent, so the root's layout parameters from a parent are not applied,
        // then checks the root tag through bind.
        return bind(inflater.inflate(R.layout.item_script_input_custom_face, null, false), bindingComponent);
    }
    @android.support.annotation.NonNull
    public static CustomFaceItemBinding bind(@android.support.annotation.NonNull View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @android.support.annotation.NonNull
    public static CustomFaceItemBinding bind(@android.support.annotation.NonNull View view, @android.support.annotation.Nullable android.databinding.DataBindingComponent bindingComponent) {
        // The view must carry the tag layout/item_script_input_custom_face_0. A view from another
        // layout, or one with no tag, throws before any binding is built.
        if (!"layout/item_script_input_custom_face_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new CustomFaceItemBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): customFaceInfo
        flag 1 (0x2L): adapter
        flag 2 (0x4L): position
        flag 3 (0x8L): null
      flag mapping end*/
    //end
}
