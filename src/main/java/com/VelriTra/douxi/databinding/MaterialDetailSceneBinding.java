/*
 * Binds the scene material detail layout to a MaterialSceneDetailViewModel. It captures the
 * inflated views, watches the model's observable scene info, and writes the info's name, cover URL
 * and author status into an edit field, an image view and three radio buttons. setViewModel, a
 * change of the watched info field and invalidateAll each set a bit in mDirtyFlags and request a
 * rebind. executeBindings later takes those bits, reads the model and updates the views. No click
 * callbacks are registered, so bit 0x4 only forces a full refresh.
 */
package com.VelriTra.douxi.databinding;

import android.databinding.ViewDataBinding;
import android.view.View;

import org.devio.takephoto.R;

public class MaterialDetailSceneBinding extends android.databinding.ViewDataBinding {

    @android.support.annotation.Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes =
        null;
    /**
     * Views with an id but no binding expression go into slots 6 to 12, after the root and the
     * five bound views.
     */
    @android.support.annotation.Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 6);
        sViewsWithIds.put(com.VelriTra.douxi.R.id.dx_act_material_scene_detail_finish, 7);
        sViewsWithIds.put(com.VelriTra.douxi.R.id.dx_act_material_detail_scene_play_fl, 8);
        sViewsWithIds.put(com.VelriTra.douxi.R.id.dx_act_material_detail_scene_name_ll, 9);
        sViewsWithIds.put(com.VelriTra.douxi.R.id.dx_act_material_detail_scene_label_ll, 10);
        sViewsWithIds.put(com.VelriTra.douxi.R.id.dx_act_material_detail_tag, 11);
        sViewsWithIds.put(com.VelriTra.douxi.R.id.dx_act_material_detail_scene_rg, 12);
    }
    // views
    @android.support.annotation.NonNull
    public final android.widget.LinearLayout labelLayout;
    @android.support.annotation.NonNull
    public final android.widget.EditText nameEditText;
    @android.support.annotation.NonNull
    public final android.widget.LinearLayout nameLayout;
    @android.support.annotation.NonNull
    public final android.widget.ImageView coverImage;
    @android.support.annotation.NonNull
    public final android.widget.FrameLayout playLayout;
    @android.support.annotation.NonNull
    public final android.widget.RadioButton musicRadio;
    @android.support.annotation.NonNull
    public final android.widget.RadioButton sceneRadio;
    @android.support.annotation.NonNull
    public final android.widget.RadioButton thirdRadio;
    @android.support.annotation.NonNull
    public final android.widget.RadioGroup typeRadioGroup;
    @android.support.annotation.NonNull
    public final com.zhy.view.flowlayout.TagFlowLayout tagLayout;
    @android.support.annotation.NonNull
    public final android.widget.Button finishButton;
    /**
     * Root view, held at slot 0.
     */
    @android.support.annotation.NonNull
    private final android.widget.RelativeLayout mboundView0;
    @android.support.annotation.NonNull
    public final android.support.v7.widget.Toolbar toolbar;
    // variables
    @android.support.annotation.Nullable
    private com.VelriTra.douxi.ui.other.model.MaterialSceneDetailViewModel mViewModel;
    /**
     * 0x1 means the info field changed, 0x2 means a new model and 0x4 means a full rebind. The
     * starting value is replaced by invalidateAll in the constructor, and later access holds the
     * lock on this.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    /**
     * super gets 1 watched observable, the scene info field registered as local field 0, and
     * mapBindings fills 13 slots.
     */
    public MaterialDetailSceneBinding(@android.support.annotation.NonNull android.databinding.DataBindingComponent bindingComponent, @android.support.annotation.NonNull View root) {
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds);
        this.labelLayout = (android.widget.LinearLayout) bindings[10];
        this.nameEditText = (android.widget.EditText) bindings[2];
        // Clears the tag that mapBindings used to locate this bound view.
        this.nameEditText.setTag(null);
        this.nameLayout = (android.widget.LinearLayout) bindings[9];
        this.coverImage = (android.widget.ImageView) bindings[1];
        this.coverImage.setTag(null);
        this.playLayout = (android.widget.FrameLayout) bindings[8];
        this.musicRadio = (android.widget.RadioButton) bindings[3];
        this.musicRadio.setTag(null);
        this.sceneRadio = (android.widget.RadioButton) bindings[4];
        this.sceneRadio.setTag(null);
        this.thirdRadio = (android.widget.RadioButton) bindings[5];
        this.thirdRadio.setTag(null);
        this.typeRadioGroup = (android.widget.RadioGroup) bindings[12];
        this.tagLayout = (com.zhy.view.flowlayout.TagFlowLayout) bindings[11];
        this.finishButton = (android.widget.Button) bindings[7];
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.toolbar = (android.support.v7.widget.Toolbar) bindings[6];
        // Stores this binding on the root so DataBindingUtil can retrieve it from the view.
        setRootTag(root);
        // Requests the first full bind.
        invalidateAll();
    }

    /**
     * Sets the flags to exactly 0x4, since a full rebind covers every expression.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    /**
     * Returns true while any dirty bit is still waiting to be cleared.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only id 27, the view model variable, is accepted; false tells the caller the variable is not
     * part of this layout.
     */
    @Override
    public boolean setVariable(int variableId, @android.support.annotation.Nullable Object variable)  {
        boolean variableSet = true;
        if (27 == variableId) {
            setViewModel((com.VelriTra.douxi.ui.other.model.MaterialSceneDetailViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Assigns the model before marking bit 0x2 so the scheduled rebind sees it. Null is allowed,
     * and the views then bind with default values.
     */
    public void setViewModel(@android.support.annotation.Nullable com.VelriTra.douxi.ui.other.model.MaterialSceneDetailViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(27);
        super.requestRebind();
    }
    @android.support.annotation.Nullable
    public com.VelriTra.douxi.ui.other.model.MaterialSceneDetailViewModel getViewModel() {
        return mViewModel;
    }

    /**
     * Local field 0 is the info field registered in executeBindings. A true result causes a
     * rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onInfoChanged((android.databinding.ObservableField<com.VelriTra.douxi.core.other.api.MaterialOneSceneInfo>) object, fieldId);
        }
        return false;
    }
    /**
     * Reacts only to fieldId 0, the whole-value change that ObservableField.set sends.
     */
    private boolean onInfoChanged(android.databinding.ObservableField<com.VelriTra.douxi.core.other.api.MaterialOneSceneInfo> info, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Takes and clears the flags under the lock, so changes made during binding trigger a new
     * pass.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Fallbacks for a null model, field or info: status 0, strings null, booleans false.
        boolean nameAuthorStatusInt1 = false;
        int viewModelInfoGetA_authorStatus = 0;
        boolean nameAuthorStatusInt0 = false;
        com.VelriTra.douxi.ui.other.model.MaterialSceneDetailViewModel viewModel = mViewModel;
        android.databinding.ObservableField<com.VelriTra.douxi.core.other.api.MaterialOneSceneInfo> viewModelInfo = null;
        java.lang.String nameViewModelInfoGetA_name = null;
        boolean nameEmptyViewModelInfoGetA_name = false;
        java.lang.String nameEditTextAndroidStringDxActMaterialDetailNam = null;
        com.VelriTra.douxi.core.other.api.MaterialOneSceneInfo viewModelInfoGet = null;
        java.lang.String coverImageViewModelInfoGetA_urlCoverImageUrl = null;
        boolean nameAuthorStatusInt1negative1 = false;

        // Every dirty bit leads to the same full recomputation of the model-derived values.
        if ((dirtyFlags & 0x7L) != 0) {



                if (viewModel != null) {
                    // read viewModel.info
                    viewModelInfo = viewModel.getSceneInfo();
                }
                // Passing null here drops the watch on a previous info field, so a replaced
                // model's field no longer triggers rebinds.
                updateRegistration(0, viewModelInfo);


                if (viewModelInfo != null) {
                    // read viewModel.info.get()
                    viewModelInfoGet = viewModelInfo.get();
                }


                // With no info, status stays 0, so musicRadio ends up checked, and a null URL is
                // still handed to ImageUrlUtils.getImageUrl.
                if (viewModelInfoGet != null) {
                    // read viewModel.info.get().a_name
                    nameViewModelInfoGetA_name = viewModelInfoGet.getA_name();
                    // read viewModel.info.get().a_url
                    coverImageViewModelInfoGetA_urlCoverImageUrl = viewModelInfoGet.getA_url();
                    // read viewModel.info.get().a_authorStatus
                    viewModelInfoGetA_authorStatus = viewModelInfoGet.getA_authorStatus();
                }


                // read StringUtils.isEmpty(viewModel.info.get().a_name)
                nameEmptyViewModelInfoGetA_name = com.VelriTra.base.utils.StringUtils.isEmpty(nameViewModelInfoGetA_name);
                // read ImageUrlUtils.getImageUrl(viewModel.info.get().a_url)
                coverImageViewModelInfoGetA_urlCoverImageUrl = com.VelriTra.douxi.utils.image.ImageUrlUtils.getImageUrl(coverImageViewModelInfoGetA_urlCoverImageUrl);
                // read viewModel.info.get().a_authorStatus == 1
                nameAuthorStatusInt1 = (viewModelInfoGetA_authorStatus) == (1);
                // read viewModel.info.get().a_authorStatus == 0
                nameAuthorStatusInt0 = (viewModelInfoGetA_authorStatus) == (0);
                // read viewModel.info.get().a_authorStatus == -1
                nameAuthorStatusInt1negative1 = (viewModelInfoGetA_authorStatus) == (-1);
        // Notes the chosen ternary branches on the local snapshot only.
        if((dirtyFlags & 0x7L) != 0) {
            if(nameEmptyViewModelInfoGetA_name) {
                    dirtyFlags |= 0x40L;
            }
            else {
                    dirtyFlags |= 0x20L;
            }
        }
        if((dirtyFlags & 0x7L) != 0) {
            if(nameAuthorStatusInt1) {
                    dirtyFlags |= 0x10L;
            }
            else {
                    dirtyFlags |= 0x8L;
            }
        }
        if((dirtyFlags & 0x7L) != 0) {
            if(nameAuthorStatusInt0) {
                    dirtyFlags |= 0x400L;
            }
            else {
                    dirtyFlags |= 0x200L;
            }
        }
        if((dirtyFlags & 0x7L) != 0) {
            if(nameAuthorStatusInt1negative1) {
                    dirtyFlags |= 0x100L;
            }
            else {
                    dirtyFlags |= 0x80L;
            }
        }
                    // read StringUtils.isEmpty(viewModel.info.get().a_name) ? @string/dx_act_material_detail_name_empty : viewModel.info.get().a_name
                    nameEditTextAndroidStringDxActMaterialDetailNam = ((nameEmptyViewModelInfoGetA_name) ? (nameEditText.getResources().getString(com.VelriTra.douxi.R.string.dx_act_material_detail_name_empty)) : (nameViewModelInfoGetA_name));
        }
        if ((dirtyFlags & 0x7L) != 0) {

            // When StringUtils.isEmpty reports the name empty, the
            // dx_act_material_detail_name_empty string is shown instead.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.nameEditText, nameEditTextAndroidStringDxActMaterialDetailNam);
            // The URL has already been passed through ImageUrlUtils.getImageUrl, and
            // dx_bg_play_cover_def is given for both drawable arguments.
            com.VelriTra.douxi.ui.base.BindingAdapters.loadImageUrl(this.coverImage, coverImageViewModelInfoGetA_urlCoverImageUrl, getDrawableFromResource(coverImage, com.VelriTra.douxi.R.drawable.dx_bg_play_cover_def), getDrawableFromResource(coverImage, com.VelriTra.douxi.R.drawable.dx_bg_play_cover_def));
            // Status 0 checks musicRadio, 1 checks sceneRadio and -1 checks thirdRadio. Any other
            // value, for example 3, checks none of them.
            android.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.musicRadio, nameAuthorStatusInt0);
            android.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.sceneRadio, nameAuthorStatusInt1);
            android.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.thirdRadio, nameAuthorStatusInt1negative1);
        }
    }
    /**
     * Same as the four-argument form, using the default DataBindingComponent.
     */
    @android.support.annotation.NonNull
    public static MaterialDetailSceneBinding inflate(@android.support.annotation.NonNull android.view.LayoutInflater inflater, @android.support.annotation.Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * DataBindingUtil inflates the layout and builds the matching binding; root only gives layout
     * parameters unless attachToRoot is true.
     */
    @android.support.annotation.NonNull
    public static MaterialDetailSceneBinding inflate(@android.support.annotation.NonNull android.view.LayoutInflater inflater, @android.support.annotation.Nullable android.view.ViewGroup root, boolean attachToRoot, @android.support.annotation.Nullable android.databinding.DataBindingComponent bindingComponent) {
        return (MaterialDetailSceneBinding)android.databinding.DataBindingUtil.<ViewDataBinding>inflate(inflater, com.VelriTra.douxi.R.layout.dx_act_material_detail_scene, root, attachToRoot, bindingComponent);
    }
    @android.support.annotation.NonNull
    public static MaterialDetailSceneBinding inflate(@android.support.annotation.NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * Inflates without a parent, then checks the root tag through bind.
     */
    @android.support.annotation.NonNull
    public static MaterialDetailSceneBinding inflate(@android.support.annotation.NonNull android.view.LayoutInflater inflater, @android.support.annotation.Nullable android.databinding.DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(com.VelriTra.douxi.R.layout.dx_act_material_detail_scene, null, false), bindingComponent);
    }
    @android.support.annotation.NonNull
    public static MaterialDetailSceneBinding bind(@android.support.annotation.NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * Only a root tagged layout/dx_act_material_detail_scene_0 is accepted. Any other tag, null
     * included, throws a RuntimeException.
     */
    @android.support.annotation.NonNull
    public static MaterialDetailSceneBinding bind(@android.support.annotation.NonNull android.view.View view, @android.support.annotation.Nullable android.databinding.DataBindingComponent bindingComponent) {
        if (!"layout/dx_act_material_detail_scene_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new MaterialDetailSceneBinding(bindingComponent, view);
    }
}
