/*
 * Gives typed access to the views of the dx_frag_pro_edit_scene layout and holds a
 * ProductEditSceneFragViewModel. No view is driven by binding expressions: executeBindings only
 * clears the dirty bits, and setViewModel only stores the reference, so views change only through
 * the public fields. The constructor maps the root and eighteen id-tagged views into a
 * nineteen-slot array, then casts each slot to its field. The static inflate and bind methods wrap
 * a view whose tag names this layout.
 */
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
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.VelriTra.douxi.R;
import com.VelriTra.douxi.ui.work.customview.CustomLongPressStartBtn;
import com.VelriTra.douxi.ui.work.customview.CustomRecordProgressBar;
import com.VelriTra.douxi.ui.work.model.ProductEditSceneFragViewModel;

public class ProEditSceneFragBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Each view id maps to its slot in the mapBindings array; the table uses slots 1 through
        // 18, and slot 0 holds the root.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.frag_pro_edit_scene_record_show_panel, 1);
        sViewsWithIds.put(R.id.frag_pro_edit_scene_record_progress, 2);
        sViewsWithIds.put(R.id.frag_pro_edit_scene_time_begin, 3);
        sViewsWithIds.put(R.id.frag_pro_edit_scene_time_progress, 4);
        sViewsWithIds.put(R.id.frag_pro_edit_scene_time_end, 5);
        sViewsWithIds.put(R.id.frag_pro_edit_scene_take_photo, 6);
        sViewsWithIds.put(R.id.frag_pro_edit_scene_voice_ll, 7);
        sViewsWithIds.put(R.id.frag_pro_edit_scene_voice_tv, 8);
        sViewsWithIds.put(R.id.frag_pro_edit_scene_voice_iv, 9);
        sViewsWithIds.put(R.id.frag_pro_edit_scene_control_panel, 10);
        sViewsWithIds.put(R.id.frag_pro_edit_scene_control_rl, 11);
        sViewsWithIds.put(R.id.frag_pro_edit_scene_video_fl, 12);
        sViewsWithIds.put(R.id.frag_pro_edit_scene_video, 13);
        sViewsWithIds.put(R.id.frag_pro_edit_scene_pic_fl, 14);
        sViewsWithIds.put(R.id.frag_pro_edit_scene_pic, 15);
        sViewsWithIds.put(R.id.frag_pro_edit_scene_name_video, 16);
        sViewsWithIds.put(R.id.frag_pro_edit_scene_name_pic, 17);
        sViewsWithIds.put(R.id.frag_pro_edit_scene_delete, 18);
    }

    @NonNull
    public final RelativeLayout controlPanel;
    @NonNull
    public final RelativeLayout controlLayout;
    @NonNull
    public final ImageView deleteImage;
    @NonNull
    public final TextView picNameText;
    @NonNull
    public final TextView videoNameText;
    @NonNull
    public final Button picButton;
    @NonNull
    public final FrameLayout picLayout;
    @NonNull
    public final RelativeLayout recordProgressLayout;
    @NonNull
    public final FrameLayout recordShowPanel;
    @NonNull
    public final ImageView takePhotoImage;
    @NonNull
    public final TextView timeBeginText;
    @NonNull
    public final TextView timeEndText;
    @NonNull
    public final CustomRecordProgressBar recordProgressBar;
    @NonNull
    public final CustomLongPressStartBtn videoButton;
    @NonNull
    public final FrameLayout videoLayout;
    @NonNull
    public final ImageView voiceImage;
    @NonNull
    public final LinearLayout voiceLayout;
    @NonNull
    public final TextView voiceText;
    @NonNull
    private final LinearLayout rootLayout;

    @Nullable
    private ProductEditSceneFragViewModel viewModel;

    /**
     * Reset to 0x2 by invalidateAll in the constructor; nothing else sets a bit.
     */
    private long dirtyFlags = -1;

    public ProEditSceneFragBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Zero observed-field slots, because no observable value is bound here.
        super(bindingComponent, root, 0);
        // The size 19 is the eighteen id slots plus the root; a new entry in the table would need
        // a larger size and a matching field.
        Object[] bindings = mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds);
        // Views found by id keep their tags; only the root's binding tag is cleared below.
        this.controlPanel = (RelativeLayout) bindings[10];
        this.controlLayout = (RelativeLayout) bindings[11];
        this.deleteImage = (ImageView) bindings[18];
        this.picNameText = (TextView) bindings[17];
        this.videoNameText = (TextView) bindings[16];
        this.picButton = (Button) bindings[15];
        this.picLayout = (FrameLayout) bindings[14];
        this.recordProgressLayout = (RelativeLayout) bindings[2];
        this.recordShowPanel = (FrameLayout) bindings[1];
        this.takePhotoImage = (ImageView) bindings[6];
        this.timeBeginText = (TextView) bindings[3];
        this.timeEndText = (TextView) bindings[5];
        this.recordProgressBar = (CustomRecordProgressBar) bindings[4];
        this.videoButton = (CustomLongPressStartBtn) bindings[13];
        this.videoLayout = (FrameLayout) bindings[12];
        this.voiceImage = (ImageView) bindings[9];
        this.voiceLayout = (LinearLayout) bindings[7];
        this.voiceText = (TextView) bindings[8];
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Clears the -1 start value to 0x2; the rebind that follows finds no bindings to apply.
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
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Id 41 is the only one recognized; other ids return false, and a value of the wrong type
        // throws ClassCastException on the cast.
        if (41 == variableId) {
            setViewModel((ProductEditSceneFragViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * Only stores the reference: no dirty bit, no notification and no rebind request, so no view
     * reacts to a new view model.
     */
    public void setViewModel(@Nullable ProductEditSceneFragViewModel ViewModel) {
        this.viewModel = ViewModel;
    }

    /**
     * Returns null until setViewModel gets a non-null value.
     */
    @Nullable
    public ProductEditSceneFragViewModel getViewModel() {
        return viewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Taking and zeroing the flags is the whole pass; hasPendingBindings reports false
        // afterward.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }

    @NonNull
    public static ProEditSceneFragBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Adds the default binding component and delegates to the four-argument overload.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ProEditSceneFragBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // DataBindingUtil picks the class from the layout id, so the cast depends on this layout
        // mapping to this class.
        return (ProEditSceneFragBinding)
                DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.dx_frag_pro_edit_scene, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static ProEditSceneFragBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ProEditSceneFragBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates detached from any parent, then validates and wraps the view through bind.
        return bind(inflater.inflate(R.layout.dx_frag_pro_edit_scene, null, false), bindingComponent);
    }

    @NonNull
    public static ProEditSceneFragBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ProEditSceneFragBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // A root tag other than this layout's name raises a RuntimeException that reports the tag
        // found.
        if (!"layout/dx_frag_pro_edit_scene_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ProEditSceneFragBinding(bindingComponent, view);
    }
}
