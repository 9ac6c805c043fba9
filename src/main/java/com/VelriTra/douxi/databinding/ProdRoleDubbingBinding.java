/*
 * Binds a fragment layout to a ProdRoleDubbingViewModel and keeps its RecyclerView showing the
 * view model's list of AudioTimeLine items. A 64-bit dirty mask records what changed: the list
 * contents, the view model reference, or a full invalidation. setViewModel, onFieldChange and
 * invalidateAll set bits and ask for a rebind, and executeBindings later consumes the mask under a
 * lock. It then re-registers a listener on the current list and hands that list to
 * BindingAdapters.bindRecyclerItems. The static inflate and bind factories both end in the
 * constructor, which maps the views once.
 */
package com.VelriTra.douxi.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ObservableArrayList;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.VelriTra.douxi.R;
import com.VelriTra.douxi.core.work.audio.AudioTimeLine;
import com.VelriTra.douxi.ui.base.BindingAdapters;
import com.VelriTra.douxi.ui.work.customview.DubbingStartBtn;
import com.VelriTra.douxi.ui.work.model.ProdRoleDubbingViewModel;
import com.kyleduo.switchbutton.SwitchButton;

public class ProdRoleDubbingBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps layout view ids to their slot in the array built by mapBindings; slots 0 and 1 are
     * missing here because the root and the list are found through their binding tags instead.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    public final View bottomCover;
    @NonNull
    public final ImageButton backButton;
    @NonNull
    public final ImageButton toneButton;
    @NonNull
    public final View divider;
    @NonNull
    public final ImageButton playButton;
    @NonNull
    public final RecyclerView audioList;
    @NonNull
    private final ConstraintLayout rootLayout;
    @NonNull
    public final SwitchButton autoSwitch;
    @NonNull
    public final TabLayout tabLayout;
    @NonNull
    public final DubbingStartBtn startButton;
    @Nullable
    private ProdRoleDubbingViewModel viewModel;

    static {
        SparseIntArray sparseIntArray;
        sparseIntArray = new SparseIntArray();
        sViewsWithIds = sparseIntArray;
        // Each slot number here must match the index and cast used for that view in the
        // constructor, or the wrong view gets cast.
        sparseIntArray.put(R.id.frag_role_dubbing_ib_back, 2);
        sViewsWithIds.put(R.id.frag_role_dubbing_tl, 3);
        sViewsWithIds.put(R.id.frag_role_dubbing_switch_auto, 4);
        sViewsWithIds.put(R.id.frag_role_dubbing_divider, 5);
        sViewsWithIds.put(R.id.frag_role_dubbing_bottom_cover, 6);
        sViewsWithIds.put(R.id.frag_role_dubbing_ib_play, 7);
        sViewsWithIds.put(R.id.frag_role_dubbing_ib_start, 8);
        sViewsWithIds.put(R.id.frag_role_dubbing_ib_tone, 9);
    }

    /**
     * Bit 0x1 means the observed list changed, 0x2 means a new view model was set, and 0x4 means
     * everything was invalidated; starting at -1 sets every bit until the constructor's
     * invalidateAll replaces it.
     */
    private long mDirtyFlags = -1;

    public ProdRoleDubbingBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The 1 reserves a single observable slot, local field id 0, which updateRegistration
        // later fills with the view model's list.
        super(bindingComponent, root, 1);
        // Creates 10 slots, from 0 for the root to 9 for the tone button, so indexes 2 to 9 come
        // from sViewsWithIds.
        Object[] bindings = mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds);
        this.bottomCover = (View) bindings[6];
        this.backButton = (ImageButton) bindings[2];
        this.toneButton = (ImageButton) bindings[9];
        this.divider = (View) bindings[5];
        this.playButton = (ImageButton) bindings[7];
        this.audioList = (RecyclerView) bindings[1];
        // Clears the binding tag once the view has been found, so the tag no longer sits on the
        // view.
        this.audioList.setTag(null);
        this.autoSwitch = (SwitchButton) bindings[4];
        this.tabLayout = (TabLayout) bindings[3];
        this.startButton = (DubbingStartBtn) bindings[8];
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Forces the first executeBindings to run with bit 0x4 even if no view model is ever set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Plain assignment rather than OR, because 0x4 alone already satisfies every mask
            // check in executeBindings.
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only variable id 38 is accepted; any other id returns false so the caller knows this
        // layout has no such variable.
        if (38 == variableId) {
            setViewModel((ProdRoleDubbingViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setViewModel(@Nullable ProdRoleDubbingViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(38);
        // Sets bit 0x2 and requests a rebind, so the list is read again from the new view model,
        // or cleared if it is null.
        super.requestRebind();
    }

    @Nullable
    public ProdRoleDubbingViewModel getViewModel() {
        return viewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onListChanged((ObservableArrayList<AudioTimeLine>) object, fieldId);
        }
        return false;
    }
    private boolean onListChanged(ObservableArrayList<AudioTimeLine> viewModelItemList, int fieldId) {
        // Only field id 0 marks bit 0x1; returning true reports the change as relevant, while any
        // other field id is ignored.
        if (fieldId == 0) {
            synchronized (this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Takes the mask and zeroes it inside the lock, so a change arriving while binding
            // runs sets fresh bits for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ObservableArrayList<AudioTimeLine> viewModelItemList = null;
        ProdRoleDubbingViewModel viewModel = this.viewModel;
        // Mask 0x7 covers all three bits; for example, a list change alone gives 0x1 & 0x7 = 1,
        // which is nonzero, so the list is read again.
        if ((dirtyFlags & 0x7L) != 0) {

                if (viewModel != null) {
                    // read viewModel.itemList
                    viewModelItemList = viewModel.getItemList();
                }
                // Swaps the listener in slot 0 to the current list, which may be null when there
                // is no view model, so changes to an old list stop marking this binding dirty.
                updateRegistration(0, viewModelItemList);
        }
        if ((dirtyFlags & 0x7L) != 0) {
            BindingAdapters.bindRecyclerItems(this.audioList, viewModelItemList);
        }
    }
    @NonNull
    public static ProdRoleDubbingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ProdRoleDubbingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (ProdRoleDubbingBinding)DataBindingUtil.<ProdRoleDubbingBinding>inflate(inflater, R.layout.frag_product_role_dubbing, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ProdRoleDubbingBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ProdRoleDubbingBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.frag_product_role_dubbing, null, false), bindingComponent);
    }
    @NonNull
    public static ProdRoleDubbingBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ProdRoleDubbingBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The root must carry the tag this layout stamps on it; any other view is rejected before
        // casting its children.
        if (!"layout/frag_product_role_dubbing_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ProdRoleDubbingBinding(bindingComponent, view);
    }

}
