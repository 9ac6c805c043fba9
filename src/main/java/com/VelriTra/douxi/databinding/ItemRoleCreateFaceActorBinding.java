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
 * Binds one face tile of the role face grid; the adapter loads its image, a tap goes to the adapter.
 */
public class ItemRoleCreateFaceActorBinding extends ViewDataBinding {

    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
    }

    @NonNull
    public final android.widget.FrameLayout rootLayout;
    @NonNull
    public final android.widget.ImageView icon;
    @Nullable
    private com.VelriTra.douxi.core.resource.CustomFaceInfo face;
    @Nullable
    private com.VelriTra.douxi.ui.base.BindRecyclerViewAdapter adapter;
    @Nullable
    private Integer position;
    private long dirtyFlags = -1;

    public ItemRoleCreateFaceActorBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 2, null, sViewsWithIds);
        this.rootLayout = (android.widget.FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.icon = (android.widget.ImageView) bindings[1];
        this.icon.setTag(null);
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
            setFace((com.VelriTra.douxi.core.resource.CustomFaceInfo) variable);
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

    public void setFace(@Nullable com.VelriTra.douxi.core.resource.CustomFaceInfo face) {
        this.face = face;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }

    @Nullable
    public com.VelriTra.douxi.core.resource.CustomFaceInfo getFace() {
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
            rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (adapter != null && position != null) {
                        adapter.dispatchItemClick(view, position, face);
                    }
                }
            });
        }
    }

    @NonNull
    public static ItemRoleCreateFaceActorBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.<ItemRoleCreateFaceActorBinding>inflate(inflater, R.layout.item_role_create_face_actor, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemRoleCreateFaceActorBinding inflate(@NonNull LayoutInflater inflater) {
        return bind(inflater.inflate(R.layout.item_role_create_face_actor, null, false), DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemRoleCreateFaceActorBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        if (!"layout/item_role_create_face_actor_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemRoleCreateFaceActorBinding(bindingComponent, view);
    }
}
