/*
 * Binds the music material detail layout to a MaterialMusicDetailViewModel. It holds the inflated
 * views, watches the model's observable music info, and writes that info into the name field, the
 * duration text, the type label and three radio buttons. Three things mark work in mDirtyFlags and
 * request a rebind: setViewModel (bit 0x2), a change of the watched info field (bit 0x1) and
 * invalidateAll (bit 0x4). executeBindings later takes and clears those bits and refreshes the
 * views. Clicks on the three image views come back through _internalCallbackOnClick, which
 * forwards them to whatever view model is set at click time.
 */
package com.VelriTra.douxi.databinding;

import android.databinding.ViewDataBinding;
import android.view.View;

import org.devio.takephoto.R;

/**
 * Implements the generated click Listener so that one method can serve all three image click
 * listeners, told apart by their source id.
 */
public class MaterialDetailMusicBinding extends android.databinding.ViewDataBinding implements android.databinding.generated.callback.OnClickListener.Listener {

    /**
     * There are no included layouts, so mapBindings receives null for them.
     */
    @android.support.annotation.Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes =
        null;
    /**
     * Maps ids of views that have an id but no binding expression to their slot in the bindings
     * array. Slots 0 to 9 hold the root and the bound views, so these slots start at 10.
     */
    @android.support.annotation.Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 10);
        sViewsWithIds.put(com.VelriTra.douxi.R.id.dx_act_material_detail_music_finish, 11);
        sViewsWithIds.put(com.VelriTra.douxi.R.id.dx_act_material_detail_music_play_fl, 12);
        sViewsWithIds.put(com.VelriTra.douxi.R.id.dx_act_material_detail_music_type_ll, 13);
        sViewsWithIds.put(com.VelriTra.douxi.R.id.dx_act_material_detail_music_name_ll, 14);
        sViewsWithIds.put(com.VelriTra.douxi.R.id.dx_act_material_detail_music_label_ll, 15);
        sViewsWithIds.put(com.VelriTra.douxi.R.id.dx_act_material_detail_music_tag, 16);
        sViewsWithIds.put(com.VelriTra.douxi.R.id.dx_act_material_detail_music_rg, 17);
    }
    // views
    @android.support.annotation.NonNull
    public final android.widget.Button finishButton;
    @android.support.annotation.NonNull
    public final android.widget.LinearLayout labelLayout;
    @android.support.annotation.NonNull
    public final android.widget.EditText nameEditText;
    @android.support.annotation.NonNull
    public final android.widget.LinearLayout nameLayout;
    @android.support.annotation.NonNull
    public final android.widget.ImageView previewImage;
    @android.support.annotation.NonNull
    public final android.widget.ImageView editImage;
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
    public final android.widget.ImageView playImage;
    @android.support.annotation.NonNull
    public final com.zhy.view.flowlayout.TagFlowLayout tagLayout;
    @android.support.annotation.NonNull
    public final android.widget.LinearLayout typeLayout;
    /**
     * Shows the formatted a_length duration and is hidden when a_length is 0.
     */
    @android.support.annotation.NonNull
    public final android.widget.TextView typeText;
    /**
     * Root view, held at slot 0.
     */
    @android.support.annotation.NonNull
    private final android.widget.RelativeLayout mboundView0;
    /**
     * TextView at slot 5 that shows the type label chosen from a_type.
     */
    @android.support.annotation.NonNull
    private final android.widget.TextView mboundView5;
    @android.support.annotation.NonNull
    public final android.support.v7.widget.Toolbar toolbar;
    // variables
    @android.support.annotation.Nullable
    private com.VelriTra.douxi.ui.other.model.MaterialMusicDetailViewModel mViewModel;
    /**
     * Bit set of pending work: 0x1 means the watched info field changed, 0x2 means a new view
     * model was set, and 0x4 means a full rebind that also attaches click listeners. It starts
     * with every bit set, but the constructor's invalidateAll replaces that with 0x4. After
     * construction, every read and write happens under synchronized(this).
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
    // listeners
    @android.support.annotation.Nullable
    private final android.view.View.OnClickListener mCallback2;
    /**
     * Source id 3, attached to playImage; it ends in notifyStop.
     */
    @android.support.annotation.Nullable
    private final android.view.View.OnClickListener mCallback4;
    /**
     * Source id 2, attached to editImage; it ends in notifyPlay.
     */
    @android.support.annotation.Nullable
    private final android.view.View.OnClickListener mCallback3;

    /**
     * The 1 passed to super is the number of observables this binding watches, which is the view
     * model's info field registered as local field 0. mapBindings walks the view tree into 18
     * slots, finding bound views by tag and the rest through sViewsWithIds.
     */
    public MaterialDetailMusicBinding(@android.support.annotation.NonNull android.databinding.DataBindingComponent bindingComponent, @android.support.annotation.NonNull View root) {
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds);
        this.finishButton = (android.widget.Button) bindings[11];
        this.labelLayout = (android.widget.LinearLayout) bindings[15];
        this.nameEditText = (android.widget.EditText) bindings[6];
        // Bound views carry a tag that mapBindings uses to find their slot; the tag is cleared
        // once the view is captured.
        this.nameEditText.setTag(null);
        this.nameLayout = (android.widget.LinearLayout) bindings[14];
        this.previewImage = (android.widget.ImageView) bindings[1];
        this.previewImage.setTag(null);
        this.editImage = (android.widget.ImageView) bindings[2];
        this.editImage.setTag(null);
        this.playLayout = (android.widget.FrameLayout) bindings[12];
        this.musicRadio = (android.widget.RadioButton) bindings[7];
        this.musicRadio.setTag(null);
        this.sceneRadio = (android.widget.RadioButton) bindings[8];
        this.sceneRadio.setTag(null);
        this.thirdRadio = (android.widget.RadioButton) bindings[9];
        this.thirdRadio.setTag(null);
        this.typeRadioGroup = (android.widget.RadioGroup) bindings[17];
        this.playImage = (android.widget.ImageView) bindings[3];
        this.playImage.setTag(null);
        this.tagLayout = (com.zhy.view.flowlayout.TagFlowLayout) bindings[16];
        this.typeLayout = (android.widget.LinearLayout) bindings[13];
        this.typeText = (android.widget.TextView) bindings[4];
        this.typeText.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView5 = (android.widget.TextView) bindings[5];
        this.mboundView5.setTag(null);
        this.toolbar = (android.support.v7.widget.Toolbar) bindings[10];
        // Stores this binding on the root view so DataBindingUtil can look it up from the view
        // later.
        setRootTag(root);
        // listeners
        mCallback2 = new android.databinding.generated.callback.OnClickListener(this, 1);
        mCallback4 = new android.databinding.generated.callback.OnClickListener(this, 3);
        mCallback3 = new android.databinding.generated.callback.OnClickListener(this, 2);
        // Schedules the first full bind, which is also the pass that attaches the click listeners.
        invalidateAll();
    }

    /**
     * Replaces the flags with 0x4 rather than ORing it in, because a full rebind recomputes every
     * expression anyway.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    /**
     * Returns true while any dirty bit is still waiting for executeBindings to clear it.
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
     * Id 26 is the view model variable. Any other id is ignored, and the false result tells the
     * caller this layout has no such variable. A value of the wrong type for id 26 throws
     * ClassCastException.
     */
    @Override
    public boolean setVariable(int variableId, @android.support.annotation.Nullable Object variable)  {
        boolean variableSet = true;
        if (26 == variableId) {
            setViewModel((com.VelriTra.douxi.ui.other.model.MaterialMusicDetailViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Stores the model before setting bit 0x2 so the rebind reads the new one.
     * notifyPropertyChanged(26) informs property listeners of this binding, and requestRebind
     * schedules executeBindings instead of running it now. A null model is accepted and binds as
     * if no info were present.
     */
    public void setViewModel(@android.support.annotation.Nullable com.VelriTra.douxi.ui.other.model.MaterialMusicDetailViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(26);
        super.requestRebind();
    }
    @android.support.annotation.Nullable
    public com.VelriTra.douxi.ui.other.model.MaterialMusicDetailViewModel getViewModel() {
        return mViewModel;
    }

    /**
     * Called when an observable registered through updateRegistration changes. Local field 0 is
     * the info field, and no other local field is watched. A true result makes the base class
     * schedule a rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onInfoChanged((android.databinding.ObservableField<com.VelriTra.douxi.core.other.api.MaterialOneMusicInfo>) object, fieldId);
        }
        return false;
    }
    /**
     * Only fieldId 0, the whole-value change that ObservableField.set reports, sets bit 0x1; any
     * other property id is ignored.
     */
    private boolean onInfoChanged(android.databinding.ObservableField<com.VelriTra.douxi.core.other.api.MaterialOneMusicInfo> info, int fieldId) {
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
     * Copies and clears the flags inside one lock. A change that arrives while binding is under
     * way then sets a fresh bit and leads to another pass instead of being lost.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // These defaults stay in place when the model, its info field or the info value is null:
        // numbers 0, strings null, booleans false.
        java.lang.String viewModelInfoGetA_name = null;
        int typeLengthInt0Int1000 = 0;
        java.lang.String typeViewModelInfoGetA_lengthDurationFor = null;
        java.lang.String typeTypeInt0MboundView5AndroidStringDxActMateria = null;
        android.databinding.ObservableField<com.VelriTra.douxi.core.other.api.MaterialOneMusicInfo> viewModelInfo = null;
        int viewModelInfoGetA_length = 0;
        boolean typeLengthInt0 = false;
        com.VelriTra.douxi.ui.other.model.MaterialMusicDetailViewModel viewModel = mViewModel;
        com.VelriTra.douxi.core.other.api.MaterialOneMusicInfo viewModelInfoGet = null;
        boolean nameAuthorStatusInt1 = false;
        int viewModelInfoGetA_type = 0;
        boolean nameEmptyViewModelInfoGetA_name = false;
        boolean nameAuthorStatusInt0 = false;
        int viewModelInfoGetA_authorStatus = 0;
        boolean nameAuthorStatusInt1negative1 = false;
        java.lang.String nameEditTextAndroidStringDxActMaterialDetailNam = null;
        int NUM1000 = 0;
        boolean typeTypeInt0 = false;

        // Any of the three bits makes every model-derived value be recomputed; the bits are not
        // told apart here.
        if ((dirtyFlags & 0x7L) != 0) {



                if (viewModel != null) {
                    // read viewModel.info
                    viewModelInfo = viewModel.getMusicInfo();
                }
                // This call is made even with null, so a previously watched info field is
                // unregistered when the model or its field changes. Index 0 is the local field id
                // that onFieldChange later receives.
                updateRegistration(0, viewModelInfo);


                if (viewModelInfo != null) {
                    // read viewModel.info.get()
                    viewModelInfoGet = viewModelInfo.get();
                }


                // When the info is missing, a_length, a_authorStatus and a_type stay 0. The flags
                // below then give length 0 (duration hidden), status 0 (musicRadio checked) and
                // type 0. a_length is multiplied by 1000 before formatMillis; for example, 95
                // becomes 95000.
                if (viewModelInfoGet != null) {
                    // read viewModel.info.get().a_length
                    viewModelInfoGetA_length = viewModelInfoGet.getA_length();
                    // read viewModel.info.get().a_name
                    viewModelInfoGetA_name = viewModelInfoGet.getA_name();
                    // read viewModel.info.get().a_authorStatus
                    viewModelInfoGetA_authorStatus = viewModelInfoGet.getA_authorStatus();
                    // read viewModel.info.get().a_type
                    viewModelInfoGetA_type = viewModelInfoGet.getA_type();
                }


                // read viewModel.info.get().a_length == 0
                typeLengthInt0 = (viewModelInfoGetA_length) == (0);
                // read viewModel.info.get().a_length * 1000
                NUM1000 = (viewModelInfoGetA_length) * (1000);
                // read DurationFormatUtils.formatMillis(viewModel.info.get().a_length * 1000)
                typeViewModelInfoGetA_lengthDurationFor = com.VelriTra.douxi.utils.DurationFormatUtils.formatMillis(NUM1000);
                // read StringUtils.isEmpty(viewModel.info.get().a_name)
                nameEmptyViewModelInfoGetA_name = com.VelriTra.base.utils.StringUtils.isEmpty(viewModelInfoGetA_name);
                // read viewModel.info.get().a_authorStatus == 0
                nameAuthorStatusInt0 = (viewModelInfoGetA_authorStatus) == (0);
                // read viewModel.info.get().a_authorStatus == -1
                nameAuthorStatusInt1negative1 = (viewModelInfoGetA_authorStatus) == (-1);
                // read viewModel.info.get().a_authorStatus == 1
                nameAuthorStatusInt1 = (viewModelInfoGetA_authorStatus) == (1);
                // read viewModel.info.get().a_type == 0
                typeTypeInt0 = (viewModelInfoGetA_type) == (0);
        // These blocks record on the local snapshot which side of each ternary below is taken;
        // mDirtyFlags itself is not touched.
        if((dirtyFlags & 0x7L) != 0) {
            if(typeLengthInt0) {
                    dirtyFlags |= 0x100L;
            }
            else {
                    dirtyFlags |= 0x80L;
            }
        }
        if((dirtyFlags & 0x7L) != 0) {
            if(nameEmptyViewModelInfoGetA_name) {
                    dirtyFlags |= 0x40L;
            }
            else {
                    dirtyFlags |= 0x20L;
            }
        }
        if((dirtyFlags & 0x7L) != 0) {
            if(nameAuthorStatusInt0) {
                    dirtyFlags |= 0x1000L;
            }
            else {
                    dirtyFlags |= 0x800L;
            }
        }
        if((dirtyFlags & 0x7L) != 0) {
            if(nameAuthorStatusInt1negative1) {
                    dirtyFlags |= 0x10L;
            }
            else {
                    dirtyFlags |= 0x8L;
            }
        }
        if((dirtyFlags & 0x7L) != 0) {
            if(nameAuthorStatusInt1) {
                    dirtyFlags |= 0x4000L;
            }
            else {
                    dirtyFlags |= 0x2000L;
            }
        }
        if((dirtyFlags & 0x7L) != 0) {
            if(typeTypeInt0) {
                    dirtyFlags |= 0x400L;
            }
            else {
                    dirtyFlags |= 0x200L;
            }
        }
                    // read viewModel.info.get().a_length == 0 ? View.GONE : View.VISIBLE
                    typeLengthInt0Int1000 = ((typeLengthInt0) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
                    // read viewModel.info.get().a_type == 0 ? @string/dx_act_material_list_music_type_two : @string/dx_act_material_list_music_type_one
                    typeTypeInt0MboundView5AndroidStringDxActMateria = ((typeTypeInt0) ? (mboundView5.getResources().getString(com.VelriTra.douxi.R.string.dx_act_material_list_music_type_two)) : (mboundView5.getResources().getString(com.VelriTra.douxi.R.string.dx_act_material_list_music_type_one)));
                    // read StringUtils.isEmpty(viewModel.info.get().a_name) ? @string/dx_act_material_detail_name_empty : viewModel.info.get().a_name
                    nameEditTextAndroidStringDxActMaterialDetailNam = ((nameEmptyViewModelInfoGetA_name) ? (nameEditText.getResources().getString(com.VelriTra.douxi.R.string.dx_act_material_detail_name_empty)) : (viewModelInfoGetA_name));
        }
        if ((dirtyFlags & 0x7L) != 0) {

            // When StringUtils.isEmpty reports the name empty, the edit field shows the
            // dx_act_material_detail_name_empty string instead of the name.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.nameEditText, nameEditTextAndroidStringDxActMaterialDetailNam);
            // The three status checks exclude each other: 0 checks musicRadio, 1 checks sceneRadio
            // and -1 checks thirdRadio. Any other value, for example 2, leaves all three
            // unchecked.
            android.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.musicRadio, nameAuthorStatusInt0);
            android.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.sceneRadio, nameAuthorStatusInt1);
            android.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.thirdRadio, nameAuthorStatusInt1negative1);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.typeText, typeViewModelInfoGetA_lengthDurationFor);
            // GONE when a_length is 0, VISIBLE otherwise; for example, a length of 30 shows the
            // formatted 30000 milliseconds.
            this.typeText.setVisibility(typeLengthInt0Int1000);
            // a_type 0 shows the dx_act_material_list_music_type_two string and any other value
            // shows type_one. The string is read from mboundView5's resources at bind time.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView5, typeTypeInt0MboundView5AndroidStringDxActMateria);
        }
        // Listeners are attached only on a full rebind (bit 0x4), which the constructor requests.
        // They need no refresh when the model changes, because they read mViewModel at click time.
        if ((dirtyFlags & 0x4L) != 0) {

            this.previewImage.setOnClickListener(mCallback2);
            this.editImage.setOnClickListener(mCallback3);
            this.playImage.setOnClickListener(mCallback4);
        }
    }
    /**
     * Every click from the three listeners arrives here, and sourceId chooses the action. Because
     * the model is read at click time, a click before setViewModel, or after the model is set to
     * null, does nothing.
     */
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        switch(sourceId) {
            // Source 1 comes from previewImage.
            case 1: {
                // viewModel
                com.VelriTra.douxi.ui.other.model.MaterialMusicDetailViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {



                    viewModel.notifyFinish();
                }
                break;
            }
            // Source 2 comes from editImage.
            case 2: {
                // viewModel
                com.VelriTra.douxi.ui.other.model.MaterialMusicDetailViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {



                    viewModel.notifyPlay();
                }
                break;
            }
            // Source 3 comes from playImage.
            case 3: {
                // viewModel
                com.VelriTra.douxi.ui.other.model.MaterialMusicDetailViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {



                    viewModel.notifyStop();
                }
                break;
            }
        }
    }
    /**
     * Same as the four-argument form, using the default DataBindingComponent.
     */
    @android.support.annotation.NonNull
    public static MaterialDetailMusicBinding inflate(@android.support.annotation.NonNull android.view.LayoutInflater inflater, @android.support.annotation.Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * DataBindingUtil inflates the layout and returns the binding built for it. With attachToRoot
     * false, root only supplies layout parameters.
     */
    @android.support.annotation.NonNull
    public static MaterialDetailMusicBinding inflate(@android.support.annotation.NonNull android.view.LayoutInflater inflater, @android.support.annotation.Nullable android.view.ViewGroup root, boolean attachToRoot, @android.support.annotation.Nullable android.databinding.DataBindingComponent bindingComponent) {
        return (MaterialDetailMusicBinding)android.databinding.DataBindingUtil.<ViewDataBinding>inflate(inflater, com.VelriTra.douxi.R.layout.dx_act_material_detail_music, root, attachToRoot, bindingComponent);
    }
    @android.support.annotation.NonNull
    public static MaterialDetailMusicBinding inflate(@android.support.annotation.NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * Inflates with no parent, so the root's layout parameters from XML are not applied, then
     * checks the root tag through bind.
     */
    @android.support.annotation.NonNull
    public static MaterialDetailMusicBinding inflate(@android.support.annotation.NonNull android.view.LayoutInflater inflater, @android.support.annotation.Nullable android.databinding.DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(com.VelriTra.douxi.R.layout.dx_act_material_detail_music, null, false), bindingComponent);
    }
    @android.support.annotation.NonNull
    public static MaterialDetailMusicBinding bind(@android.support.annotation.NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * The root of this data binding layout carries the tag layout/dx_act_material_detail_music_0.
     * Any other tag, including null, means the view did not come from this layout, and a
     * RuntimeException is thrown.
     */
    @android.support.annotation.NonNull
    public static MaterialDetailMusicBinding bind(@android.support.annotation.NonNull android.view.View view, @android.support.annotation.Nullable android.databinding.DataBindingComponent bindingComponent) {
        if (!"layout/dx_act_material_detail_music_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new MaterialDetailMusicBinding(bindingComponent, view);
    }
}
