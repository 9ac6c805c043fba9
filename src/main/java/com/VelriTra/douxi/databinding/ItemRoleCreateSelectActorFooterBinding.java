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
 * Binds the add tile that ends the role bar; the adapter sets its look and click.
 */
public class ItemRoleCreateSelectActorFooterBinding extends ViewDataBinding {

    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
    }

    @NonNull
    public final android.widget.LinearLayout rootLayout;
    @NonNull
    public final com.VelriTra.douxi.ui.base.customview.ScaleImageViewLayout icon;
    @Nullable
    private String role;
    private long dirtyFlags = -1;

    public ItemRoleCreateSelectActorFooterBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 2, null, sViewsWithIds);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.icon = (com.VelriTra.douxi.ui.base.customview.ScaleImageViewLayout) bindings[1];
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

    }

    @NonNull
    public static ItemRoleCreateSelectActorFooterBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.<ItemRoleCreateSelectActorFooterBinding>inflate(inflater, R.layout.item_role_create_select_actor_footer, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemRoleCreateSelectActorFooterBinding inflate(@NonNull LayoutInflater inflater) {
        return bind(inflater.inflate(R.layout.item_role_create_select_actor_footer, null, false), DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemRoleCreateSelectActorFooterBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        if (!"layout/item_role_create_select_actor_footer_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemRoleCreateSelectActorFooterBinding(bindingComponent, view);
    }
}
