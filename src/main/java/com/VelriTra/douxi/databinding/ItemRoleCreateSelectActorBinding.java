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
 * Binds one role of the role bar: its actor image (drawn by the adapter) and its name.
 */
public class ItemRoleCreateSelectActorBinding extends ViewDataBinding {

    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.item_select_actor_iv_ic, 1);
    }

    @NonNull
    public final android.widget.LinearLayout rootLayout;
    @NonNull
    public final com.VelriTra.douxi.ui.base.customview.ScaleImageViewLayout itemSelectActorIvIc;
    @NonNull
    public final android.widget.TextView nameText;
    @Nullable
    private String role;
    private long dirtyFlags = -1;

    public ItemRoleCreateSelectActorBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 3, null, sViewsWithIds);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.itemSelectActorIvIc = (com.VelriTra.douxi.ui.base.customview.ScaleImageViewLayout) bindings[1];
        this.nameText = (android.widget.TextView) bindings[2];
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
        if (48 == variableId) {
            setRole((String) variable);
            return true;
        }
        return false;
    }

    public void setRole(@Nullable String role) {
        this.role = role;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(48);
        super.requestRebind();
    }

    @Nullable
    public String getRole() {
        return role;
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

        if ((dirtyFlags & 0x3L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(nameText, role);
        }
    }

    @NonNull
    public static ItemRoleCreateSelectActorBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.<ItemRoleCreateSelectActorBinding>inflate(inflater, R.layout.item_role_create_select_actor, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemRoleCreateSelectActorBinding inflate(@NonNull LayoutInflater inflater) {
        return bind(inflater.inflate(R.layout.item_role_create_select_actor, null, false), DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemRoleCreateSelectActorBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        if (!"layout/item_role_create_select_actor_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemRoleCreateSelectActorBinding(bindingComponent, view);
    }
}
