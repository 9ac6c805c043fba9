/*
 * Connects the product publishing screen layout to a ProductPublishViewModel. It looks up 22 views
 * once, watches six observable fields of the view model, and on each rebind copies their current
 * values into text views, the cover-flow list and one visibility setting. Bits in mDirtyFlags
 * record what changed: setters and onFieldChange only set bits and ask for a rebind, and
 * executeBindings later takes and clears the bits and updates just the views those bits cover.
 * Clicks on six views reach _internalCallbackOnClick by number and go to whichever view model is
 * set at that moment.
 */
package com.VelriTra.douxi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.VelriTra.douxi.ui.work.model.ProductPublishViewModel;

import com.VelriTra.douxi.R;

/**
 * The callback Listener interface lets the six OnClickListener objects made in the constructor
 * route clicks back here, each tagged with its own number.
 */
public class ActProductPublishBinding extends android.databinding.ViewDataBinding  implements android.databinding.generated.callback.OnClickListener.Listener {

    @android.support.annotation.Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @android.support.annotation.Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.toolbar, 12);
        sViewsWithIds.put(com.VelriTra.douxi.R.id.tips, 13);
        sViewsWithIds.put(com.VelriTra.douxi.R.id.act_prod_publish_cl_record, 14);
        sViewsWithIds.put(com.VelriTra.douxi.R.id.act_prod_publish_ll_play_view, 15);
        sViewsWithIds.put(com.VelriTra.douxi.R.id.act_prod_publish_tv_record_status, 16);
        sViewsWithIds.put(com.VelriTra.douxi.R.id.statement, 17);
        sViewsWithIds.put(com.VelriTra.douxi.R.id.act_pro_publish_ll, 18);
        sViewsWithIds.put(com.VelriTra.douxi.R.id.act_pro_publish_ll_ll, 19);
        sViewsWithIds.put(com.VelriTra.douxi.R.id.act_pro_publish_iv, 20);
        sViewsWithIds.put(com.VelriTra.douxi.R.id.publish, 21);
    }
    // views
    @android.support.annotation.NonNull
    public final android.widget.TextView tvCategory;
    @android.support.annotation.NonNull
    public final android.widget.TextView tvName;
    @android.support.annotation.NonNull
    public final android.widget.ImageView ivCover;
    @android.support.annotation.NonNull
    public final android.widget.LinearLayout llPublishRoot;
    @android.support.annotation.NonNull
    public final android.widget.LinearLayout llInfo;
    @android.support.annotation.NonNull
    public final android.support.constraint.ConstraintLayout clRecord;
    @android.support.annotation.NonNull
    public final android.widget.LinearLayout llPlayView;
    @android.support.annotation.NonNull
    public final android.widget.TextView tvRecordStatus;
    @android.support.annotation.NonNull
    public final android.widget.TextView tvTips;
    /**
     * Slot 0 is the root view passed to the constructor; setRootTag ties it to this binding.
     */
    @android.support.annotation.NonNull
    private final android.widget.LinearLayout llBottom;
    @android.support.annotation.NonNull
    private final android.widget.ImageView ivRecordStart;
    @android.support.annotation.NonNull
    private final android.widget.ImageView ivRecordStop;
    @android.support.annotation.NonNull
    private final android.widget.LinearLayout llRecordLeft;
    @android.support.annotation.NonNull
    private final android.widget.LinearLayout llRecordRight;
    @android.support.annotation.NonNull
    public final recycler.coverflow.RecyclerCoverFlow coverFlow;
    @android.support.annotation.NonNull
    public final android.widget.EditText etDescription;
    @android.support.annotation.NonNull
    public final android.widget.TextView tvPublish;
    @android.support.annotation.NonNull
    public final android.widget.TextView tvSubmit;
    @android.support.annotation.NonNull
    public final android.widget.TextView tvStatusLabel;
    @android.support.annotation.NonNull
    public final android.widget.TextView tvStatement;
    @android.support.annotation.NonNull
    public final android.widget.TextView tvTipsHint;
    @android.support.annotation.NonNull
    public final android.support.v7.widget.Toolbar toolbar;
    // variables
    @android.support.annotation.Nullable
    private ProductPublishViewModel viewModel;
    // listeners
    @android.support.annotation.Nullable
    private final android.view.View.OnClickListener mCallback4;
    /**
     * Each callback carries the number given in the constructor (1 to 6), and that number is the
     * sourceId that _internalCallbackOnClick switches on.
     */
    @android.support.annotation.Nullable
    private final android.view.View.OnClickListener mCallback5;
    @android.support.annotation.Nullable
    private final android.view.View.OnClickListener mCallback2;
    @android.support.annotation.Nullable
    private final android.view.View.OnClickListener mCallback3;
    @android.support.annotation.Nullable
    private final android.view.View.OnClickListener mCallback1;
    @android.support.annotation.Nullable
    private final android.view.View.OnClickListener mCallback6;

    /**
     * Pending-change bits, touched only under the lock on this. Bits 0x1 to 0x20 are the six
     * observed fields, 0x40 is a new view model and 0x80 is a full refresh. It starts as -1, and
     * the constructor's invalidateAll replaces that with 0x80.
     */
    private long mDirtyFlags = -1L;

    public ActProductPublishBinding(@android.support.annotation.NonNull android.databinding.DataBindingComponent bindingComponent, @android.support.annotation.NonNull View root) {
        // 6 is the number of observable slots; executeBindings registers fields in slots 0 to 5,
        // and onFieldChange switches on the same numbers.
        super(bindingComponent, root, 6);
        // 22 is the total view count: slots 0 to 11 plus the ten ids in slots 12 to 21.
        final Object[] bindings = mapBindings(bindingComponent, root, 22,
                sIncludes, sViewsWithIds);
        this.tvCategory = (android.widget.TextView) bindings[4];
        this.tvCategory.setTag(null);
        this.tvName = (android.widget.TextView) bindings[7];
        this.tvName.setTag(null);
        this.ivCover = (android.widget.ImageView) bindings[20];
        this.llPublishRoot = (android.widget.LinearLayout) bindings[18];
        this.llInfo = (android.widget.LinearLayout) bindings[19];
        this.clRecord = (android.support.constraint.ConstraintLayout) bindings[14];
        this.llPlayView = (android.widget.LinearLayout) bindings[15];
        this.tvRecordStatus = (android.widget.TextView) bindings[16];
        this.tvTips = (android.widget.TextView) bindings[2];
        this.tvTips.setTag(null);
        this.llBottom = (android.widget.LinearLayout) bindings[0];
        this.llBottom.setTag(null);
        this.ivRecordStart = (android.widget.ImageView) bindings[10];
        this.ivRecordStart.setTag(null);
        this.ivRecordStop = (android.widget.ImageView) bindings[6];
        this.ivRecordStop.setTag(null);
        this.llRecordLeft = (android.widget.LinearLayout) bindings[8];
        this.llRecordLeft.setTag(null);
        this.llRecordRight = (android.widget.LinearLayout) bindings[9];
        this.llRecordRight.setTag(null);
        this.coverFlow = (recycler.coverflow.RecyclerCoverFlow) bindings[1];
        this.coverFlow.setTag(null);
        this.etDescription = (android.widget.EditText) bindings[3];
        this.etDescription.setTag(null);
        this.tvPublish = (android.widget.TextView) bindings[21];
        this.tvSubmit = (android.widget.TextView) bindings[11];
        this.tvSubmit.setTag(null);
        this.tvStatusLabel = (android.widget.TextView) bindings[5];
        this.tvStatusLabel.setTag(null);
        this.tvStatement = (android.widget.TextView) bindings[17];
        this.tvTipsHint = (android.widget.TextView) bindings[13];
        this.toolbar = (android.support.v7.widget.Toolbar) bindings[12];
        setRootTag(root);
        // listeners
        mCallback4 = new android.databinding.generated.callback.OnClickListener(this, 4);
        mCallback5 = new android.databinding.generated.callback.OnClickListener(this, 5);
        mCallback2 = new android.databinding.generated.callback.OnClickListener(this, 2);
        mCallback3 = new android.databinding.generated.callback.OnClickListener(this, 3);
        mCallback1 = new android.databinding.generated.callback.OnClickListener(this, 1);
        mCallback6 = new android.databinding.generated.callback.OnClickListener(this, 6);
        // Schedules the first full bind, which attaches the click listeners. Until setViewModel is
        // called, every view model read is skipped, so the texts and list get null and the status
        // label goes INVISIBLE.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Assigns rather than ORs. 0x80 alone is enough because every mask tested in
            // executeBindings includes 0x80 (0xc1, 0xc0, 0xc2, 0xc4, 0xc8, 0xd0, 0xe0 and 0x80),
            // so every group runs.
            mDirtyFlags = 128L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any bit, including a lone full-refresh bit, counts as pending.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @android.support.annotation.Nullable Object variable)  {
        boolean variableSet = true;
        // 43 is the only variable id this binding accepts. Any other id leaves the state untouched
        // and returns false, so the caller can tell the value was not applied.
        if (43 == variableId) {
            // A value that is not a ProductPublishViewModel fails this cast with
            // ClassCastException.
            setViewModel((ProductPublishViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(@android.support.annotation.Nullable ProductPublishViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized(this) {
            // 0x40 is part of every field mask, so the next pass rereads all six fields from the
            // new model and moves the registrations to its observables. For example, with flags
            // 0x40, 0x40 & 0xc1 is nonzero, so the name is reread, but 0x40 & 0x80 is 0, so the
            // listeners are not reattached.
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(43);
        super.requestRebind();
    }
    @android.support.annotation.Nullable
    public ProductPublishViewModel getViewModel() {
        return viewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot passed to updateRegistration in executeBindings: 0 userName, 1
        // tags, 2 titleHint, 3 titleCount, 4 title, 5 dataReady. Returning true tells the base
        // class a rebind is needed; any other slot returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelName((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeViewModelImages((android.databinding.ObservableList<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeViewModelStatus((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 3 :
                return onChangeViewModelLabel((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 4 :
                return onChangeViewModelTips((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 5 :
                return onChangeViewModelVisible((android.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelName(android.databinding.ObservableField<java.lang.String> ViewModelName, int fieldId) {
        // fieldId 0 means the whole value changed and sets bit 0x1. Any other property id returns
        // false and sets no bit.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelImages(android.databinding.ObservableList<java.lang.String> ViewModelImages, int fieldId) {
        // A change to the tags list arrives here as fieldId 0 and sets 0x2, so the cover-flow gets
        // the list again on the next pass.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 2 is registered to titleHint; its bit 0x4 rewrites tvStatusLabel's text.
     */
    private boolean onChangeViewModelStatus(android.databinding.ObservableField<java.lang.String> ViewModelStatus, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 3 is registered to titleCount; its bit 0x8 rewrites tvTips' text.
     */
    private boolean onChangeViewModelLabel(android.databinding.ObservableField<java.lang.String> ViewModelLabel, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 4 is registered to title; its bit 0x10 rewrites etDescription's text.
     */
    private boolean onChangeViewModelTips(android.databinding.ObservableField<java.lang.String> ViewModelTips, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 5 is registered to dataReady; its bit 0x20 recomputes tvStatusLabel's visibility.
     */
    private boolean onChangeViewModelVisible(android.databinding.ObservableField<java.lang.Boolean> ViewModelVisible, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes and clears the flags under one lock. A change that arrives while the views are
        // being updated then sets fresh bits and gets its own pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String viewModelNameGet = null;
        int viewModelVisibleViewVISIBLEViewINVISIBLE = 0;
        com.VelriTra.douxi.ui.base.CallbackTextWatcher viewModelTitleWatcher = null;
        // The model is copied to a local once, so a setViewModel during this pass cannot mix two
        // models; that call sets 0x40 for the next pass instead.
        com.VelriTra.douxi.ui.work.model.ProductPublishViewModel viewModel = this.viewModel;
        android.databinding.ObservableList<java.lang.String> viewModelImages = null;
        java.lang.String viewModelTipsGet = null;
        java.lang.String viewModelStatusGet = null;
        java.lang.String viewModelTitleGet = null;
        android.databinding.ObservableField<java.lang.String> viewModelName = null;
        java.lang.Boolean viewModelVisibleGet = null;
        android.databinding.ObservableField<java.lang.String> viewModelTips = null;
        android.databinding.ObservableField<java.lang.String> viewModelTitle = null;
        android.databinding.ObservableField<java.lang.String> viewModelStatus = null;
        android.databinding.ObservableField<java.lang.Boolean> viewModelVisible = null;
        boolean viewModelVisibleGetBooleanTrue = false;

        // 0xff covers bits 0x1 through 0x80, which are all the bits mDirtyFlags can hold.
        if ((dirtyFlags & 0xffL) != 0) {


            // Each mask is the field's own bit plus 0x40 and 0x80; for example 0xc1 = 0x80 | 0x40
            // | 0x1. A field is therefore reread when it changed, when the model was replaced, or
            // on a full refresh.
            if ((dirtyFlags & 0xc1L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.userName
                        viewModelName = viewModel.getUserName();
                    }
                    // Called even when the field is null, so slot 0 follows the current model's
                    // field, and a replaced model's old field stops marking this binding dirty.
                    updateRegistration(0, viewModelName);


                    if (viewModelName != null) {
                        // read viewModel.userName.get()
                        viewModelNameGet = viewModelName.get();
                    }
            }
            // The watcher has no observable slot, so only 0x40 or 0x80 bring it back.
            if ((dirtyFlags & 0xc0L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.titleWatcher
                        viewModelTitleWatcher = viewModel.getTitleWatcher();
                    }
            }
            // The list object itself is handed on below, not a value read from it; changes inside
            // the list come back through slot 1.
            if ((dirtyFlags & 0xc2L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.tags
                        viewModelImages = viewModel.getTags();
                    }
                    updateRegistration(1, viewModelImages);
            }
            if ((dirtyFlags & 0xc4L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.titleHint
                        viewModelTips = viewModel.getTitleHint();
                    }
                    updateRegistration(2, viewModelTips);


                    if (viewModelTips != null) {
                        // read viewModel.titleHint.get()
                        viewModelTipsGet = viewModelTips.get();
                    }
            }
            // The titleCount value ends up as tvTips' text.
            if ((dirtyFlags & 0xc8L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.titleCount
                        viewModelStatus = viewModel.getTitleCount();
                    }
                    updateRegistration(3, viewModelStatus);


                    if (viewModelStatus != null) {
                        // read viewModel.titleCount.get()
                        viewModelStatusGet = viewModelStatus.get();
                    }
            }
            if ((dirtyFlags & 0xd0L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.title
                        viewModelTitle = viewModel.getTitle();
                    }
                    updateRegistration(4, viewModelTitle);


                    if (viewModelTitle != null) {
                        // read viewModel.title.get()
                        viewModelTitleGet = viewModelTitle.get();
                    }
            }
            // A null model, a null field or a null Boolean all leave
            // viewModelVisibleGetBooleanTrue false, so the label becomes INVISIBLE, which hides it
            // but keeps its space in the layout.
            if ((dirtyFlags & 0xe0L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.dataReady
                        viewModelVisible = viewModel.getDataReady();
                    }
                    updateRegistration(5, viewModelVisible);


                    if (viewModelVisible != null) {
                        // read viewModel.dataReady.get()
                        viewModelVisibleGet = viewModelVisible.get();
                    }


                    if (viewModelVisibleGet != null) {
                        // read viewModel.dataReady.get().booleanValue()
                        viewModelVisibleGetBooleanTrue = viewModelVisibleGet.booleanValue();
                    }
                if((dirtyFlags & 0xe0L) != 0) {
                    if(viewModelVisibleGetBooleanTrue) {
                            dirtyFlags |= 0x200L;
                    }
                    else {
                            dirtyFlags |= 0x100L;
                    }
                }


                    // read viewModel.dataReady.get().booleanValue() ? View.VISIBLE : View.INVISIBLE
                    viewModelVisibleViewVISIBLEViewINVISIBLE = viewModelVisibleGetBooleanTrue ? android.view.View.VISIBLE : android.view.View.INVISIBLE;
            }
        }
        // batch finished
        if ((dirtyFlags & 0x80L) != 0) {

            // Listeners are attached only when 0x80 is set, as after the constructor's
            // invalidateAll. A later setViewModel needs no reattach because each callback reads
            // this.viewModel at click time.
            this.tvCategory.setOnClickListener(mCallback1);
            this.ivRecordStart.setOnClickListener(mCallback5);
            this.ivRecordStop.setOnClickListener(mCallback2);
            this.llRecordLeft.setOnClickListener(mCallback3);
            this.llRecordRight.setOnClickListener(mCallback4);
            this.tvSubmit.setOnClickListener(mCallback6);
        }
        if ((dirtyFlags & 0xc1L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvName, viewModelNameGet);
        }
        if ((dirtyFlags & 0xc8L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvTips, viewModelStatusGet);
        }
        if ((dirtyFlags & 0xc2L) != 0) {

            // Runs when the list itself changed through slot 1, when the model was replaced, or on
            // a full refresh.
            com.VelriTra.douxi.ui.base.BindingAdapters.bindRecyclerItems(this.coverFlow, viewModelImages);
        }
        if ((dirtyFlags & 0xd0L) != 0) {

            // In a pass that has 0x40 or 0x80, this text is written before the
            // addTextChangedListener call below, so the write does not reach the newly added
            // watcher.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.etDescription, viewModelTitleGet);
        }
        if ((dirtyFlags & 0xc0L) != 0) {

            this.etDescription.addTextChangedListener(viewModelTitleWatcher);
        }
        if ((dirtyFlags & 0xc4L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvStatusLabel, viewModelTipsGet);
        }
        if ((dirtyFlags & 0xe0L) != 0) {

            // Runs on dataReady changes, model changes and full refreshes: VISIBLE only when
            // dataReady holds true, otherwise INVISIBLE.
            this.tvStatusLabel.setVisibility(viewModelVisibleViewVISIBLEViewINVISIBLE);
        }
    }
    // Listener Stub Implementations
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;
        // viewModel
        com.VelriTra.douxi.ui.work.model.ProductPublishViewModel viewModel = this.viewModel;
        // sourceId is the number given to each callback in the constructor. 1 (tvCategory) goes to
        // onConfirmClick and 2 (ivRecordStop) to onFinishClick. 3 (llRecordLeft), 4
        // (llRecordRight), 5 (ivRecordStart) and 6 (tvSubmit) all go to onCancelClick. With no
        // model set, a click does nothing.
        switch(sourceId) {
            case 1: {
                // viewModel != null
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {



                    viewModel.onConfirmClick();
                }
                break;
            }
            case 2: {
                // viewModel != null
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {



                    viewModel.onFinishClick();
                }
                break;
            }
            case 3: {
                // viewModel != null
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {



                    viewModel.onCancelClick();
                }
                break;
            }
            case 4: {
                // viewModel != null
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {



                    viewModel.onCancelClick();
                }
                break;
            }
            case 5: {
                // viewModel != null
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {



                    viewModel.onCancelClick();
                }
                break;
            }
            case 6: {
                // viewModel != null
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {



                    viewModel.onCancelClick();
                }
                break;
            }
        }
    }

    @android.support.annotation.NonNull
    public static ActProductPublishBinding inflate(@android.support.annotation.NonNull LayoutInflater inflater, @android.support.annotation.Nullable ViewGroup root, boolean attachToRoot) {
        // Uses DataBindingUtil's default component; root and attachToRoot have their
        // LayoutInflater meanings.
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @android.support.annotation.NonNull
    public static ActProductPublishBinding inflate(@android.support.annotation.NonNull LayoutInflater inflater, @android.support.annotation.Nullable ViewGroup root, boolean attachToRoot, @android.support.annotation.Nullable android.databinding.DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil.<ActProductPublishBinding>inflate(inflater, com.VelriTra.douxi.R.layout.act_product_publish, root, attachToRoot, bindingComponent);
    }
    @android.support.annotation.NonNull
    public static ActProductPublishBinding inflate(@android.support.annotation.NonNull LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @android.support.annotation.NonNull
    public static ActProductPublishBinding inflate(@android.support.annotation.NonNull LayoutInflater inflater, @android.support.annotation.Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflates with no parent, so the root's layout parameters from a parent are not applied,
        // then checks the root tag through bind.
        return bind(inflater.inflate(com.VelriTra.douxi.R.layout.act_product_publish, null, false), bindingComponent);
    }
    @android.support.annotation.NonNull
    public static ActProductPublishBinding bind(@android.support.annotation.NonNull View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @android.support.annotation.NonNull
    public static ActProductPublishBinding bind(@android.support.annotation.NonNull View view, @android.support.annotation.Nullable android.databinding.DataBindingComponent bindingComponent) {
        // The view must carry the tag layout/act_product_publish_0. A view from another layout, or
        // one with no tag, throws before any binding is built.
        if (!"layout/act_product_publish_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActProductPublishBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): viewModel.userName
        flag 1 (0x2L): viewModel.tags
        flag 2 (0x4L): viewModel.titleHint
        flag 3 (0x8L): viewModel.titleCount
        flag 4 (0x10L): viewModel.title
        flag 5 (0x20L): viewModel.dataReady
        flag 6 (0x40L): viewModel
        flag 7 (0x80L): null
        flag 8 (0x100L): viewModel.dataReady.get().booleanValue() ? View.VISIBLE : View.INVISIBLE
        flag 9 (0x200L): viewModel.dataReady.get().booleanValue() ? View.VISIBLE : View.INVISIBLE
      flag mapping end*/
    //end
}
