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
 * Binds dx_frag_role_create_actor: the recommended actors of a role in a refreshable grid.
 */
public class DxFragRoleCreateActorBinding extends ViewDataBinding {

    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
    }

    @NonNull
    public final com.scwang.smartrefresh.layout.SmartRefreshLayout fragRoleCreateRefreshLayout;
    @NonNull
    public final android.support.v7.widget.RecyclerView fragRoleCreateRvRecommendRoles;
    @Nullable
    private com.VelriTra.douxi.ui.work.model.RoleCreateActorViewModel viewModel;
    private long dirtyFlags = -1;

    public DxFragRoleCreateActorBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 2, null, sViewsWithIds);
        this.fragRoleCreateRefreshLayout = (com.scwang.smartrefresh.layout.SmartRefreshLayout) bindings[0];
        this.fragRoleCreateRefreshLayout.setTag(null);
        this.fragRoleCreateRvRecommendRoles = (android.support.v7.widget.RecyclerView) bindings[1];
        this.fragRoleCreateRvRecommendRoles.setTag(null);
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
        if (49 == variableId) {
            setViewModel((com.VelriTra.douxi.ui.work.model.RoleCreateActorViewModel) variable);
            return true;
        }
        return false;
    }

    public void setViewModel(@Nullable com.VelriTra.douxi.ui.work.model.RoleCreateActorViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(49);
        super.requestRebind();
    }

    @Nullable
    public com.VelriTra.douxi.ui.work.model.RoleCreateActorViewModel getViewModel() {
        return viewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        if (localFieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }

        // The list is observed, so every change to it reaches the adapter.
        android.databinding.ObservableList list = viewModel == null ? null : viewModel.fetchActorItems();
        if ((dirtyFlags & 0x3L) != 0) {
            updateRegistration(0, list);
        }
        if ((dirtyFlags & 0x7L) != 0) {
            com.VelriTra.douxi.ui.base.BindingAdapters.bindRecyclerItems(fragRoleCreateRvRecommendRoles, list);
        }
    }

    @NonNull
    public static DxFragRoleCreateActorBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.<DxFragRoleCreateActorBinding>inflate(inflater, R.layout.dx_frag_role_create_actor, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static DxFragRoleCreateActorBinding inflate(@NonNull LayoutInflater inflater) {
        return bind(inflater.inflate(R.layout.dx_frag_role_create_actor, null, false), DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static DxFragRoleCreateActorBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        if (!"layout/dx_frag_role_create_actor_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new DxFragRoleCreateActorBinding(bindingComponent, view);
    }
}
