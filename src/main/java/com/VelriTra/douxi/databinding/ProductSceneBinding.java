/*
 * Binds the product scene selection screen to a ProductSceneViewModel. It looks up the views of
 * the frag_product_scene_select layout, watches four observables taken from the view model, and
 * pushes their values into the views. setViewModel, or a change in any watched observable, sets
 * bits in mDirtyFlags and requests a rebind. executeBindings later takes and clears those bits and
 * refreshes only the views whose inputs changed. Every static inflate and bind method ends in the
 * constructor, whose invalidateAll call makes the first pass fill every view.
 */
package com.VelriTra.douxi.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ObservableField;
import android.databinding.ObservableList;
import android.databinding.adapters.TextViewBindingAdapter;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.VelriTra.douxi.BR;
import com.VelriTra.douxi.R;
import com.VelriTra.douxi.core.resource.api.ResourceSceneTable;
import com.VelriTra.douxi.ui.base.BindingAdapters;
import com.VelriTra.douxi.ui.work.model.ProductSceneViewModel;

public class ProductSceneBinding extends android.databinding.ViewDataBinding  {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps layout ids to binding slots 7 to 12. These views are only exposed as fields and never
     * receive bound values; slots 0 to 6 hold the root and the views that executeBindings updates.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.frag_prod_scene_sv, 7);
        sViewsWithIds.put(R.id.frag_prod_scene_list_tips, 8);
        sViewsWithIds.put(R.id.frag_prod_scene_list_iv_selected, 9);
        sViewsWithIds.put(R.id.frag_prod_scene_list_iv_gallery, 10);
        sViewsWithIds.put(R.id.frag_prod_scene_list_iv_capture, 11);
        sViewsWithIds.put(R.id.frag_prod_scene_tv_system_more, 12);
    }
    // views
    @NonNull
    public final android.widget.ImageView ivSceneImage;
    @NonNull
    public final android.widget.ImageView ivCapture;
    @NonNull
    public final android.widget.ImageView ivTipsIcon;
    @NonNull
    public final android.widget.ImageView ivGallery;
    @NonNull
    public final android.widget.ImageView ivSelected;
    @NonNull
    public final android.support.v7.widget.RecyclerView rvSceneList;
    @NonNull
    public final android.widget.TextView tvTips;
    @NonNull
    public final android.support.v7.widget.RecyclerView rvSystemScenes;
    @NonNull
    public final android.support.v4.widget.NestedScrollView svContent;
    @NonNull
    public final android.widget.TextView tvSceneName;
    @NonNull
    public final android.widget.TextView tvSystemMore;
    @NonNull
    public final com.scwang.smartrefresh.layout.SmartRefreshLayout refreshLayout;
    // variables
    @Nullable
    private com.VelriTra.douxi.ui.work.model.ProductSceneViewModel viewModel;

    // True if any field or ViewDataBinding has dirty values
    private long mDirtyFlags = -1;
    /**
     * Shown and hidden together with rvSystemScenes, using the same system-scene count computed in
     * executeBindings.
     */
    @NonNull
    private final android.widget.LinearLayout llSystemContainer;

    /**
     * The 4 passed to the superclass is the number of observable slots, matching local field ids 0
     * to 3 in onFieldChange; mapBindings fills 13 slots, indices 0 to 12.
     */
    public ProductSceneBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 4);
        final Object[] bindings = mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds);
        this.ivSceneImage = (android.widget.ImageView) bindings[1];
        // The root and each view written by executeBindings have their tag cleared after lookup,
        // while views reached only through sViewsWithIds are left untouched.
        this.ivSceneImage.setTag(null);
        this.ivCapture = (android.widget.ImageView) bindings[11];
        this.ivTipsIcon = (android.widget.ImageView) bindings[3];
        this.ivTipsIcon.setTag(null);
        this.ivGallery = (android.widget.ImageView) bindings[10];
        this.ivSelected = (android.widget.ImageView) bindings[9];
        this.rvSceneList = (android.support.v7.widget.RecyclerView) bindings[6];
        this.rvSceneList.setTag(null);
        this.tvTips = (android.widget.TextView) bindings[8];
        this.rvSystemScenes = (android.support.v7.widget.RecyclerView) bindings[5];
        this.rvSystemScenes.setTag(null);
        this.svContent = (android.support.v4.widget.NestedScrollView) bindings[7];
        this.tvSceneName = (android.widget.TextView) bindings[2];
        this.tvSceneName.setTag(null);
        this.tvSystemMore = (android.widget.TextView) bindings[12];
        this.refreshLayout = (com.scwang.smartrefresh.layout.SmartRefreshLayout) bindings[0];
        this.refreshLayout.setTag(null);
        this.llSystemContainer = (android.widget.LinearLayout) bindings[4];
        this.llSystemContainer.setTag(null);
        // Stores this binding on the root view; invalidateAll then sets the full-refresh bit so
        // the first scheduled pass updates every bound view.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x20 is the full-refresh bit and falls inside every group mask tested in
                // executeBindings (0x31, 0x32, 0x34, 0x38), so the next pass recomputes all four
                // groups. Assigning instead of OR-ing drops finer bits, which add nothing once
                // this one is set.
                mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Pending work means any set bit, which stays true until executeBindings has copied
            // and cleared them.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 44 is accepted, the same id setViewModel announces; any other id leaves
        // the binding unchanged and returns false so the caller knows it was not applied.
        if (44 == variableId) {
            setViewModel((com.VelriTra.douxi.ui.work.model.ProductSceneViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setViewModel(@Nullable com.VelriTra.douxi.ui.work.model.ProductSceneViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized(this) {
            // Bit 0x10 lies in every group mask, so a new view model, including null, makes the
            // next pass re-read all four observables and re-register listeners on them.
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(44);
        super.requestRebind();
    }
    @Nullable
    public com.VelriTra.douxi.ui.work.model.ProductSceneViewModel getViewModel() {
        return viewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Routes by the local field id under which executeBindings registered each observable with
        // updateRegistration; unknown ids return false and trigger no rebind.
        switch (localFieldId) {
            case 0 :
                return onNameChanged((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 1 :
                return onSceneListChanged((android.databinding.ObservableList<com.VelriTra.douxi.core.resource.api.ResourceSceneTable>) object, fieldId);
            case 2 :
                return onSelectedSceneChanged((android.databinding.ObservableField<com.VelriTra.douxi.core.resource.api.ResourceSceneTable>) object, fieldId);
            case 3 :
                return onSystemSceneListChanged((android.databinding.ObservableList<com.VelriTra.douxi.core.resource.api.ResourceSceneTable>) object, fieldId);
        }
        return false;
    }
    private boolean onNameChanged(android.databinding.ObservableField<java.lang.String> imagePath, int fieldId) {
        // Only whole-object notifications, reported as BR._all, mark bit 0x1, which selects the
        // 0x31 image-path group; any other field id returns false.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Same rule for the scene list, marking bit 0x2 for the 0x32 group.
     */
    private boolean onSceneListChanged(android.databinding.ObservableList<com.VelriTra.douxi.core.resource.api.ResourceSceneTable> sceneList, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Same rule for the selected scene, marking bit 0x4 for the 0x34 group.
     */
    private boolean onSelectedSceneChanged(android.databinding.ObservableField<com.VelriTra.douxi.core.resource.api.ResourceSceneTable> selectedScene, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * Same rule for the system scene list, marking bit 0x8 for the 0x38 group.
     */
    private boolean onSystemSceneListChanged(android.databinding.ObservableList<com.VelriTra.douxi.core.resource.api.ResourceSceneTable> systemSceneList, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copies and clears the bits under the lock, so a change arriving while views are updated
        // sets fresh bits and schedules another pass rather than being wiped.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String imagePath = null;
        ObservableList<ResourceSceneTable> sceneList = null;
        java.lang.String selectedName = null;
        java.lang.String selectedUrl = null;
        ObservableList<ResourceSceneTable> systemSceneList = null;
        int systemSceneVisibility = 0;
        int imageVisibility = 0;
        // Reading the field once keeps every group in this pass on the same view model instance
        // even if setViewModel runs meanwhile.
        ProductSceneViewModel viewModel = this.viewModel;

        // 0x3f covers bits 0 to 5, so this block runs whenever any observable, the view model or a
        // full refresh is dirty. Each inner test selects one observable's bit plus 0x10 and 0x20.
        if ((dirtyFlags & 0x3fL) != 0) {
            if ((dirtyFlags & 0x31L) != 0) {
                ObservableField<java.lang.String> imagePathField = null;
                if (viewModel != null) {
                    imagePathField = viewModel.getImagePath();
                }
                // Moves slot 0 onto whatever field the current view model returns, so later
                // changes arrive as onFieldChange case 0; with no view model the field is null and
                // imagePath stays null.
                updateRegistration(0, imagePathField);
                if (imagePathField != null) {
                    imagePath = imagePathField.get();
                }
                // A null or empty path counts as length 0. For example, an empty string hides
                // ivTipsIcon with GONE, while any path of one character or more shows it.
                boolean hasImage = (imagePath != null ? imagePath.length() : 0) > 0;
                dirtyFlags |= hasImage ? 0x80L : 0x40L;
                imageVisibility = hasImage ? View.VISIBLE : View.GONE;
            }
            if ((dirtyFlags & 0x32L) != 0) {
                if (viewModel != null) {
                    sceneList = viewModel.getSceneList();
                }
                updateRegistration(1, sceneList);
            }
            // A change to the selected scene alone sets only 0x4, so just this group and the
            // matching 0x34 view update run, leaving both lists untouched.
            if ((dirtyFlags & 0x34L) != 0) {
                ObservableField<ResourceSceneTable> selectedSceneField = null;
                if (viewModel != null) {
                    selectedSceneField = viewModel.getSelectedResource();
                }
                updateRegistration(2, selectedSceneField);
                ResourceSceneTable selectedScene = null;
                if (selectedSceneField != null) {
                    selectedScene = selectedSceneField.get();
                }
                // With no selection or no view model, url and name stay null and are handed on as
                // null to the image loader and to tvSceneName.
                if (selectedScene != null) {
                    selectedUrl = selectedScene.getA_url();
                    selectedName = selectedScene.getA_name();
                }
            }
            if ((dirtyFlags & 0x38L) != 0) {
                if (viewModel != null) {
                    systemSceneList = viewModel.getMaterialList();
                }
                updateRegistration(3, systemSceneList);
                // A null list counts as size 0. For example, an empty list gives GONE to both
                // rvSystemScenes and llSystemContainer, and one item or more gives VISIBLE.
                boolean hasSystemScenes = (systemSceneList != null ? systemSceneList.size() : 0) > 0;
                dirtyFlags |= hasSystemScenes ? 0x200L : 0x100L;
                systemSceneVisibility = hasSystemScenes ? View.VISIBLE : View.GONE;
            }
        }

        // Each view update reuses the exact mask that computed its values above, so no view is
        // written from a value this pass did not read.
        if ((dirtyFlags & 0x34L) != 0) {
            BindingAdapters.loadRoundImageUrl(this.ivSceneImage, selectedUrl, (Drawable) null, (Drawable) null, 3);
            TextViewBindingAdapter.setText(this.tvSceneName, selectedName);
        }
        if ((dirtyFlags & 0x31L) != 0) {
            this.ivTipsIcon.setVisibility(imageVisibility);
            BindingAdapters.loadRoundImagePath(this.ivTipsIcon, imagePath, (Drawable) null, (Drawable) null, 3);
        }
        if ((dirtyFlags & 0x32L) != 0) {
            BindingAdapters.bindRecyclerItems(this.rvSceneList, sceneList);
        }
        // The system list, its visibility and its container are updated together from the one size
        // check.
        if ((dirtyFlags & 0x38L) != 0) {
            this.rvSystemScenes.setVisibility(systemSceneVisibility);
            BindingAdapters.bindRecyclerItems(this.rvSystemScenes, systemSceneList);
            this.llSystemContainer.setVisibility(systemSceneVisibility);
        }
    }

    @NonNull
    public static ProductSceneBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Delegates with the default binding component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ProductSceneBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // DataBindingUtil.inflate inflates frag_product_scene_select into the given parent and
        // returns its binding, cast to this type.
        return (ProductSceneBinding) DataBindingUtil.inflate(inflater, R.layout.frag_product_scene_select, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static ProductSceneBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ProductSceneBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Without a parent the layout is inflated detached, then checked and wrapped by bind.
        return bind(inflater.inflate(R.layout.frag_product_scene_select, null, false), bindingComponent);
    }

    @NonNull
    public static ProductSceneBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ProductSceneBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Rejects any view whose tag is not this layout's root tag, failing with a
        // RuntimeException that names the tag found.
        if (!"layout/frag_product_scene_select_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ProductSceneBinding(bindingComponent, view);
    }
    // dirty flag
    /* flag mapping
        flag 0 (0x1L): viewModel.getImagePath()
        flag 1 (0x2L): sceneList
        flag 2 (0x4L): selectedScene
        flag 3 (0x8L): systemSceneList
        flag 4 (0x10L): viewModel
        flag 5 (0x20L): null
        flag 6 (0x40L): image path empty
        flag 7 (0x80L): image path not empty
        flag 8 (0x100L): systemSceneList empty
        flag 9 (0x200L): systemSceneList not empty
    flag mapping end*/
}
