/*
 * Connects the views of the dx_act_personal layout to a PersonalViewModel. The constructor maps
 * the inflated view tree into fields, and setViewModel stores the model and marks it dirty.
 * executeBindings then copies the model's observable values into the views. Each observable read
 * during binding is registered under a local slot from 0 to 4, so a later change to it returns
 * through onFieldChange, sets one dirty bit and triggers another pass that refreshes only the
 * views that bit covers. Save-button clicks reach _internalCallbackOnClick through mCallback6,
 * which calls saveProfile on the model current at click time.
 */
package com.VelriTra.douxi.databinding;

import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.databinding.ViewDataBinding;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.VelriTra.douxi.ui.user.model.PersonalViewModel;

import org.devio.takephoto.R;

public class PersonalActivityBinding extends ViewDataBinding implements android.databinding.generated.callback.OnClickListener.Listener {
    @android.support.annotation.Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @android.support.annotation.Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Views listed here have ids but no bound expressions, and each value is the view's slot
        // in the bindings array. The toolbar id comes from the imported org.devio.takephoto.R,
        // while the other two come from com.VelriTra.douxi.R.
        sViewsWithIds.put(R.id.toolbar, 7);
        sViewsWithIds.put(com.VelriTra.douxi.R.id.act_personal_rl_ic, 8);
        sViewsWithIds.put(com.VelriTra.douxi.R.id.act_personal_iv_next, 9);
    }
    // views
    @android.support.annotation.NonNull
    public final android.widget.EditText nicknameEdit;
    @android.support.annotation.NonNull
    public final android.widget.EditText bioEdit;
    @android.support.annotation.NonNull
    public final de.hdodenhof.circleimageview.CircleImageView avatarImage;
    @android.support.annotation.NonNull
    public final android.widget.ImageView nextIcon;
    @android.support.annotation.NonNull
    public final android.widget.RelativeLayout icLayout;
    @android.support.annotation.NonNull
    public final android.widget.TextView saveButton;
    @android.support.annotation.NonNull
    public final android.widget.TextView wordCountText;
    @android.support.annotation.NonNull
    public final android.widget.TextView titleText;
    @android.support.annotation.NonNull
    private final android.widget.LinearLayout rootLayout;
    @android.support.annotation.NonNull
    public final android.support.v7.widget.Toolbar toolbar;
    // variables
    @android.support.annotation.Nullable
    private PersonalViewModel viewModel;
    /**
     * Bit mask of pending binding work, read through the flag mapping at the end of the class; it
     * is only read or changed under the lock on this.
     */
    private long mDirtyFlags = -1L;
    // listeners
    @android.support.annotation.Nullable
    private final View.OnClickListener mCallback6;

    public PersonalActivityBinding(@android.support.annotation.NonNull android.databinding.DataBindingComponent bindingComponent, @android.support.annotation.NonNull View root) {
        // The 5 is the number of observable slots, matching the local field ids 0 to 4 passed to
        // updateRegistration and switched on in onFieldChange.
        super(bindingComponent, root, 5);
        // mapBindings fills 10 slots: slots 0 to 6 come from the views' binding tags, and slots 7
        // to 9 come from the ids in sViewsWithIds.
        final Object[] bindings = mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds);
        this.nicknameEdit = (android.widget.EditText) bindings[3];
        // Binding tags are cleared once the view is mapped; views found only by id (slots 7 to 9)
        // carry no such tag and are left untouched.
        this.nicknameEdit.setTag(null);
        this.bioEdit = (android.widget.EditText) bindings[5];
        this.bioEdit.setTag(null);
        this.avatarImage = (de.hdodenhof.circleimageview.CircleImageView) bindings[2];
        this.avatarImage.setTag(null);
        this.nextIcon = (android.widget.ImageView) bindings[9];
        this.icLayout = (android.widget.RelativeLayout) bindings[8];
        this.saveButton = (android.widget.TextView) bindings[1];
        this.saveButton.setTag(null);
        this.wordCountText = (android.widget.TextView) bindings[6];
        this.wordCountText.setTag(null);
        this.titleText = (android.widget.TextView) bindings[4];
        this.titleText.setTag(null);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.toolbar = (android.support.v7.widget.Toolbar) bindings[7];
        setRootTag(root);
        // listeners
        mCallback6 = new android.databinding.generated.callback.OnClickListener(this, 1);
        // Schedules the first binding pass, so views show model data without a separate call.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs: any pending bits are replaced by 0x40, and every
                // section mask in executeBindings includes 0x40, so all views are recomputed.
                mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @android.support.annotation.Nullable Object variable)  {
        boolean variableSet = true;
        // 35 is the only id accepted here, the same id setViewModel passes to
        // notifyPropertyChanged; any other id returns false so the caller knows this layout has no
        // such variable.
        if (35 == variableId) {
            setViewModel((PersonalViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(@android.support.annotation.Nullable PersonalViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized(this) {
            // Every section mask in executeBindings includes 0x20, so a new model (or null)
            // rereads and re-registers all five observables and refreshes every view.
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(35);
        super.requestRebind();
    }
    @android.support.annotation.Nullable
    public PersonalViewModel getViewModel() {
        return viewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateRegistration: 0 is phoneField, 1 nameField, 2
        // avatarField, 3 summaryField, 4 dirty. A true return asks the base class to schedule a
        // rebind.
        switch (localFieldId) {
            case 0 :
                return onTitleTextChanged((ObservableField<String>) object, fieldId);
            case 1 :
                return onNicknameChanged((ObservableField<String>) object, fieldId);
            case 2 :
                return onAvatarUrlChanged((ObservableField<String>) object, fieldId);
            case 3 :
                return onBioChanged((ObservableField<String>) object, fieldId);
            case 4 :
                return onEnabledChanged((ObservableBoolean) object, fieldId);
        }
        return false;
    }
    private boolean onTitleTextChanged(ObservableField<String> titleText, int fieldId) {
        switch (fieldId) {
            // Only fieldId 0, which these observables report when their value is set, marks work;
            // any other property id is ignored and returns false.
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onNicknameChanged(ObservableField<String> nickname, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onAvatarUrlChanged(ObservableField<String> avatarUrl, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x4L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onBioChanged(ObservableField<String> bio, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x8L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onEnabledChanged(ObservableBoolean enabled, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x10L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Copying and clearing under the lock means a change that arrives mid-pass sets fresh bits
        // and schedules another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        android.databinding.ObservableField<java.lang.String> viewModelSummaryField = null;
        android.databinding.ObservableBoolean viewModelDirty = null;
        int bioLengthNum = 0;
        android.databinding.ObservableField<java.lang.String> viewModelNameField = null;
        android.databinding.ObservableField<java.lang.String> viewModelAvatarField = null;
        com.VelriTra.douxi.ui.base.CallbackTextWatcher viewModelNicknameWatcher = null;
        android.databinding.ObservableField<java.lang.String> viewModelPhoneField = null;
        boolean viewModelDirtyGet = false;
        com.VelriTra.douxi.ui.user.model.PersonalViewModel viewModel = this.viewModel;
        com.VelriTra.douxi.ui.base.CallbackTextWatcher viewModelSummaryWatcher = null;
        java.lang.String bioEditStringLengthResourcesGetStringDxProfileWordNumBioEditStringLengthObjectsJavaLangStringFormatBioEditStringLength = null;
        java.lang.String viewModelSummaryFieldGet = null;
        java.lang.String viewModelNameFieldGet = null;
        java.lang.String viewModelPhoneFieldGet = null;
        java.lang.String viewModelAvatarFieldGetComVelriTraDouxiUtilsImageImageUrlUtilsGet = null;
        java.lang.String viewModelAvatarFieldGet = null;

        // 0x7f covers bits 0 to 6; when none are set nothing is read. The 0x80 and 0x100 bits
        // alone never get past this check.
        if ((dirtyFlags & 0x7fL) != 0) {


            // 0x61 is phoneField, model and full refresh. For example, a phoneField.set() call
            // adds 0x1, so only this section and the titleText update at the end run.
            if ((dirtyFlags & 0x61L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.phoneField
                        viewModelPhoneField = viewModel.getPhoneField();
                    }
                    // Called even with null so that the listener on an old model's field is
                    // dropped when the model is cleared or replaced.
                    updateRegistration(0, viewModelPhoneField);


                    if (viewModelPhoneField != null) {
                        // read viewModel.phoneField.get()
                        viewModelPhoneFieldGet = viewModelPhoneField.get();
                    }
            }
            // The watchers have no observable bit of their own, so they are reread only when the
            // model is replaced or everything is invalidated.
            if ((dirtyFlags & 0x60L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.summaryWatcher
                        viewModelSummaryWatcher = viewModel.getSummaryWatcher();
                        // read viewModel.nicknameWatcher
                        viewModelNicknameWatcher = viewModel.getNicknameWatcher();
                    }
            }
            if ((dirtyFlags & 0x62L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.nameField
                        viewModelNameField = viewModel.getNameField();
                    }
                    // Slot 1 ties nameField changes to bit 0x2, which drives the nickname
                    // EditText.
                    updateRegistration(1, viewModelNameField);


                    if (viewModelNameField != null) {
                        // read viewModel.nameField.get()
                        viewModelNameFieldGet = viewModelNameField.get();
                    }
            }
            if ((dirtyFlags & 0x64L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.avatarField
                        viewModelAvatarField = viewModel.getAvatarField();
                    }
                    updateRegistration(2, viewModelAvatarField);


                    if (viewModelAvatarField != null) {
                        // read viewModel.avatarField.get()
                        viewModelAvatarFieldGet = viewModelAvatarField.get();
                    }
                    // read ImageUrlUtils.getImageUrl(viewModel.avatarField.get())
                    viewModelAvatarFieldGetComVelriTraDouxiUtilsImageImageUrlUtilsGet = com.VelriTra.douxi.utils.image.ImageUrlUtils.getImageUrl(viewModelAvatarFieldGet);
            }
            if ((dirtyFlags & 0x68L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.summaryField
                        viewModelSummaryField = viewModel.getSummaryField();
                    }
                    updateRegistration(3, viewModelSummaryField);


                    if (viewModelSummaryField != null) {
                        // read viewModel.summaryField.get()
                        viewModelSummaryFieldGet = viewModelSummaryField.get();
                    }


                    // read (viewModel.summaryField.get()).length()
                    bioLengthNum = viewModelSummaryFieldGet != null ? (viewModelSummaryFieldGet).length() : 0;


                    // The count fills the format placeholder of dx_personal_profile_word_num; for
                    // a summary of "hello" the argument is 5.
                    bioEditStringLengthResourcesGetStringDxProfileWordNumBioEditStringLengthObjectsJavaLangStringFormatBioEditStringLength = java.lang.String.format(wordCountText.getResources().getString(com.VelriTra.douxi.R.string.dx_personal_profile_word_num)
                        , bioLengthNum);
            }
            if ((dirtyFlags & 0x70L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.dirty
                        viewModelDirty = viewModel.getDirty();
                    }
                    // Slot 4 routes changes of the dirty flag to bit 0x10, which controls whether
                    // the save button is enabled.
                    updateRegistration(4, viewModelDirty);


                    if (viewModelDirty != null) {
                        // read viewModel.dirty.get()
                        viewModelDirtyGet = viewModelDirty.get();
                    }
                if((dirtyFlags & 0x70L) != 0) {
                    if(viewModelDirtyGet) {
                            dirtyFlags |= 0x100L;
                    }
                    else {
                            dirtyFlags |= 0x80L;
                    }
                }
            }
        }
        // Each view update below uses the same mask as the section that read its value, so a view
        // is only touched when its input was just recomputed.
        if ((dirtyFlags & 0x62L) != 0) {

            // TextViewBindingAdapter.setText leaves the view alone when the text is unchanged,
            // which keeps the cursor in place while the user is typing.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.nicknameEdit, viewModelNameFieldGet);
        }
        if ((dirtyFlags & 0x60L) != 0) {

            // The watchers carry edits from the user back toward the model, the reverse direction
            // of the setText calls.
            this.nicknameEdit.addTextChangedListener(viewModelNicknameWatcher);
            this.bioEdit.addTextChangedListener(viewModelSummaryWatcher);
        }
        if ((dirtyFlags & 0x68L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.bioEdit, viewModelSummaryFieldGet);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.wordCountText, bioEditStringLengthResourcesGetStringDxProfileWordNumBioEditStringLengthObjectsJavaLangStringFormatBioEditStringLength);
        }
        if ((dirtyFlags & 0x64L) != 0) {

            // The avatar URL comes from the avatar section; the resource dx_ic_user_def is handed
            // to BindingAdapters.loadImageUrl as its final drawable argument.
            com.VelriTra.douxi.ui.base.BindingAdapters.loadImageUrl(this.avatarImage, viewModelAvatarFieldGetComVelriTraDouxiUtilsImageImageUrlUtilsGet, (Drawable) null, getDrawableFromResource(avatarImage, com.VelriTra.douxi.R.drawable.dx_ic_user_def));
        }
        if ((dirtyFlags & 0x70L) != 0) {

            // The button is enabled only while dirty is true; a null model or a null dirty field
            // leaves viewModelDirtyGet false, which disables it.
            this.saveButton.setEnabled(viewModelDirtyGet);
        }
        if ((dirtyFlags & 0x40L) != 0) {

            // Set only on a full refresh, because the callback reads this.viewModel when clicked
            // and so never needs rebinding when the model changes.
            this.saveButton.setOnClickListener(mCallback6);
        }
        if ((dirtyFlags & 0x61L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, viewModelPhoneFieldGet);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // The model is read at click time; with no model set the click does nothing.
        com.VelriTra.douxi.ui.user.model.PersonalViewModel viewModel = this.viewModel;
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;


        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {



            viewModel.saveProfile();
        }
    }
    @android.support.annotation.NonNull
    public static PersonalActivityBinding inflate(@android.support.annotation.NonNull LayoutInflater inflater, @android.support.annotation.Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @android.support.annotation.NonNull
    public static PersonalActivityBinding inflate(@android.support.annotation.NonNull LayoutInflater inflater, @android.support.annotation.Nullable ViewGroup root, boolean attachToRoot, @android.support.annotation.Nullable android.databinding.DataBindingComponent bindingComponent) {
        // DataBindingUtil picks this class from the layout id and tags the tree so the bind check
        // below passes.
        return android.databinding.DataBindingUtil.<PersonalActivityBinding>inflate(inflater, com.VelriTra.douxi.R.layout.dx_act_personal, root, attachToRoot, bindingComponent);
    }
    @android.support.annotation.NonNull
    public static PersonalActivityBinding inflate(@android.support.annotation.NonNull LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @android.support.annotation.NonNull
    public static PersonalActivityBinding inflate(@android.support.annotation.NonNull LayoutInflater inflater, @android.support.annotation.Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflates without a parent, so the root gets no parent layout params, and then goes
        // through the tag check in bind.
        return bind(inflater.inflate(com.VelriTra.douxi.R.layout.dx_act_personal, null, false), bindingComponent);
    }
    @android.support.annotation.NonNull
    public static PersonalActivityBinding bind(@android.support.annotation.NonNull View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @android.support.annotation.NonNull
    public static PersonalActivityBinding bind(@android.support.annotation.NonNull View view, @android.support.annotation.Nullable android.databinding.DataBindingComponent bindingComponent) {
        // The root tag marks a view inflated from dx_act_personal; any other tag, including none,
        // throws rather than mapping views by wrong slots.
        if (!"layout/dx_act_personal_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new PersonalActivityBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): viewModel.phoneField
        flag 1 (0x2L): viewModel.nameField
        flag 2 (0x4L): viewModel.avatarField
        flag 3 (0x8L): viewModel.summaryField
        flag 4 (0x10L): viewModel.dirty
        flag 5 (0x20L): viewModel
        flag 6 (0x40L): null
        flag 7 (0x80L): viewModel.dirty.get() is false
        flag 8 (0x100L): viewModel.dirty.get() is true
    flag mapping end*/
}
