/*
 * Binds a list of custom faces from a ScriptInputViewModel to a RecyclerView inside a
 * SmartRefreshLayout. setViewModel and changes of the registered face list only set bits in
 * mDirtyFlags and schedule a rebind. executeBindings then reads getFaceList() from the view model,
 * registers it in the single observable slot, and hands it to BindingAdapters.bindRecyclerItems.
 */
package com.VelriTra.douxi.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ObservableList;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.VelriTra.douxi.R;
import com.VelriTra.douxi.core.resource.CustomFaceInfo;
import com.VelriTra.douxi.ui.base.BindingAdapters;
import com.VelriTra.douxi.ui.work.model.ScriptInputViewModel;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class ScriptInputCustomFaceBinding extends ViewDataBinding {
    @android.support.annotation.Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @android.support.annotation.Nullable
    private static final SparseIntArray sViewsWithIds = null;
    /**
     * Starts with all bits set; the constructor's invalidateAll resets it to the full-rebind bit
     * 0x4.
     */
    private long mDirtyFlags = -1L;
    @android.support.annotation.Nullable
    private ScriptInputViewModel viewModel;
    @android.support.annotation.NonNull
    public final RecyclerView recyclerView;
    @android.support.annotation.NonNull
    public final SmartRefreshLayout smartRefreshLayout;

    public ScriptInputCustomFaceBinding(@android.support.annotation.NonNull DataBindingComponent bindingComponent, @android.support.annotation.NonNull View root) {
        // One observable slot (0), used for the face list.
        super(bindingComponent, root, 1);
        // Two binding slots: the root refresh layout at 0 and the RecyclerView at 1; there are no
        // includes or id-only views.
        final Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.smartRefreshLayout = (SmartRefreshLayout) bindings[0];
        this.smartRefreshLayout.setTag(null);
        this.recyclerView = (RecyclerView) bindings[1];
        this.recyclerView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 is the full-rebind bit, covered by the 0x7 mask in executeBindings.
                mDirtyFlags = 0x4L;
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
        // Unknown ids return false so the caller can tell the variable does not belong to this
        // layout.
        boolean variableSet = true;
        // 58: id of the "viewModel" variable
        if (58 == variableId) {
            setViewModel((ScriptInputViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(@android.support.annotation.Nullable ScriptInputViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized(this) {
            // Bit 0x2 marks a new view model; notifyPropertyChanged(58) tells observers of this
            // binding and requestRebind schedules executeBindings.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(58);
        super.requestRebind();
    }
    @android.support.annotation.Nullable
    public ScriptInputViewModel getViewModel() {
        return viewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only slot 0 exists; any other slot returns false and causes no rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeDataList((ObservableList<CustomFaceInfo>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeDataList(ObservableList<CustomFaceInfo> DataList, int fieldId) {
        // 0: change of the whole object
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Copying and clearing the flags under the lock lets changes made during the pass set
            // bits for the next one.
            mDirtyFlags = 0;
        }
        // Stays null when there is no view model, so the RecyclerView is handed null in that case.
        ObservableList<CustomFaceInfo> dataListViewModelDataList = null;
        ScriptInputViewModel viewModel = this.viewModel;

        // 0x7 covers all three bits, so a new view model, a changed list or a full rebind each
        // reads the list again.
        if ((dirtyFlags & 0x7L) != 0) {



            if (viewModel != null) {
                // read viewModel.dataList
                dataListViewModelDataList = viewModel.getFaceList();
            }
            // Registers the current list in slot 0 and replaces the previous one; null removes the
            // registration, so an old list stops triggering rebinds.
            updateRegistration(0, dataListViewModelDataList);
        }
        if ((dirtyFlags & 0x7L) != 0) {

            // Uses the same mask as the read above, so every list that is read is also applied.
            BindingAdapters.bindRecyclerItems(this.recyclerView, dataListViewModelDataList);
        }
    }
    @android.support.annotation.NonNull
    public static ScriptInputCustomFaceBinding inflate(@android.support.annotation.NonNull LayoutInflater inflater, @android.support.annotation.Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @android.support.annotation.NonNull
    public static ScriptInputCustomFaceBinding inflate(@android.support.annotation.NonNull LayoutInflater inflater, @android.support.annotation.Nullable ViewGroup root, boolean attachToRoot, @android.support.annotation.Nullable DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates view_script_input_custom_face and creates this binding for its
        // root.
        return DataBindingUtil.<ScriptInputCustomFaceBinding>inflate(inflater, R.layout.view_script_input_custom_face, root, attachToRoot, bindingComponent);
    }
    @android.support.annotation.NonNull
    public static ScriptInputCustomFaceBinding inflate(@android.support.annotation.NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @android.support.annotation.NonNull
    public static ScriptInputCustomFaceBinding inflate(@android.support.annotation.NonNull LayoutInflater inflater, @android.support.annotation.Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent and without attaching, then goes through the tag-checked bind
        // path.
        return bind(inflater.inflate(R.layout.view_script_input_custom_face, null, false), bindingComponent);
    }
    @android.support.annotation.NonNull
    public static ScriptInputCustomFaceBinding bind(@android.support.annotation.NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @android.support.annotation.NonNull
    public static ScriptInputCustomFaceBinding bind(@android.support.annotation.NonNull View view, @android.support.annotation.Nullable DataBindingComponent bindingComponent) {
        // Only a view tagged "layout/view_script_input_custom_face_0" is accepted; any other view,
        // including one with no tag, gives a RuntimeException.
        if (!"layout/view_script_input_custom_face_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ScriptInputCustomFaceBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): viewModel.dataList
        flag 1 (0x2L): viewModel
        flag 2 (0x4L): null
    flag mapping end*/
}
