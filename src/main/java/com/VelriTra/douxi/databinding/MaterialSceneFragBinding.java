/*
 * Binds the dx_frag_material_scene layout to a MaterialSceneViewModel. The scene list sits in a
 * refreshable RecyclerView that shows when the list has entries, and the bottom layout takes its
 * place when the list is empty or missing. A new model, a list change and invalidateAll each set
 * their own bit in a shared dirty-flag long and ask for a rebind. executeBindings consumes those
 * bits under the object lock and applies visibility, items and orientation. Static inflate and
 * bind methods wrap a view whose tag names this layout.
 */
package com.VelriTra.douxi.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ObservableArrayList;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.VelriTra.douxi.R;
import com.VelriTra.douxi.core.other.api.MaterialSceneListInfo;
import com.VelriTra.douxi.ui.base.BindingAdapters;
import com.VelriTra.douxi.ui.other.model.MaterialSceneViewModel;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class MaterialSceneFragBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Left null, so mapBindings locates the four views only by their binding tags.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = null;
    }

    @NonNull
    public final SmartRefreshLayout smartRefresh;
    @NonNull
    private final RelativeLayout contentLayout;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    private final LinearLayout bottomLayout;

    @Nullable
    private MaterialSceneViewModel model;

    /**
     * Bits: 0x1 for a list change, 0x2 for a new model, 0x4 for a full refresh; invalidateAll in
     * the constructor overwrites the -1 start value with 0x4.
     */
    private long dirtyFlags = -1;

    public MaterialSceneFragBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // One observed-field slot is reserved; executeBindings places the scene list in it.
        super(bindingComponent, root, 1);
        // Array slots are 0 for the root RelativeLayout, 1 for the refresh layout, 2 for the
        // RecyclerView and 3 for the bottom layout.
        Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.smartRefresh = (SmartRefreshLayout) bindings[1];
        // Binding tags are cleared once read, so they do not linger on the views.
        this.smartRefresh.setTag(null);
        this.recyclerView = (RecyclerView) bindings[2];
        this.recyclerView.setTag(null);
        this.contentLayout = (RelativeLayout) bindings[0];
        this.contentLayout.setTag(null);
        this.bottomLayout = (LinearLayout) bindings[3];
        this.bottomLayout.setTag(null);
        setRootTag(root);
        // Placed after all fields are set, so the first rebind can touch every view.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Overwrites rather than ORs, but 0x4 by itself passes both the 0x7 and 0x4 checks, so
            // every binding still runs.
            dirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Variable id 31 is the only one recognized; other ids return false, and a value of the
        // wrong type throws ClassCastException on the cast.
        if (31 == variableId) {
            setModel((MaterialSceneViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * Passing null is allowed and shows the empty-list state.
     */
    public void setModel(@Nullable MaterialSceneViewModel Model) {
        this.model = Model;
        synchronized (this) {
            dirtyFlags |= 0x2L;
        }
        // Listeners on this binding are told about the new model before the rebind is queued.
        notifyPropertyChanged(31);
        super.requestRebind();
    }

    @Nullable
    public MaterialSceneViewModel getModel() {
        return model;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onListChange((ObservableArrayList<MaterialSceneListInfo>) object, fieldId);
        }
        return false;
    }

    /**
     * Reached for slot 0, the scene list; only field id 0 sets bit 0x1 and returns true.
     */
    private boolean onListChange(ObservableArrayList<MaterialSceneListInfo> list, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Reading and zeroing the flags together under the lock keeps any bit set during the
        // update for the following pass.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        int recyclerViewVISIBLEVISIBLEGONE = 0;
        int modelListRecyclerViewVISIBLEGONEVISIBLE = 0;
        ObservableArrayList<MaterialSceneListInfo> modelList = null;
        MaterialSceneViewModel model = this.model;
        boolean modelListSizeInt01 = false;

        // Any of the three bits re-reads the list from the model.
        if ((dirtyFlags & 0x7L) != 0) {


            if (model != null) {
                // read model.list
                modelList = model.getSceneList();
            }
            // Re-points the listener at the current list; with a null list the slot is cleared and
            // the old list no longer triggers rebinds.
            updateRegistration(0, modelList);


            // For example, a list of five gives true: refresh layout VISIBLE and bottom layout
            // GONE. A null or empty list gives false and the reverse.
            modelListSizeInt01 = (modelList != null ? modelList.size() : 0) > 0;
            if ((dirtyFlags & 0x7L) != 0) {
                if (modelListSizeInt01) {
                    dirtyFlags |= 0x10L;
                    dirtyFlags |= 0x40L;
                } else {
                    dirtyFlags |= 0x8L;
                    dirtyFlags |= 0x20L;
                }
            }

                // read model.list.size() > 0 ? View.GONE : View.VISIBLE
            recyclerViewVISIBLEVISIBLEGONE = modelListSizeInt01 ? View.GONE : View.VISIBLE;
            // read model.list.size() > 0 ? View.VISIBLE : View.GONE
            modelListRecyclerViewVISIBLEGONEVISIBLE = modelListSizeInt01 ? android.view.View.VISIBLE : android.view.View.GONE;
        }

        if ((dirtyFlags & 0x7L) != 0) {

            this.smartRefresh.setVisibility(modelListRecyclerViewVISIBLEGONEVISIBLE);
            BindingAdapters.bindRecyclerItems(this.recyclerView, modelList);
            this.bottomLayout.setVisibility(recyclerViewVISIBLEVISIBLEGONE);
        }
        // Only a full refresh reapplies vertical orientation; a later list change, with only 0x1
        // set, skips it.
        if ((dirtyFlags & 0x4L) != 0) {

            BindingAdapters.setOrientation(this.recyclerView, OrientationHelper.VERTICAL);
        }
    }

    @NonNull
    public static MaterialSceneFragBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Fills in the default binding component and hands off to the four-argument form.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static MaterialSceneFragBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (MaterialSceneFragBinding)
                DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.dx_frag_material_scene, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static MaterialSceneFragBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static MaterialSceneFragBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates without a parent, then checks the tag and wraps the view through bind.
        return bind(inflater.inflate(R.layout.dx_frag_material_scene, null, false), bindingComponent);
    }

    @NonNull
    public static MaterialSceneFragBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static MaterialSceneFragBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The root tag must match this layout; otherwise a RuntimeException carrying the found tag
        // is thrown.
        if (!"layout/dx_frag_material_scene_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new MaterialSceneFragBinding(bindingComponent, view);
    }
}
