/*
 * Binds a TipOffViewModel to the tip-off screen's views, turning its data into text, images and
 * visibility. Pending work is kept as bits in mDirtyFlags. setViewModel and invalidateAll mark the
 * whole view model dirty, while a change to the supplementText observable marks only the word
 * count. executeBindings takes and clears these bits and updates just the views they cover, with
 * the tipOffType of the view model's TipOffInfo choosing which sections show. A click on the
 * submit button goes through a numbered callback back to the view model's submit method, and the
 * static inflate and bind factories check the root view's layout tag before building an instance.
 */
package com.VelriTra.douxi.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ObservableField;
import android.databinding.ViewDataBinding;
import android.databinding.generated.callback.OnClickListener;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import com.VelriTra.douxi.ui.other.model.TipOffViewModel;

import org.devio.takephoto.R;

/**
 * This class is the target of its own click listener: the OnClickListener built in the constructor
 * forwards clicks to _internalCallbackOnClick with source id 1.
 */
public class ActTipOffBinding extends ViewDataBinding implements OnClickListener.Listener{
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view ids that have no binding expression to fixed slots 14 to 19 of the array
     * mapBindings returns; slots 0 to 13 hold the views found by layout tag.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.toolbar, 14);
        sViewsWithIds.put(com.VelriTra.douxi.R.id.act_tip_off_divider1, 15);
        sViewsWithIds.put(com.VelriTra.douxi.R.id.act_tip_off_tv_title, 16);
        sViewsWithIds.put(com.VelriTra.douxi.R.id.act_tip_off_ll_comment, 17);
        sViewsWithIds.put(com.VelriTra.douxi.R.id.act_tip_off_divider2, 18);
        sViewsWithIds.put(com.VelriTra.douxi.R.id.act_tip_off_rg, 19);
    }
    // views
    @NonNull
    public final android.widget.Button btnSubmit;
    @NonNull
    public final android.support.constraint.ConstraintLayout layoutContent;
    @NonNull
    public final android.support.constraint.ConstraintLayout layoutComment;
    @NonNull
    public final View dividerTop;
    @NonNull
    public final View dividerBottom;
    @NonNull
    public final android.widget.EditText etContent;
    @NonNull
    public final de.hdodenhof.circleimageview.CircleImageView ivPhoto;
    @NonNull
    public final de.hdodenhof.circleimageview.CircleImageView ivAvatar;
    @NonNull
    public final android.widget.ImageView ivCover;
    @NonNull
    public final android.widget.LinearLayout llComment;
    @NonNull
    public final android.widget.RadioGroup rgType;
    @NonNull
    public final android.widget.TextView tvTitle;
    @NonNull
    public final android.widget.TextView tvHeaderTitle;
    @NonNull
    public final android.widget.TextView tvNickName;
    @NonNull
    public final android.widget.TextView tvAuthorName;
    @NonNull
    public final android.widget.TextView tvSummary;
    @NonNull
    public final com.sflin.csstextview.CSSTextView tvCssContent;
    @NonNull
    public final android.widget.TextView tvWordCount;
    @NonNull
    private final android.support.constraint.ConstraintLayout rootLayout;
    @NonNull
    public final android.support.v7.widget.Toolbar toolbar;
    // variables
    @Nullable
    private TipOffViewModel viewModel;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mClickCallback;

    /**
     * Pending work as bits: 0x1 means supplementText changed, 0x2 means the view model was
     * replaced and 0x4 means a full rebind. Bits from 0x8 up are set only on the local copy inside
     * executeBindings, which is also the only place this field is zeroed. Starting at -1 keeps
     * hasPendingBindings true until the constructor's invalidateAll narrows the value to 0x4.
     */
    private long mDirtyFlags = -1L;

    public ActTipOffBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The last argument is the number of observable slots this binding listens to; its single
        // slot, 0, is the supplementText field registered in executeBindings.
        super(bindingComponent, root, 1);
        // Finds the 20 views under the root, with indexes 0 to 13 coming from view tags and 14 to
        // 19 from the ids in sViewsWithIds, so each cast below depends on that numbering.
        final Object[] bindings = mapBindings(bindingComponent, root, 20, sIncludes, sViewsWithIds);
        this.btnSubmit = (android.widget.Button) bindings[13];
        // Each view located by tag has its tag cleared once it is captured; views located by id
        // through sViewsWithIds, such as dividerTop below, are left as they are.
        this.btnSubmit.setTag(null);
        this.layoutContent = (android.support.constraint.ConstraintLayout) bindings[6];
        this.layoutContent.setTag(null);
        this.layoutComment = (android.support.constraint.ConstraintLayout) bindings[2];
        this.layoutComment.setTag(null);
        this.dividerTop = (View) bindings[15];
        this.dividerBottom = (View) bindings[18];
        this.etContent = (android.widget.EditText) bindings[11];
        this.etContent.setTag(null);
        this.ivPhoto = (de.hdodenhof.circleimageview.CircleImageView) bindings[9];
        this.ivPhoto.setTag(null);
        this.ivAvatar = (de.hdodenhof.circleimageview.CircleImageView) bindings[3];
        this.ivAvatar.setTag(null);
        this.ivCover = (android.widget.ImageView) bindings[7];
        this.ivCover.setTag(null);
        this.llComment = (android.widget.LinearLayout) bindings[17];
        this.rgType = (android.widget.RadioGroup) bindings[19];
        this.tvTitle = (android.widget.TextView) bindings[1];
        this.tvTitle.setTag(null);
        this.tvHeaderTitle = (android.widget.TextView) bindings[8];
        this.tvHeaderTitle.setTag(null);
        this.tvNickName = (android.widget.TextView) bindings[10];
        this.tvNickName.setTag(null);
        this.tvAuthorName = (android.widget.TextView) bindings[4];
        this.tvAuthorName.setTag(null);
        this.tvSummary = (android.widget.TextView) bindings[5];
        this.tvSummary.setTag(null);
        this.tvCssContent = (com.sflin.csstextview.CSSTextView) bindings[16];
        this.tvWordCount = (android.widget.TextView) bindings[12];
        this.tvWordCount.setTag(null);
        this.rootLayout = (android.support.constraint.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.toolbar = (android.support.v7.widget.Toolbar) bindings[14];
        // Marks the root view as belonging to this binding, so the library can find the binding
        // from the view later.
        setRootTag(root);
        // listeners
        mClickCallback = new android.databinding.generated.callback.OnClickListener(this, 1);
        // Requests the first executeBindings pass, which attaches the click callback and fills the
        // bound views from whatever view model is set by then.
        invalidateAll();
    }

    /**
     * Resets the pending bits to just 0x4, which executeBindings treats as covering both the
     * view-model block and the one-time click listener setup; requestRebind then asks for a pass
     * instead of running it inline.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    /**
     * True while any dirty bit is set, so it stays true between a change and the next
     * executeBindings; the check uses the same lock that guards every write to mDirtyFlags.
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

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 63 is the id this binding uses for its view model, the same id passed to
        // notifyPropertyChanged in setViewModel; any other id changes nothing and returns false.
        if (63 == variableId) {
            setViewModel((TipOffViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Stores the view model, then sets bit 0x2 so the next pass re-reads every TipOffInfo field
     * and re-registers supplementText. Null is accepted: tipOffType then stays 0, every
     * type-specific section goes GONE, the texts are set to null and the word count is formatted
     * with 0.
     */
    public void setViewModel(@Nullable TipOffViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        // Tells observers of this binding that its property 63 changed, before the rebind is
        // requested.
        notifyPropertyChanged(63);
        super.requestRebind();
    }
    @Nullable
    public TipOffViewModel getViewModel() {
        return viewModel;
    }

    /**
     * localFieldId is the slot number given to updateRegistration, and slot 0, the supplementText
     * field, is the only slot here; returning true makes the library request a rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelWordContent((ObservableField<String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelWordContent(ObservableField<String> ViewModelWordContent, int fieldId) {
        // ObservableField reports fieldId 0 when its value is set, so a new value sets bit 0x1,
        // which later refreshes only the word count text.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    /**
     * Updates views in dependency order: TipOffInfo fields and type tests under 0x6, then the
     * supplementText length under any base bit, then the type 2 test, and last the view setters,
     * each guarded by the bits that can change its value.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes a snapshot of the bits and zeroes them under the lock, so a change reported while
        // this pass runs sets a fresh bit and asks for another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean viewModelTipOffTypeTipOffType3 = false;
        boolean viewModelTipOffTypeTipOffType1 = false;
        boolean viewModelTipOffTypeTipOffType4 = false;
        boolean viewModelTipOffTypeTipOffType1TipOffType2 = false;
        int viewModelTipOffInfoTipOffType = 0;
        java.lang.String viewModelTipOffInfoNickName = null;
        android.databinding.ObservableField<java.lang.String> viewModelWordContent = null;
        java.lang.String viewModelWordContentGet = null;
        int viewModelWordContentLength = 0;
        int visibilityVMTipOffTypeTipOffType1ViewVISIBLEViewGONE = 0;
        int visibilityVMTipOffTypeTipOffType1TipOffType2ViewVISIBLEViewGONE = 0;
        int visibilityVMTipOffTypeTipOffType3ViewVISIBLEViewGONE = 0;
        int visibilityVMTipOffTypeTipOffType4ViewVISIBLEViewGONE = 0;
        com.VelriTra.douxi.ui.base.CallbackTextWatcher viewModelSupplementInput = null;
        java.lang.String viewModelTipOffInfoSummary = null;
        java.lang.String viewModelWordContentJavaLangStringHintWordNum = null;
        java.lang.String viewModelTipOffInfoCover = null;
        com.VelriTra.douxi.core.other.TipOffInfo viewModelTipOffInfo = null;
        java.lang.String viewModelTipOffInfoTitle = null;
        com.VelriTra.douxi.ui.other.model.TipOffViewModel viewModel = this.viewModel;
        java.lang.String viewModelTipOffInfoPhoto = null;

        // Any of the three base bits means at least the word count must be rebuilt; the TipOffInfo
        // reads inside run only for 0x2 or 0x4, so a change to supplementText alone skips them.
        if ((dirtyFlags & 0x7L) != 0) {

            if ((dirtyFlags & 0x6L) != 0) {

                // With no view model every string stays null and tipOffType stays 0, which matches
                // none of the type tests below.
                if (viewModel != null) {
                    // read viewModel.supplementInput
                    viewModelSupplementInput = viewModel.getSupplementInput();
                    // read viewModel.tipOffInfo
                    viewModelTipOffInfo = viewModel.getMTipOffInfo();
                }

                if (viewModelTipOffInfo != null) {
                    // read viewModel.tipOffInfo.photo
                    viewModelTipOffInfoPhoto = viewModelTipOffInfo.getPhoto();
                    // read viewModel.tipOffInfo.summary
                    viewModelTipOffInfoSummary = viewModelTipOffInfo.getSummary();
                    // read viewModel.tipOffInfo.title
                    viewModelTipOffInfoTitle = viewModelTipOffInfo.getTitle();
                    // read viewModel.tipOffInfo.nickName
                    viewModelTipOffInfoNickName = viewModelTipOffInfo.getNickName();
                    // read viewModel.tipOffInfo.cover
                    viewModelTipOffInfoCover = viewModelTipOffInfo.getCover();
                    // read viewModel.tipOffInfo.tipOffType
                    viewModelTipOffInfoTipOffType = viewModelTipOffInfo.getTipOffType();
                }


                    // read viewModel.tipOffInfo.tipOffType == 3
                    viewModelTipOffTypeTipOffType3 = (viewModelTipOffInfoTipOffType) == (3);
                    // read viewModel.tipOffInfo.tipOffType == 1
                    viewModelTipOffTypeTipOffType1 = (viewModelTipOffInfoTipOffType) == (1);
                    // read viewModel.tipOffInfo.tipOffType == 4
                    viewModelTipOffTypeTipOffType4 = (viewModelTipOffInfoTipOffType) == (4);
                // Bits from 0x8 upward record which branch each type test took; of these only
                // 0x200, set when the type is not 1, is tested again later, to decide whether the
                // type 2 comparison is needed.
                if(viewModelTipOffTypeTipOffType3) {
                        dirtyFlags |= 0x1000L;
                }
                else {
                        dirtyFlags |= 0x800L;
                }
                if(viewModelTipOffTypeTipOffType1) {
                        dirtyFlags |= 0x40L;
                        dirtyFlags |= 0x400L;
                }
                else {
                        dirtyFlags |= 0x20L;
                        dirtyFlags |= 0x200L;
                }


                // read viewModel.tipOffInfo.tipOffType == 4 ? VISIBLE : GONE
                visibilityVMTipOffTypeTipOffType4ViewVISIBLEViewGONE = ((viewModelTipOffTypeTipOffType4) ? (View.VISIBLE) : (View.GONE));
                // read viewModel.tipOffInfo.tipOffType == 1 ? VISIBLE : GONE
                visibilityVMTipOffTypeTipOffType1ViewVISIBLEViewGONE = ((viewModelTipOffTypeTipOffType1) ? (View.VISIBLE) : (View.GONE));
                // read viewModel.tipOffInfo.tipOffType == 3 ? VISIBLE : GONE
                visibilityVMTipOffTypeTipOffType3ViewVISIBLEViewGONE = ((viewModelTipOffTypeTipOffType3) ? (View.VISIBLE) : (View.GONE));
                // Example: tipOffType 4 makes layoutComment VISIBLE, while ivCover, tvTitle and,
                // after the type 1 or 2 check, layoutContent are GONE.
                if(viewModelTipOffTypeTipOffType4) {
                        dirtyFlags |= 0x100L;
                }
                else {
                        dirtyFlags |= 0x80L;
                }
            }
                // Read outside the 0x6 block because a change to supplementText alone, bit 0x1,
                // must still reach the current observable to count its text again.
                if (viewModel != null) {
                    // read viewModel.supplementText
                    viewModelWordContent = viewModel.getSupplementText();
                }
                // Points slot 0 at the current supplementText field, so its later set calls arrive
                // at onFieldChange and mark bit 0x1.
                updateRegistration(0, viewModelWordContent);


                if (viewModelWordContent != null) {
                    // read viewModel.supplementText.get()
                    viewModelWordContentGet = viewModelWordContent.get();
                }


                // A null view model, field or value counts as length 0, so the word count still
                // shows. Example: supplementText holding "hello" gives length 5, and tvWordCount
                // gets the dx_tip_off_word_num resource formatted with 5.
                if (viewModelWordContentGet != null) {
                    // read viewModel.supplementText.get().length()
                    viewModelWordContentLength = viewModelWordContentGet.length();
                }


                // read String.format(tvWordCount.getResources().getString(R.string.dx_tip_off_word_num), viewModel.supplementText.get().length())
                viewModelWordContentJavaLangStringHintWordNum = java.lang.String.format(tvWordCount.getResources().getString(com.VelriTra.douxi.R.string.dx_tip_off_word_num), viewModelWordContentLength);
        }
        // tipOffType == 2 is only looked at when tipOffType is not 1
        if ((dirtyFlags & 0x200L) != 0) {
            // read viewModel.tipOffInfo.tipOffType == 2
            viewModelTipOffTypeTipOffType1TipOffType2 = (viewModelTipOffInfoTipOffType) == (2);
        }
        // Computes type 1 or type 2. For type 1 the left side is already true and the unset type 2
        // value is ignored; for any other type bit 0x200 was set, so the comparison above ran.
        // Example: type 2 makes layoutContent VISIBLE, type 3 makes it GONE.
        if ((dirtyFlags & 0x6L) != 0) {
            // read viewModel.tipOffInfo.tipOffType == 1 ? true : viewModel.tipOffInfo.tipOffType == 2
            viewModelTipOffTypeTipOffType1TipOffType2 = ((viewModelTipOffTypeTipOffType1) ? (true) : (viewModelTipOffTypeTipOffType1TipOffType2));
            if (viewModelTipOffTypeTipOffType1TipOffType2) {
                    dirtyFlags |= 0x10L;
            } else {
                    dirtyFlags |= 0x8L;
            }


            // read viewModel.tipOffInfo.tipOffType == 1 || viewModel.tipOffInfo.tipOffType == 2 ? VISIBLE : GONE
            visibilityVMTipOffTypeTipOffType1TipOffType2ViewVISIBLEViewGONE = ((viewModelTipOffTypeTipOffType1TipOffType2) ? (View.VISIBLE) : (View.GONE));
        }
        // Bit 0x4 comes only from invalidateAll, so the submit listener is attached on a full
        // rebind and not again when just the view model changes.
        if ((dirtyFlags & 0x4L) != 0) {

                this.btnSubmit.setOnClickListener(mClickCallback);
        }
        // These setters all depend on the view model or its TipOffInfo, so they run only for 0x2
        // or 0x4. The photo URL fills both ivPhoto and ivAvatar, the title fills tvTitle and
        // tvHeaderTitle, and the nick name fills tvNickName and tvAuthorName.
        if ((dirtyFlags & 0x6L) != 0) {

                this.layoutContent.setVisibility(visibilityVMTipOffTypeTipOffType1TipOffType2ViewVISIBLEViewGONE);
                this.layoutComment.setVisibility(visibilityVMTipOffTypeTipOffType4ViewVISIBLEViewGONE);
            this.etContent.addTextChangedListener(viewModelSupplementInput);
            // The same user default drawable is passed for both drawable arguments of
            // loadImageUrl, whereas the cover below passes null for both.
            com.VelriTra.douxi.ui.base.BindingAdapters.loadImageUrl(this.ivPhoto, viewModelTipOffInfoPhoto, getDrawableFromResource(this.ivPhoto, com.VelriTra.douxi.R.drawable.dx_ic_user_def), getDrawableFromResource(this.ivPhoto, com.VelriTra.douxi.R.drawable.dx_ic_user_def));
                com.VelriTra.douxi.ui.base.BindingAdapters.loadImageUrl(this.ivAvatar, viewModelTipOffInfoPhoto, getDrawableFromResource(this.ivAvatar, com.VelriTra.douxi.R.drawable.dx_ic_user_def), getDrawableFromResource(this.ivAvatar, com.VelriTra.douxi.R.drawable.dx_ic_user_def));
                // ivCover shows only when tipOffType is 1, and tvTitle, set further down, only
                // when it is 3.
                this.ivCover.setVisibility(visibilityVMTipOffTypeTipOffType1ViewVISIBLEViewGONE);
                com.VelriTra.douxi.ui.base.BindingAdapters.loadImageUrl(this.ivCover, viewModelTipOffInfoCover, (android.graphics.drawable.Drawable) null, (android.graphics.drawable.Drawable) null);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvTitle, viewModelTipOffInfoTitle);
                this.tvTitle.setVisibility(visibilityVMTipOffTypeTipOffType3ViewVISIBLEViewGONE);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvHeaderTitle, viewModelTipOffInfoTitle);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvNickName, viewModelTipOffInfoNickName);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvAuthorName, viewModelTipOffInfoNickName);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvSummary, viewModelTipOffInfoSummary);
        }
        // Runs for any base bit, so the count updates after a text change alone as well as after a
        // new view model.
        if ((dirtyFlags & 0x7L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvWordCount, viewModelWordContentJavaLangStringHintWordNum);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;
        // viewModel
        com.VelriTra.douxi.ui.other.model.TipOffViewModel viewModel = this.viewModel;


        // The field is copied once into a local, so the null check and the submit call act on the
        // same object; with no view model the click does nothing. sourceId is not consulted
        // because the constructor creates only one callback, id 1.
        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {



            viewModel.submit();
        }
    }
    /**
     * Uses the library's default binding component; the four-argument overload hands the layout to
     * DataBindingUtil, which creates the binding for it.
     */
    @NonNull
    public static ActTipOffBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActTipOffBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil.<ActTipOffBinding>inflate(inflater, com.VelriTra.douxi.R.layout.dx_act_tip_off, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ActTipOffBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * Inflates with no parent, so no container layout params apply to the root, then goes through
     * bind so the layout tag check still runs.
     */
    @NonNull
    public static ActTipOffBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(com.VelriTra.douxi.R.layout.dx_act_tip_off, null, false), bindingComponent);
    }
    @NonNull
    public static ActTipOffBinding bind(@NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActTipOffBinding bind(@NonNull android.view.View view, @Nullable DataBindingComponent bindingComponent) {
        // The root of dx_act_tip_off carries this tag; any other view, including one with no tag,
        // fails with a RuntimeException that shows the tag it found.
        if (!"layout/dx_act_tip_off_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActTipOffBinding(bindingComponent, view);
    }
}
