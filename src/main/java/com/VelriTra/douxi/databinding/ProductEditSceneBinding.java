/*
 * Connects the views of the dx_act_product_edit_scene layout to a ProductEditSceneViewModel. The
 * only binding it keeps is the submit button's click. The constructor maps 20 views into fields
 * and invalidateAll schedules a pass that attaches mCallback4. A click calls fireSceneEvent on
 * whichever model is set at that moment. Setting the model only stores it and sets bit 0x1, which
 * executeBindings never tests, so the views are not changed by a model swap.
 */
package com.VelriTra.douxi.databinding;

import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.VelriTra.douxi.ui.work.model.ProductEditSceneViewModel;

import org.devio.takephoto.R;

public class ProductEditSceneBinding extends ViewDataBinding implements android.databinding.generated.callback.OnClickListener.Listener {
    @android.support.annotation.Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @android.support.annotation.Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // The toolbar id comes from the imported org.devio.takephoto.R, while the rest use
        // com.VelriTra.douxi.R. Each value is the view's slot in the bindings array.
        sViewsWithIds.put(R.id.toolbar, 2);
        sViewsWithIds.put(com.VelriTra.douxi.R.id.act_pro_edit_scene_fl, 3);
        sViewsWithIds.put(com.VelriTra.douxi.R.id.act_pro_edit_scene_title_btn, 4);
        sViewsWithIds.put(com.VelriTra.douxi.R.id.act_pro_edit_scene_record_show_panel, 5);
        sViewsWithIds.put(com.VelriTra.douxi.R.id.act_pro_edit_scene_record_progress, 6);
        sViewsWithIds.put(com.VelriTra.douxi.R.id.act_pro_edit_scene_time_begin, 7);
        sViewsWithIds.put(com.VelriTra.douxi.R.id.act_pro_edit_scene_time_progress, 8);
        sViewsWithIds.put(com.VelriTra.douxi.R.id.act_pro_edit_scene_time_end, 9);
        sViewsWithIds.put(com.VelriTra.douxi.R.id.act_pro_edit_scene_take_photo, 10);
        sViewsWithIds.put(com.VelriTra.douxi.R.id.act_pro_edit_scene_control_panel, 11);
        sViewsWithIds.put(com.VelriTra.douxi.R.id.act_pro_edit_scene_add, 12);
        sViewsWithIds.put(com.VelriTra.douxi.R.id.act_pro_edit_scene_control_rl, 13);
        sViewsWithIds.put(com.VelriTra.douxi.R.id.act_pro_edit_scene_video_fl, 14);
        sViewsWithIds.put(com.VelriTra.douxi.R.id.act_pro_edit_scene_video, 15);
        sViewsWithIds.put(com.VelriTra.douxi.R.id.act_pro_edit_scene_pic_fl, 16);
        sViewsWithIds.put(com.VelriTra.douxi.R.id.act_pro_edit_scene_pic, 17);
        sViewsWithIds.put(com.VelriTra.douxi.R.id.act_pro_edit_scene_control_tab, 18);
        sViewsWithIds.put(com.VelriTra.douxi.R.id.act_pro_edit_scene_delete, 19);
    }
    // views
    @android.support.annotation.NonNull
    public final android.widget.Button submitButton;
    @android.support.annotation.NonNull
    public final android.widget.ImageView addIcon;
    @android.support.annotation.NonNull
    public final android.widget.RelativeLayout controlPanel;
    @android.support.annotation.NonNull
    public final android.widget.RelativeLayout controlRl;
    @android.support.annotation.NonNull
    public final android.support.design.widget.TabLayout controlTab;
    @android.support.annotation.NonNull
    public final android.widget.ImageView deleteIcon;
    @android.support.annotation.NonNull
    public final android.widget.RelativeLayout sceneFrame;
    @android.support.annotation.NonNull
    public final android.widget.Button picButton;
    @android.support.annotation.NonNull
    public final android.widget.FrameLayout picFrame;
    @android.support.annotation.NonNull
    public final android.widget.RelativeLayout recordProgressLayout;
    @android.support.annotation.NonNull
    public final android.widget.FrameLayout recordShowPanel;
    @android.support.annotation.NonNull
    public final android.widget.ImageView takePhotoIcon;
    @android.support.annotation.NonNull
    public final android.widget.TextView timeBeginText;
    @android.support.annotation.NonNull
    public final android.widget.TextView timeEndText;
    @android.support.annotation.NonNull
    public final com.VelriTra.douxi.ui.work.customview.CustomRecordProgressBar timeProgressBar;
    @android.support.annotation.NonNull
    public final com.VelriTra.douxi.ui.work.customview.CustomSceneTitleBtnView titleButton;
    @android.support.annotation.NonNull
    public final com.VelriTra.douxi.ui.work.customview.CustomLongPressStartBtn recordButton;
    @android.support.annotation.NonNull
    public final android.widget.FrameLayout videoFrame;
    @android.support.annotation.NonNull
    private final android.widget.RelativeLayout rootLayout;
    @android.support.annotation.NonNull
    public final android.support.v7.widget.Toolbar toolbar;
    // variables
    @android.support.annotation.Nullable
    private ProductEditSceneViewModel viewModel;
    /**
     * Bit 0x1 means the model was set and bit 0x2 means a full refresh; only 0x2 causes any view
     * work.
     */
    private long mDirtyFlags = -1L;
    // listeners
    @android.support.annotation.Nullable
    private final View.OnClickListener mCallback4;

    public ProductEditSceneBinding(@android.support.annotation.NonNull android.databinding.DataBindingComponent bindingComponent, @android.support.annotation.NonNull View root) {
        // No observable slots are reserved, since no model value is read during binding; this is
        // why onFieldChange always returns false.
        super(bindingComponent, root, 0);
        // Only the root (slot 0) and the submit button (slot 1) come from binding tags; slots 2 to
        // 19 are found through the ids in sViewsWithIds, so only those two have their tags
        // cleared.
        final Object[] bindings = mapBindings(bindingComponent, root, 20, sIncludes, sViewsWithIds);
        this.submitButton = (android.widget.Button) bindings[1];
        this.submitButton.setTag(null);
        this.addIcon = (android.widget.ImageView) bindings[12];
        this.controlPanel = (android.widget.RelativeLayout) bindings[11];
        this.controlRl = (android.widget.RelativeLayout) bindings[13];
        this.controlTab = (android.support.design.widget.TabLayout) bindings[18];
        this.deleteIcon = (android.widget.ImageView) bindings[19];
        this.sceneFrame = (android.widget.RelativeLayout) bindings[3];
        // Slot 17 holds the view whose id is act_pro_edit_scene_pic.
        this.picButton = (android.widget.Button) bindings[17];
        this.picFrame = (android.widget.FrameLayout) bindings[16];
        this.recordProgressLayout = (android.widget.RelativeLayout) bindings[6];
        this.recordShowPanel = (android.widget.FrameLayout) bindings[5];
        this.takePhotoIcon = (android.widget.ImageView) bindings[10];
        this.timeBeginText = (android.widget.TextView) bindings[7];
        this.timeEndText = (android.widget.TextView) bindings[9];
        // Slot 8 holds the view with id act_pro_edit_scene_time_progress, placed between the begin
        // and end time labels in slots 7 and 9.
        this.timeProgressBar = (com.VelriTra.douxi.ui.work.customview.CustomRecordProgressBar) bindings[8];
        this.titleButton = (com.VelriTra.douxi.ui.work.customview.CustomSceneTitleBtnView) bindings[4];
        // Slot 15 holds the view whose id is act_pro_edit_scene_video, which sits inside the frame
        // in slot 14.
        this.recordButton = (com.VelriTra.douxi.ui.work.customview.CustomLongPressStartBtn) bindings[15];
        this.videoFrame = (android.widget.FrameLayout) bindings[14];
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.toolbar = (android.support.v7.widget.Toolbar) bindings[2];
        setRootTag(root);
        // listeners
        mCallback4 = new android.databinding.generated.callback.OnClickListener(this, 1);
        // Schedules the pass that attaches the submit click listener; until it runs, clicks on the
        // button do nothing.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning 0x2 drops any pending 0x1 bit, since only 0x2 matters to
                // executeBindings.
                mDirtyFlags = 0x2L;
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
        // 10 is the only id accepted, matching the id setViewModel passes to
        // notifyPropertyChanged; other ids return false so the caller knows the layout lacks that
        // variable.
        if (10 == variableId) {
            setViewModel((ProductEditSceneViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(@android.support.annotation.Nullable ProductEditSceneViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized(this) {
            // The 0x1 bit keeps hasPendingBindings true until the next pass clears it, even though
            // that pass updates no view because of it.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(10);
        // The rebind runs executeBindings, which only clears the flags here because 0x2 is not
        // set.
        super.requestRebind();
    }
    @android.support.annotation.Nullable
    public ProductEditSceneViewModel getViewModel() {
        return viewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observables are ever registered, so no field change can need a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and clearing under the lock lets a setViewModel call that races with this pass
        // leave its bit for the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.VelriTra.douxi.ui.work.model.ProductEditSceneViewModel viewModel = this.viewModel;
        // The listener is attached only on a full refresh; it reads this.viewModel on each click,
        // so a later model change needs no re-attach.
        if ((dirtyFlags & 0x2L) != 0) {

            this.submitButton.setOnClickListener(mCallback4);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // The model is read at click time; with none set the click is ignored.
        com.VelriTra.douxi.ui.work.model.ProductEditSceneViewModel viewModel = this.viewModel;
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;


        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {



            // Handling of the submit action rests with the model's fireSceneEvent; this binding
            // passes no view or argument along.
            viewModel.fireSceneEvent();
        }
    }
    @android.support.annotation.NonNull
    public static ProductEditSceneBinding inflate(@android.support.annotation.NonNull LayoutInflater inflater, @android.support.annotation.Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @android.support.annotation.NonNull
    public static ProductEditSceneBinding inflate(@android.support.annotation.NonNull LayoutInflater inflater, @android.support.annotation.Nullable ViewGroup root, boolean attachToRoot, @android.support.annotation.Nullable android.databinding.DataBindingComponent bindingComponent) {
        // DataBindingUtil chooses this binding class from the layout id and tags the inflated root
        // so the bind check below passes.
        return android.databinding.DataBindingUtil.<ProductEditSceneBinding>inflate(inflater, com.VelriTra.douxi.R.layout.dx_act_product_edit_scene, root, attachToRoot, bindingComponent);
    }
    @android.support.annotation.NonNull
    public static ProductEditSceneBinding inflate(@android.support.annotation.NonNull LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @android.support.annotation.NonNull
    public static ProductEditSceneBinding inflate(@android.support.annotation.NonNull LayoutInflater inflater, @android.support.annotation.Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflates with no parent, so the root gets no parent layout params, and then goes through
        // the tag check in bind.
        return bind(inflater.inflate(com.VelriTra.douxi.R.layout.dx_act_product_edit_scene, null, false), bindingComponent);
    }
    @android.support.annotation.NonNull
    public static ProductEditSceneBinding bind(@android.support.annotation.NonNull View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @android.support.annotation.NonNull
    public static ProductEditSceneBinding bind(@android.support.annotation.NonNull View view, @android.support.annotation.Nullable android.databinding.DataBindingComponent bindingComponent) {
        // The root tag marks a view inflated from dx_act_product_edit_scene; any other tag,
        // including none, throws before any view slot is cast.
        if (!"layout/dx_act_product_edit_scene_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ProductEditSceneBinding(bindingComponent, view);
    }
}
