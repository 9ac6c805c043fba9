/*
 * Binds the dx_frag_material_music layout to a MaterialMusicViewModel. The refreshable list shows
 * when the model's music list has entries, and the bottom layout shows when the list is empty or
 * absent. setModel, a change reported by the observed list, and invalidateAll each set a bit in
 * one dirty-flag long and request a rebind. executeBindings later takes and clears those bits
 * under the object lock and updates only the views the bits call for. The static inflate and bind
 * methods build the object from a view whose tag names this layout.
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
import com.VelriTra.douxi.core.other.api.MaterialMusicListInfo;
import com.VelriTra.douxi.ui.base.BindingAdapters;
import com.VelriTra.douxi.ui.other.model.MaterialMusicViewModel;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class MaterialMusicFragBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * With no id table, mapBindings reaches all four views through their binding tags alone.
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
    private MaterialMusicViewModel model;

    /**
     * Bit 0x1 means the observed list changed, 0x2 means the model was replaced and 0x4 means a
     * full refresh; the constructor's invalidateAll replaces the -1 start value with 0x4.
     */
    private long dirtyFlags = -1;

    public MaterialMusicFragBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The last argument reserves one observed-field slot, which executeBindings fills with the
        // model's list.
        super(bindingComponent, root, 1);
        // Slot 0 is the root RelativeLayout, 1 the refresh layout, 2 the RecyclerView and 3 the
        // bottom layout, which matches the casts below.
        Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.smartRefresh = (SmartRefreshLayout) bindings[1];
        // Clearing each binding tag once the view is mapped leaves the tags free for other code.
        this.smartRefresh.setTag(null);
        this.recyclerView = (RecyclerView) bindings[2];
        this.recyclerView.setTag(null);
        this.contentLayout = (RelativeLayout) bindings[0];
        this.contentLayout.setTag(null);
        this.bottomLayout = (LinearLayout) bindings[3];
        this.bottomLayout.setTag(null);
        setRootTag(root);
        // Called last, after every field is assigned, so the first pass sets visibility, list
        // items and orientation together.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Plain assignment drops any pending 0x1 or 0x2 bit, but 0x4 alone still passes both
            // masks in executeBindings, so no update is lost.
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
        // Only variable id 29 is taken; any other id returns false, and a value of the wrong type
        // makes the cast throw ClassCastException.
        if (29 == variableId) {
            setModel((MaterialMusicViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * A null model is allowed; executeBindings then treats the list as empty.
     */
    public void setModel(@Nullable MaterialMusicViewModel Model) {
        this.model = Model;
        synchronized (this) {
            dirtyFlags |= 0x2L;
        }
        // Notifying before the rebind request lets listeners on this binding see the new model
        // right away.
        notifyPropertyChanged(29);
        super.requestRebind();
    }

    @Nullable
    public MaterialMusicViewModel getModel() {
        return model;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the only slot registered, and it always holds the list.
        switch (localFieldId) {
            case 0:
                return onListChange((ObservableArrayList<MaterialMusicListInfo>) object, fieldId);
        }
        return false;
    }

    private boolean onListChange(ObservableArrayList<MaterialMusicListInfo> list, int fieldId) {
        // Only a change reported with field id 0 marks the list dirty; other ids return false and
        // start no rebind.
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
        // Taking a copy and zeroing the field inside the lock means a change that arrives while
        // the views update sets fresh bits for the next pass instead of being wiped.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        int recyclerViewVISIBLEVISIBLEGONE = 0;
        int modelListRecyclerViewVISIBLEGONEVISIBLE = 0;
        ObservableArrayList<MaterialMusicListInfo> modelList = null;
        MaterialMusicViewModel model = this.model;
        boolean modelListSizeInt01 = false;

        // The mask 0x7 covers all three causes, so a new model, a list change or a full refresh
        // each re-read the list.
        if ((dirtyFlags & 0x7L) != 0) {


            if (model != null) {
                // read model.list
                modelList = model.getMusicList();
            }
            // Moves the list listener to the list now held by the model; a null list clears the
            // slot, so an old list stops triggering rebinds.
            updateRegistration(0, modelList);


            // A null list counts as size 0. For example, three items give true, so the refresh
            // layout is VISIBLE and the bottom layout GONE; zero items give the reverse.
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
        // Orientation is applied only when 0x4 is set. Example: the constructor leaves 0x4, so
        // both branches run, but a later setModel leaves only 0x2, so only the visibility and
        // items branch runs.
        if ((dirtyFlags & 0x4L) != 0) {

            BindingAdapters.setOrientation(this.recyclerView, OrientationHelper.VERTICAL);
        }
    }

    @NonNull
    public static MaterialMusicFragBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the default binding component; the four-argument overload does the work.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static MaterialMusicFragBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (MaterialMusicFragBinding)
                DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.dx_frag_material_music, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static MaterialMusicFragBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static MaterialMusicFragBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // The view is inflated with no parent and not attached, then checked and wrapped by bind.
        return bind(inflater.inflate(R.layout.dx_frag_material_music, null, false), bindingComponent);
    }

    @NonNull
    public static MaterialMusicFragBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static MaterialMusicFragBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The root tag must name this layout, or a RuntimeException reports the tag that was
        // found.
        if (!"layout/dx_frag_material_music_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new MaterialMusicFragBinding(bindingComponent, view);
    }
}
