/*
 * Binds one list row that shows a Face's name and passes taps on the row to a list adapter. Each
 * setter stores its value, sets its own dirty bit and requests a rebind. executeBindings later
 * takes and clears those bits under the object lock and updates only the views the set bits
 * affect. The name text is refreshed when the face changes or on a full invalidation, while the
 * row click listener is attached only on a full invalidation, which the constructor triggers. A
 * tap reads the current adapter, position and face and hands them to the adapter's
 * dispatchItemClick.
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
import android.widget.TextView;

import com.VelriTra.douxi.R;
import com.VelriTra.douxi.core.resource.Face;
import com.VelriTra.douxi.ui.base.BindRecyclerViewAdapter;

public class ItemRoleFaceBinding extends ViewDataBinding implements OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Index 2 lets mapBindings place face_preview in bindings[2] by its id. That view carries
        // no binding tag, so unlike the other two its tag is not cleared below.
        sViewsWithIds.put(R.id.face_preview, 2);
    }
    // views
    @NonNull
    public final TextView nameText;
    @NonNull
    public final ImageView facePreview;
    @NonNull
    public final LinearLayout rootLayout;
    // variables
    @Nullable
    private Face face;
    @Nullable
    private BindRecyclerViewAdapter adapter;
    @Nullable
    private Integer position;
    // listeners
    @Nullable
    private final View.OnClickListener clickListener;

    /**
     * Bit meanings: 0x1 face, 0x2 adapter, 0x4 position, 0x8 full rebind. The constructor's
     * invalidateAll replaces the initial all-ones value with 0x8.
     */
    private long dirtyFlags = -1;
    public ItemRoleFaceBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // The array has three slots: slots 0 and 1 come from the views' binding tags and slot 2
        // from sViewsWithIds. Clearing tags afterwards removes the markers used for this lookup.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.nameText = (TextView) bindings[1];
        this.nameText.setTag(null);
        this.facePreview = (ImageView) bindings[2];
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // listeners
        this.clickListener = new OnClickListener(this, 1);
        // Setting 0x8 makes the first executeBindings both set the name text and attach the row's
        // click listener.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // The bits are assigned, not ORed, so pending face, adapter or position bits are
                // dropped. Bit 0x8 already covers every view update that executeBindings makes.
                dirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Each id selects one setter: 11 face, 4 adapter, 36 position. Any other id returns false
        // so the caller knows the variable was not handled here.
        if (11 == variableId) {
            setFace((Face) variable);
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

    public void setFace(@Nullable Face Face) {
        this.face = Face;
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }
    @Nullable
    public Face getFace() {
        return this.face;
    }
    /**
     * No view reads the adapter, so bit 0x2 matches no mask in executeBindings. For example, flags
     * 0x2 & 0x9 is 0, so nothing is redrawn. The adapter is only read when a tap arrives.
     */
    public void setAdapter(@Nullable BindRecyclerViewAdapter Adapter) {
        this.adapter = Adapter;
        synchronized(this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }
    @Nullable
    public BindRecyclerViewAdapter getAdapter() {
        return this.adapter;
    }
    public void setPosition(@Nullable Integer Position) {
        this.position = Position;
        synchronized(this) {
            dirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(36);
        super.requestRebind();
    }
    @Nullable
    public Integer getPosition() {
        return this.position;
    }

    /**
     * The superclass was given zero observable slots, so no field change can arrive and none
     * triggers a rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flags are copied and cleared under the lock, so a setter running during this pass
        // sets fresh bits for the next pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        java.lang.String faceName = null;
        com.VelriTra.douxi.core.resource.Face face = this.face;
        com.VelriTra.douxi.ui.base.BindRecyclerViewAdapter adapter = this.adapter;
        java.lang.Integer position = this.position;

        // 0x9 combines the face bit and the full bit. After only setFace, flags are 0x1: 0x1 & 0x9
        // updates the name, while 0x1 & 0x8 is 0, so the listener is not attached again.
        if ((dirtyFlags & 0x9L) != 0) {

                if (face != null) {
                    // read face.name
                    faceName = face.getName();
                }
        }
        if ((dirtyFlags & 0x9L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.nameText, faceName);
        }
        if ((dirtyFlags & 0x8L) != 0) {
                this.rootLayout.setOnClickListener(clickListener);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View view) {

        // The fields are read at tap time, so the values from the latest setter calls are used
        // even if no rebind has run yet.
        java.lang.Integer position = this.position;
        com.VelriTra.douxi.core.resource.Face face = this.face;
        com.VelriTra.douxi.ui.base.BindRecyclerViewAdapter adapter = this.adapter;

        boolean adapterNotNull = false;

        adapterNotNull = (adapter) != (null);
        // With no adapter the tap is ignored. When an adapter is set, position must also be set,
        // because it is unboxed with intValue.
        if (adapterNotNull) {

            adapter.dispatchItemClick(view, position.intValue(), (com.VelriTra.douxi.core.resource.Face)(face));
        }
    }
    @NonNull
    public static ItemRoleFaceBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemRoleFaceBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (ItemRoleFaceBinding)DataBindingUtil.<ItemRoleFaceBinding>inflate(inflater, R.layout.item_role_face, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ItemRoleFaceBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemRoleFaceBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // The layout is inflated without a parent and then passed to bind, so it goes through the
        // same tag check as an existing view.
        return bind(inflater.inflate(R.layout.item_role_face, null, false), bindingComponent);
    }
    @NonNull
    public static ItemRoleFaceBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemRoleFaceBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The root tag proves the view came from item_role_face. Any other view, or one with no
        // tag, raises a RuntimeException before construction.
        if (!"layout/item_role_face_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemRoleFaceBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): face
        flag 1 (0x2L): adapter
        flag 2 (0x4L): position
        flag 3 (0x8L): null
    flag mapping end*/
}
