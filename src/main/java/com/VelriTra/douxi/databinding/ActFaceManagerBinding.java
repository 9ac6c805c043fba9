/*
 * Binds the face manager screen's views to a FaceManagerViewModel and tracks three of its
 * observables: a manager-mode boolean, the face list and a has-selection boolean. Setting the view
 * model, or a change reported through onFieldChange, sets a bit in mDirtyFlags and requests a
 * rebind. executeBindings then snapshots and clears those bits and recomputes only the view groups
 * whose bits are set. Instances come from the static inflate and bind factories.
 */
package com.VelriTra.douxi.databinding;

import android.content.res.Resources;
import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableList;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.VelriTra.douxi.core.resource.CustomFaceInfo;
import com.VelriTra.douxi.ui.base.BindingAdapters;
import com.VelriTra.douxi.ui.work.model.FaceManagerViewModel;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.devio.takephoto.R;

public class ActFaceManagerBinding extends ViewDataBinding {


    /**
     * There are no included layouts. sViewsWithIds gives the views that have ids but no binding
     * expressions their fixed slots 5 to 8 in the array that mapBindings returns.
     */
    private static final IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 5);
        sViewsWithIds.put(com.VelriTra.douxi.R.id.act_face_manager_view_divider, 6);
        sViewsWithIds.put(com.VelriTra.douxi.R.id.act_face_manager_refresh, 7);
        sViewsWithIds.put(com.VelriTra.douxi.R.id.act_face_manager_sv, 8);
    }

    @NonNull
    public final Button actionButton;
    @NonNull
    public final SmartRefreshLayout refreshLayout;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final NestedScrollView scrollView;
    @NonNull
    public final TextView hintText;
    @NonNull
    public final View divider;
    @NonNull
    private final ConstraintLayout rootLayout;
    @NonNull
    private final android.view.View emptyView;
    @NonNull public final Toolbar toolbar;

    /**
     * Bits of pending work: 0x1 manager mode changed, 0x2 face list changed, 0x4 has-selection
     * changed, 0x8 view model replaced, 0x10 full invalidation. The field starts as all ones, but
     * the constructor's invalidateAll call resets it to 0x10.
     */
    private long mDirtyFlags = -1L;

    @Nullable
    private FaceManagerViewModel viewModel;

    public ActFaceManagerBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The 3 reserves listener slots 0 to 2 for the three observables registered in
        // executeBindings.
        super(bindingComponent, root, 3);
        // 9 is the total number of view slots: 0 to 4 are the views tagged by the layout, and 5 to
        // 8 come from sViewsWithIds.
        final Object[] bindings = mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds);
        this.actionButton = (Button) bindings[1];
        // The tagged views in slots 0 to 4 get their tag cleared once they are mapped; the
        // id-mapped views in slots 5 to 8 keep theirs.
        this.actionButton.setTag(null);
        this.refreshLayout = (SmartRefreshLayout) bindings[7];
        this.recyclerView = (RecyclerView) bindings[2];
        this.recyclerView.setTag(null);
        this.scrollView = (NestedScrollView) bindings[8];
        this.hintText = (TextView) bindings[4];
        this.hintText.setTag(null);
        this.divider = (View) bindings[6];
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.emptyView = (android.view.View) bindings[3];
        this.emptyView.setTag(null);
        this.toolbar = (Toolbar) bindings[5];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This assigns rather than ORs. 0x10 falls inside every group mask used in
                // executeBindings (0x19, 0x1a, 0x1c), so each group is recomputed anyway.
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, including the 0x10 left by the constructor before the first pass, means
            // a rebind is still owed.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 12 is the binding id of the view model variable
        if (12 == variableId) {
            setViewModel((FaceManagerViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setViewModel(@Nullable FaceManagerViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized(this) {
            // Bit 0x8 lies in all three group masks, so a new view model re-reads every observable
            // and re-registers the listeners on its instances. A null view model is allowed;
            // executeBindings then falls back to false and null values.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }
    @Nullable
    public FaceManagerViewModel getViewModel() {
        return viewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot passed to updateRegistration in executeBindings: 0 manager
        // mode, 1 face list, 2 has-selection. Returning true tells the base class that a rebind is
        // needed.
        switch (localFieldId) {
            case 0 :
                return onStateChanged((ObservableBoolean) object, fieldId);
            case 1 :
                return onFacesChanged((ObservableList<CustomFaceInfo>) object, fieldId);
            case 2 :
                return onFlagChanged((ObservableBoolean) object, fieldId);
        }
        return false;
    }
    private boolean onStateChanged(ObservableBoolean ViewModelState, int fieldId) {
        // Only fieldId 0, the library's id for a change of the whole observable, sets bit 0x1. Any
        // other property id returns false and causes no rebind.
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
    private boolean onFacesChanged(ObservableList<CustomFaceInfo> ViewModelFaces, int fieldId) {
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
    private boolean onFlagChanged(ObservableBoolean ViewModelHasSelection, int fieldId) {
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

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The snapshot and clear happen under the lock, so a change that arrives while this
            // pass runs sets fresh bits and is handled by a later pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        FaceManagerViewModel viewModel = this.viewModel;

        int actionTextColor = 0;
        int stateVisibility = 0;
        int hintTextColor = 0;
        String actionText = null;
        ObservableList<CustomFaceInfo> viewModelFaces = null;
        ObservableBoolean viewModelState = null;
        boolean viewModelStateValue = false;
        ObservableBoolean viewModelHasSelection = null;
        boolean hasSelection = false;

        // 0x1f is the union of all five bits. Example: if only has-selection changed, dirtyFlags
        // is 0x4, so the 0x19 and 0x1a groups are skipped and only the hint text color is
        // recomputed and set.
        if ((dirtyFlags & 0x1fL) != 0) {


            // This group runs when manager mode changed (0x1), the view model was replaced (0x8)
            // or everything was invalidated (0x10).
            if ((dirtyFlags & 0x19L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.createPlaceholderFace()
                        viewModelState = viewModel.getManagerMode();
                    }
                    // This points listener slot 0 at the current manager-mode observable, so its
                    // later changes arrive in onFieldChange with localFieldId 0. With a null view
                    // model, null is passed.
                    updateRegistration(0, viewModelState);
                    if (viewModelState != null) {
                        // read viewModel.createPlaceholderFace().get()
                        viewModelStateValue = viewModelState.get();
                    }
                if((dirtyFlags & 0x19L) != 0) {
                    if(viewModelStateValue) {
                            // These higher bits go only into the local copy and record which side
                            // of the manager-mode choice this pass took; mDirtyFlags is not
                            // touched.
                            dirtyFlags |= 0x100L;
                            dirtyFlags |= 0x400L;
                            dirtyFlags |= 0x1000L;
                    }
                    else {
                            dirtyFlags |= 0x80L;
                            dirtyFlags |= 0x200L;
                            dirtyFlags |= 0x800L;
                    }
                }


                Resources resources = this.actionButton.getResources();
                // With manager mode on, the button reads the complete string in dx_fc23. With it
                // off, or with no view model, the button reads dx_arrangement in black.
                if(viewModelStateValue) {
                        // read viewModel.createPlaceholderFace().get() ? R.string.complete : R.string.dx_arrangement
                        actionText = resources.getString(com.VelriTra.douxi.R.string.complete);
                }
                else {
                        actionText = resources.getString(com.VelriTra.douxi.R.string.dx_arrangement);
                }


                // One value is applied to both hintText and emptyView, so the two are shown and
                // hidden together.
                if(viewModelStateValue) {
                        // read viewModel.createPlaceholderFace().get() ? View.VISIBLE : View.GONE
                        stateVisibility = android.view.View.VISIBLE;
                }
                else {
                        stateVisibility = android.view.View.GONE;
                }

                if(viewModelStateValue) {
                        // read viewModel.createPlaceholderFace().get() ? R.color.dx_fc23 : R.color.black
                        actionTextColor = getColorFromResource(this.actionButton, com.VelriTra.douxi.R.color.dx_fc23);
                }
                else {
                        actionTextColor = getColorFromResource(this.actionButton, com.VelriTra.douxi.R.color.black);
                }
            }
            // This group runs for 0x2, 0x8 or 0x10. The list is not inspected here; it is only
            // registered in slot 1 and passed to the adapter helper.
            if ((dirtyFlags & 0x1aL) != 0) {


                    if (viewModel != null) {
                        // read viewModel.getFaceList()
                        viewModelFaces = viewModel.getFaceList();
                    }
                    updateRegistration(1, viewModelFaces);
            }
            // This group runs for 0x4, 0x8 or 0x10. A null view model or observable leaves
            // hasSelection false, which picks dx_fc26.
            if ((dirtyFlags & 0x1cL) != 0) {


                    if (viewModel != null) {
                        // read viewModel.hasSelection
                        viewModelHasSelection = viewModel.getHasSelection();
                    }
                    updateRegistration(2, viewModelHasSelection);
                    if (viewModelHasSelection != null) {
                        // read viewModel.hasSelection.get()
                        hasSelection = viewModelHasSelection.get();
                    }


                if((dirtyFlags & 0x1cL) != 0) {
                    if(hasSelection) {
                            dirtyFlags |= 0x40L;
                    }
                    else {
                            dirtyFlags |= 0x20L;
                    }
                }


                if(hasSelection) {
                        // read viewModel.hasSelection ? R.color.dx_fc27 : R.color.dx_fc26
                        hintTextColor = getColorFromResource(hintText, com.VelriTra.douxi.R.color.dx_fc27);
                }
                else {
                        hintTextColor = getColorFromResource(hintText, com.VelriTra.douxi.R.color.dx_fc26);
                }
            }
        }
        // Each view group is written only under the same mask that computed its values, so views
        // whose inputs did not change keep their state.
        if ((dirtyFlags & 0x19L) != 0) {

                TextViewBindingAdapter.setText(this.actionButton, actionText);
                this.actionButton.setTextColor(actionTextColor);
                this.hintText.setVisibility(stateVisibility);
                this.emptyView.setVisibility(stateVisibility);
        }
        if ((dirtyFlags & 0x1aL) != 0) {

            BindingAdapters.bindRecyclerItems(this.recyclerView, viewModelFaces);
        }
        if ((dirtyFlags & 0x1cL) != 0) {

                this.hintText.setTextColor(hintTextColor);
        }
    }
    @NonNull
    public static ActFaceManagerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActFaceManagerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (ActFaceManagerBinding)DataBindingUtil.<ActFaceManagerBinding>inflate(inflater, com.VelriTra.douxi.R.layout.dx_act_face_manager, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ActFaceManagerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActFaceManagerBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(com.VelriTra.douxi.R.layout.dx_act_face_manager, null, false), bindingComponent);
    }
    @NonNull
    public static ActFaceManagerBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActFaceManagerBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The root view must carry this layout's tag. A view from any other layout is rejected
        // with a RuntimeException before any binding is created.
        if (!"layout/dx_act_face_manager_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActFaceManagerBinding(bindingComponent, view);
    }
}
