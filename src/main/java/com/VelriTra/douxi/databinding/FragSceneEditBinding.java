/*
 * Binds the scene-editing layout to a SceneEditViewModel through the Android data binding library,
 * showing a ScriptScene's place, times, description and dialog list. Setting the view model, or a
 * change reported by the observed scene, sets a bit in mDirtyFlags and requests a rebind.
 * executeBindings then reads and clears those bits, reads the scene again, and applies text and
 * visibility. An empty place or times value shows an edit icon in place of the text, and an empty
 * dialog list hides its RecyclerView. Five click listeners share one handler, which maps their ids
 * to fireDialogEvent, fireUpdate or fireSceneEvent on the view model.
 */
package com.VelriTra.douxi.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.generated.callback.OnClickListener;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.VelriTra.douxi.R;
import com.VelriTra.douxi.core.work.script.ScriptDialog;
import com.VelriTra.douxi.core.work.script.ScriptScene;
import com.VelriTra.douxi.ui.base.BindingAdapters;
import com.VelriTra.douxi.ui.work.model.SceneEditViewModel;

import java.util.List;

public class FragSceneEditBinding extends ViewDataBinding implements OnClickListener.Listener {
    @Nullable
    private static final IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // These five ids have no binding expressions; mapBindings puts them in slots 8 to 12,
        // after the root and the bound views in slots 0 to 7.
        sViewsWithIds.put(R.id.frag_scene_edit_sv, 8);
        sViewsWithIds.put(R.id.frag_scene_edit_cl, 9);
        sViewsWithIds.put(R.id.divider_line, 10);
        sViewsWithIds.put(R.id.recap, 11);
        sViewsWithIds.put(R.id.info, 12);
    }

    @NonNull
    public final ConstraintLayout clDescription;
    @NonNull
    public final View dividerLine;
    @NonNull
    private final ImageView ivEditPlace;
    @NonNull
    private final ImageView ivEditTimes;
    @NonNull
    public final ImageView ivRecap;
    @NonNull
    public final RecyclerView rvDialogs;
    @NonNull
    public final ConstraintLayout sceneEditCl;
    @NonNull
    public final NestedScrollView sceneEditSv;
    @NonNull
    public final TextView tvInfo;
    @NonNull
    public final TextView tvOutline;
    @NonNull
    public final TextView tvPlace;
    @NonNull
    public final TextView tvTime;
    @Nullable
    private final View.OnClickListener mCallback2;
    @Nullable
    private final View.OnClickListener mCallback3;
    @Nullable
    private final View.OnClickListener mCallback1;
    @Nullable
    private final View.OnClickListener mCallback4;
    @NonNull
    private final LinearLayout rootLayout;
    @Nullable
    private final View.OnClickListener mCallback5;
    // bit 0: scene changed, bit 1: view model changed, bit 2: full rebind
    private long mDirtyFlags;
    @Nullable
    private SceneEditViewModel viewModel;

    public FragSceneEditBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The 1 is the number of observable local fields: the ScriptScene tracked under local id
        // 0.
        super(bindingComponent, root, 1);
        this.mDirtyFlags = -1;
        // Each view is read from a fixed slot of the 13. For example, slot 1 is tvPlace and slot 2
        // is ivEditPlace, the pair whose visibility follows the place text.
        final Object[] bindings = mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds);
        rvDialogs = (RecyclerView) bindings[7];
        rvDialogs.setTag(null);
        // Views found only by id keep their tags; bound views have theirs cleared once mapBindings
        // has found them.
        dividerLine = (View) bindings[10];
        sceneEditCl = (ConstraintLayout) bindings[9];
        sceneEditSv = (NestedScrollView) bindings[8];
        tvOutline = (TextView) bindings[6];
        tvOutline.setTag(null);
        tvInfo = (TextView) bindings[12];
        rootLayout = (LinearLayout) bindings[0];
        rootLayout.setTag(null);
        ivEditPlace = (ImageView) bindings[2];
        ivEditPlace.setTag(null);
        ivEditTimes = (ImageView) bindings[4];
        ivEditTimes.setTag(null);
        tvPlace = (TextView) bindings[1];
        tvPlace.setTag(null);
        ivRecap = (ImageView) bindings[11];
        clDescription = (ConstraintLayout) bindings[5];
        clDescription.setTag(null);
        tvTime = (TextView) bindings[3];
        tvTime.setTag(null);
        // setRootTag attaches this binding to the root view after every slot has been read.
        setRootTag(root);
        // Callback ids pick the action in _internalCallbackOnClick. Ids 1 (tvPlace) and 2
        // (ivEditPlace) both call fireDialogEvent (the place input), and ids 3 (tvTime) and 4
        // (ivEditTimes) both call fireUpdate (the times picker). Id 5 (clDescription) calls fireSceneEvent.
        mCallback2 = new OnClickListener(this, 2);
        mCallback5 = new OnClickListener(this, 5);
        mCallback3 = new OnClickListener(this, 3);
        mCallback1 = new OnClickListener(this, 1);
        mCallback4 = new OnClickListener(this, 4);
        // invalidateAll replaces the initial -1 with bit 4 and schedules the first pass, which
        // installs all five listeners and fills every view.
        invalidateAll();
    }

    @NonNull
    public static FragSceneEditBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragSceneEditBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return DataBindingUtil.<FragSceneEditBinding>inflate(inflater, R.layout.frag_scene_edit, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static FragSceneEditBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragSceneEditBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflating with a null parent and attachToRoot false gives a detached view, which bind
        // then checks by its tag.
        return bind(inflater.inflate(R.layout.frag_scene_edit, null, false), bindingComponent);
    }

    @NonNull
    public static FragSceneEditBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragSceneEditBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Only a root tagged with exactly this layout's tag is accepted; any other view, including
        // one with no tag, throws instead of being bound to the wrong tree.
        if (!"layout/frag_scene_edit_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragSceneEditBinding(bindingComponent, view);
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Only bit 4 is left, and it passes both masks in executeBindings (7 and 4), so text,
            // visibility, color and listeners are all applied.
            mDirtyFlags = 4;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Stays true from any change until executeBindings clears the flags.
            if (mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // 54 is the variable id for viewModel; any other id returns false, so the caller knows
        // this layout has no such variable.
        if (54 == variableId) {
            setViewModel((SceneEditViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setViewModel(@Nullable SceneEditViewModel ViewModel) {
        this.viewModel = ViewModel;
        synchronized (this) {
            // Bit 1 makes the next pass read the scene again from this view model;
            // notifyPropertyChanged(54) tells observers of this binding that the variable changed.
            mDirtyFlags |= 2;
        }
        notifyPropertyChanged(54);
        super.requestRebind();
    }

    @Nullable
    public SceneEditViewModel getViewModel() {
        return viewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                // Local id 0 is the ScriptScene registered in executeBindings, which is why the
                // object is cast to that type.
                return onSceneChanged((ScriptScene) object, fieldId);
        }
        return false;
    }

    private boolean onSceneChanged(ScriptScene Scene, int fieldId) {
        switch (fieldId) {
            case 0: {
                // Only property id 0 marks the scene dirty; change reports for any other property
                // id return false and schedule no rebind.
                synchronized (this) {
                    mDirtyFlags |= 1;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Flags are copied and cleared under the lock, so a change reported during this pass
            // sets fresh bits for the next one instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ScriptScene scene = null;
        String sceneTimes = null;
        List<ScriptDialog> sceneDialog = null;
        String sceneDescription = null;
        String scenePlace = null;
        int rvDialogsVisibility = 0;
        int ivEditPlaceVisibility = 0;
        int ivEditTimesVisibility = 0;
        int tvPlaceVisibility = 0;
        int tvTimeVisibility = 0;
        SceneEditViewModel viewModel = this.viewModel;

        if ((dirtyFlags & 7) != 0) {

            // Any of bits 0 to 2 causes the scene to be read again, because every bound value here
            // comes from it.
            if ((dirtyFlags & 7) != 0) {

                if (viewModel != null) {
                    scene = viewModel.getScene();
                }
                // updateRegistration observes the current scene under local id 0 so its change
                // reports reach onFieldChange. With a null view model, the scene and all four
                // values stay null.
                updateRegistration(0, scene);

                if (scene != null) {
                    sceneTimes = scene.getTimes();
                    sceneDialog = scene.getDialog();
                    sceneDescription = scene.getDescription();
                    scenePlace = scene.getPlace();
                }
            }

            // Null strings and lists count as empty. For example, place "Hall", times "" and three
            // dialogs give placeLength 4, timesLength 0 and dialogSize 3, so hasPlace and
            // hasDialogs are true and hasTimes is false.
            int timesLength = sceneTimes != null ? sceneTimes.length() : 0;
            int dialogSize = sceneDialog != null ? sceneDialog.size() : 0;
            int placeLength = scenePlace != null ? scenePlace.length() : 0;
            boolean hasTimes = timesLength > 0;
            boolean hasDialogs = dialogSize > 0;
            boolean hasPlace = placeLength > 0;

            if ((dirtyFlags & 7) != 0) {
                if (hasTimes) {
                    dirtyFlags = dirtyFlags | 0x10 | 0x1000;
                } else {
                    dirtyFlags = dirtyFlags | 8 | 0x800;
                }
            }
            if ((dirtyFlags & 7) != 0) {
                if (hasDialogs) {
                    dirtyFlags |= 0x100;
                } else {
                    dirtyFlags |= 0x80;
                }
            }
            if ((dirtyFlags & 7) != 0) {
                if (hasPlace) {
                    dirtyFlags = dirtyFlags | 0x40 | 0x400;
                } else {
                    dirtyFlags = dirtyFlags | 0x20 | 0x200;
                }
            }

            // In that example, tvPlace is VISIBLE with ivEditPlace GONE, tvTime is GONE with
            // ivEditTimes VISIBLE, and rvDialogs is VISIBLE. An empty place makes tvPlace
            // INVISIBLE rather than GONE, so it keeps its space in the layout, unlike tvTime.
            ivEditPlaceVisibility = hasPlace ? View.GONE : View.VISIBLE;
            ivEditTimesVisibility = hasTimes ? View.GONE : View.VISIBLE;
            tvTimeVisibility = hasTimes ? View.VISIBLE : View.GONE;
            rvDialogsVisibility = hasDialogs ? View.VISIBLE : View.GONE;
            tvPlaceVisibility = hasPlace ? View.VISIBLE : View.INVISIBLE;
        }

        if ((dirtyFlags & 7) != 0) {
            // Text and items are set even when the values are null or empty; the visibilities
            // computed above decide what actually shows.
            this.rvDialogs.setVisibility(rvDialogsVisibility);
            BindingAdapters.bindRecyclerItems(this.rvDialogs, sceneDialog);
            TextViewBindingAdapter.setText(this.tvOutline, sceneDescription);
            this.ivEditPlace.setVisibility(ivEditPlaceVisibility);
            this.ivEditTimes.setVisibility(ivEditTimesVisibility);
            TextViewBindingAdapter.setText(this.tvPlace, scenePlace);
            this.tvPlace.setVisibility(tvPlaceVisibility);
            TextViewBindingAdapter.setText(this.tvTime, sceneTimes);
            this.tvTime.setVisibility(tvTimeVisibility);
        }
        if ((dirtyFlags & 4) != 0) {
            // The fixed outline color and the five listeners are applied only on a full rebind.
            // The handlers read this.viewModel at click time, so a new view model needs no new
            // listeners.
            this.tvOutline.setTextColor(getColorFromResource(this.tvOutline, R.color.black));
            this.ivEditPlace.setOnClickListener(mCallback2);
            this.ivEditTimes.setOnClickListener(mCallback4);
            this.tvPlace.setOnClickListener(mCallback1);
            this.clDescription.setOnClickListener(mCallback5);
            this.tvTime.setOnClickListener(mCallback3);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        // Each case reads the view model field once into a local and ignores the click when it is
        // null, so a click before setViewModel does nothing.
        switch (sourceId) {
            case 2: {
                SceneEditViewModel viewModel = this.viewModel;
                boolean viewModelJavaLangObjectNull = false;

                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {

                    viewModel.fireDialogEvent();
                }
                break;
            }
            case 5: {
                SceneEditViewModel viewModel = this.viewModel;
                boolean viewModelJavaLangObjectNull = false;

                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {

                    viewModel.fireSceneEvent();
                }
                break;
            }
            case 3: {
                SceneEditViewModel viewModel = this.viewModel;
                boolean viewModelJavaLangObjectNull = false;

                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {

                    viewModel.fireUpdate();
                }
                break;
            }
            case 1: {
                SceneEditViewModel viewModel = this.viewModel;
                boolean viewModelJavaLangObjectNull = false;

                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {

                    viewModel.fireDialogEvent();
                }
                break;
            }
            case 4: {
                SceneEditViewModel viewModel = this.viewModel;
                boolean viewModelJavaLangObjectNull = false;

                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {

                    viewModel.fireUpdate();
                }
                break;
            }
        }
    }
}
