package com.VelriTra.douxi.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.VelriTra.douxi.R;

/**
 * Binds one face name of the smart-edit face list; a tap goes to the adapter.
 */
public class DxItemSmartEditFaceBinding extends ViewDataBinding {

    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
    }

    @NonNull
    public final android.widget.TextView nameText;
    @Nullable
    private String face;
    @Nullable
    private com.VelriTra.douxi.ui.base.BindRecyclerViewAdapter adapter;
    @Nullable
    private Integer position;
    private long dirtyFlags = -1;

    public DxItemSmartEditFaceBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 1, null, sViewsWithIds);
        this.nameText = (android.widget.TextView) bindings[0];
        this.nameText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        if (11 == variableId) {
            setFace((String) variable);
            return true;
        }
        if (4 == variableId) {
            adapter = (com.VelriTra.douxi.ui.base.BindRecyclerViewAdapter) variable;
            return true;
        }
        if (36 == variableId) {
            position = (Integer) variable;
            return true;
        }
        return false;
    }

    public void setFace(@Nullable String face) {
        this.face = face;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }

    @Nullable
    public String getFace() {
        return face;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        if ((dirtyFlags & 0x2L) != 0) {
            // The row reports a tap with the adapter, position and item set at that time.
            nameText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (adapter != null && position != null) {
                        adapter.dispatchItemClick(view, position, face);
                    }
                }
            });
        }
        if ((dirtyFlags & 0x3L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(nameText, face);
        }
    }

    @NonNull
    public static DxItemSmartEditFaceBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.<DxItemSmartEditFaceBinding>inflate(inflater, R.layout.dx_item_smart_edit_face, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static DxItemSmartEditFaceBinding inflate(@NonNull LayoutInflater inflater) {
        return bind(inflater.inflate(R.layout.dx_item_smart_edit_face, null, false), DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static DxItemSmartEditFaceBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        if (!"layout/dx_item_smart_edit_face_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new DxItemSmartEditFaceBinding(bindingComponent, view);
    }
}
