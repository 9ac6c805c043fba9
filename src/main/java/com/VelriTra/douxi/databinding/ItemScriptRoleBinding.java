/*
 * Binds a role item: the title shows the text, the container carries the position as its view tag,
 * and taps and long presses on the container go to an adapter together with the current position
 * and text. Setters store a value, set a dirty bit and request a rebind. executeBindings takes and
 * clears the bits under the object's lock and updates only the views whose masks match. The
 * adapter is never applied to a view; it is read only when a tap or long press arrives.
 */
package com.VelriTra.douxi.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.generated.callback.OnClickListener;
import android.databinding.generated.callback.OnLongClickListener;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Guideline;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.VelriTra.douxi.R;
import com.VelriTra.douxi.ui.base.BindRecyclerViewAdapter;
import com.VelriTra.douxi.ui.work.customview.RoleResourceProgressView;

public class ItemScriptRoleBinding extends ViewDataBinding implements OnClickListener.Listener, OnLongClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Views that have ids but no binding expression. mapBindings uses these entries to place
        // them in the bindings array next to the tagged views.
        sViewsWithIds.put(R.id.guideline, 2);
        sViewsWithIds.put(R.id.avatar, 3);
        sViewsWithIds.put(R.id.syn, 4);
    }
    // views
    @NonNull
    public final RoleResourceProgressView progress;
    @NonNull
    public final Guideline guideline;
    @NonNull
    private final ConstraintLayout container;
    @NonNull
    public final TextView title;
    @NonNull
    public final ImageView avatar;
    // variables
    @Nullable
    private BindRecyclerViewAdapter mAdapter;
    @Nullable
    private String mText;
    @Nullable
    private Integer mPosition;
    /**
     * Bits: 0x1 adapter, 0x2 text, 0x4 position, 0x8 full invalidation. The constructor's
     * invalidateAll replaces the initial -1 with 0x8.
     */
    private long mDirtyFlags = -1L;
    // listeners
    @Nullable
    private final View.OnClickListener mCallback5;
    /**
     * Long-press counterpart, built with source id 2. The two callbacks go to separate methods, so
     * neither checks its source id.
     */
    @Nullable
    private final View.OnLongClickListener mCallback6;

    public ItemScriptRoleBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Five slots: index 0 is the root container, 1 is the title, and 2 to 4 are the id-only
        // views from sViewsWithIds.
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.progress = (RoleResourceProgressView) bindings[3];
        this.guideline = (Guideline) bindings[2];
        this.container = (ConstraintLayout) bindings[0];
        // Frees the container's tag, which executeBindings later fills with the position.
        this.container.setTag(null);
        this.title = (TextView) bindings[1];
        this.title.setTag(null);
        this.avatar = (ImageView) bindings[4];
        setRootTag(root);
        // listeners
        mCallback5 = new OnClickListener(this, 1);
        mCallback6 = new OnLongClickListener(this, 2);
        // Forces a full first pass, which attaches both listeners and sets the title and tag even
        // if no setter is called.
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 is contained in every mask tested by executeBindings, so this one bit redoes
                // all of it.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return mDirtyFlags != 0;
        }
    }
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // An id not listed returns false. A listed id given a value of the wrong type throws
        // ClassCastException.
        if (4 == variableId) {
            setAdapter((BindRecyclerViewAdapter) variable);
        }
        else if (48 == variableId) {
            setText((String) variable);
        }
        else if (36 == variableId) {
            setPosition((Integer) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setAdapter(@Nullable BindRecyclerViewAdapter Adapter) {
        this.mAdapter = Adapter;
        synchronized(this) {
            // Adapter changes set 0x1, which no mask in executeBindings contains, so the rebind
            // they request updates no view.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }
    @Nullable
    public BindRecyclerViewAdapter getAdapter() {
        return mAdapter;
    }
    public void setText(@Nullable String Text) {
        this.mText = Text;
        synchronized(this) {
            // Example: setText("Hero") sets 0x2, and 0x2 & 0xa is nonzero, so the title shows
            // "Hero". The container tag is left untouched.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(48);
        super.requestRebind();
    }
    @Nullable
    public String getText() {
        return mText;
    }
    public void setPosition(@Nullable Integer Position) {
        this.mPosition = Position;
        synchronized(this) {
            // Example: setPosition(3) sets 0x4, and 0x4 & 0xc is nonzero, so the container tag
            // becomes Integer 3. A null position stores a null tag.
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
            // Taking and clearing the bits in one locked step means a setter racing with this pass
            // leaves its bit for the next pass instead of losing it.
            mDirtyFlags = 0;
        }
        BindRecyclerViewAdapter adapter = mAdapter;
        String text = mText;
        Integer position = mPosition;

        if ((dirtyFlags & 0xaL) != 0) {
            TextViewBindingAdapter.setText(this.title, text);
        }
        if ((dirtyFlags & 0xcL) != 0) {
            this.container.setTag(position);
        }
        if ((dirtyFlags & 0x8L) != 0) {
            // Both listeners depend on no variable, so they are attached only on the
            // full-invalidation bit.
            this.container.setOnClickListener(mCallback5);
            this.container.setOnLongClickListener(mCallback6);
        }
    }
    /**
     * Fields are read when the tap happens, so taps see values set since the last binding pass.
     * Without an adapter the tap is ignored.
     */
    @Override
    public final void _internalCallbackOnClick(int sourceId , View callbackArg_0) {
        // position
        Integer position = mPosition;
        // text
        String text = mText;
        // adapter
        BindRecyclerViewAdapter adapter = mAdapter;
        // adapter != null
        boolean adapterJavaLangObjectNull = false;

        adapterJavaLangObjectNull = (adapter) != (null);
        if (adapterJavaLangObjectNull) {
            adapter.dispatchItemClick(callbackArg_0, position, text);
        }
    }
    /**
     * Returns the adapter's answer, or false when there is no adapter. False leaves the long press
     * unconsumed.
     */
    @Override
    public final boolean _internalCallbackOnLongClick(int sourceId , View callbackArg_0) {
        boolean javaLangObjectNullableResult0 = false;
        // position
        Integer position = mPosition;
        // text
        String text = mText;
        // adapter
        BindRecyclerViewAdapter adapter = mAdapter;
        // adapter != null
        boolean adapterJavaLangObjectNull = false;

        adapterJavaLangObjectNull = (adapter) != (null);
        if (adapterJavaLangObjectNull) {
            javaLangObjectNullableResult0 = adapter.dispatchItemLongClick(callbackArg_0, position, text);
        }
        return javaLangObjectNullableResult0;
    }
    @NonNull
    public static ItemScriptRoleBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemScriptRoleBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return DataBindingUtil.<ItemScriptRoleBinding>inflate(inflater, R.layout.item_script_role, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ItemScriptRoleBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemScriptRoleBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates without a parent, then passes through bind so the root tag is checked.
        return bind(inflater.inflate(R.layout.item_script_role, null, false), bindingComponent);
    }
    @NonNull
    public static ItemScriptRoleBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemScriptRoleBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Only a root inflated from this layout carries this tag; any other view fails with a
        // RuntimeException naming the tag it found.
        if (!"layout/item_script_role_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemScriptRoleBinding(bindingComponent, view);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered (the super constructor is given 0), so nothing ever
        // reports a change here.
        return false;
    }
}
