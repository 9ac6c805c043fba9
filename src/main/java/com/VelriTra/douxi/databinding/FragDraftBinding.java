/*
 * Connects the frag_draft layout to a DraftViewModel. The view model's drafts list feeds
 * recyclerView, and emptyText shows only while that list is missing or has no items.
 * setDraftViewModel or a change reported by the list sets a bit in mDirtyFlags and asks for a
 * rebind. executeBindings later reads and clears those bits under the object's lock and recomputes
 * the views. Instances come from the inflate and bind factories, which end in the constructor. The
 * constructor's invalidateAll starts the first pass, which also applies the one-time recycler
 * orientation.
 */
package com.VelriTra.douxi.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.VelriTra.douxi.R;
import com.VelriTra.douxi.ui.work.model.DraftViewModel;

/**
 * Holds one variable, the DraftViewModel, and observes one field of it, the drafts list; it
 * registers no click callbacks.
 */
public class FragDraftBinding extends android.databinding.ViewDataBinding  {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    @android.support.annotation.NonNull
    public final android.support.v7.widget.RecyclerView recyclerView;
    @android.support.annotation.NonNull
    public final android.widget.TextView emptyText;
    @android.support.annotation.NonNull
    private final android.support.constraint.ConstraintLayout rootLayout;
    // variables
    @Nullable
    private DraftViewModel draftViewModel;

    /**
     * Takes the views from binding slots 0 (root layout), 1 (list) and 2 (empty text) and clears
     * their tags. The 1 passed to super is the number of observed fields, matching the single
     * local id 0 used by updateRegistration and onFieldChange.
     */
    public FragDraftBinding(@android.support.annotation.NonNull android.databinding.DataBindingComponent bindingComponent, @android.support.annotation.NonNull View root) {
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.recyclerView = (android.support.v7.widget.RecyclerView) bindings[1];
        this.recyclerView.setTag(null);
        this.emptyText = (android.widget.TextView) bindings[2];
        this.emptyText.setTag(null);
        this.rootLayout = (android.support.constraint.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Replaces all pending bits with just the initial-pass bit 0x4. Because 0x4 is part of mask
     * 0x7 in executeBindings, this alone also recomputes the list and the empty text, not only the
     * orientation.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    /**
     * True while any dirty bit waits, for example 0x2 after setDraftViewModel, until
     * executeBindings zeroes the field.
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
     * Handles only variable id 9, casting the value to DraftViewModel, so a value of another type
     * with id 9 throws ClassCastException. Any other id changes nothing and returns false.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (9 == variableId) {
            setDraftViewModel((DraftViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * The reference is stored before bit 0x2 is raised, so the rebind that follows reads the new
     * view model. Null is accepted and ends with no list and the empty text visible.
     */
    public void setDraftViewModel(@Nullable DraftViewModel draftViewModel) {
        this.draftViewModel = draftViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(9);
        super.requestRebind();
    }
    @Nullable
    public DraftViewModel getDraftViewModel() {
        return draftViewModel;
    }

    /**
     * Routes change events by local field id. Only id 0, the drafts list registered in
     * executeBindings, is handled, and the return value says whether a rebind is needed.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeDraftViewModelDrafts((android.databinding.ObservableList<com.VelriTra.douxi.core.work.WorkData>) object, fieldId);
        }
        return false;
    }
    /**
     * Only field id 0 raises bit 0x1 and reports a change; any other field id is ignored and
     * returns false.
     */
    private boolean onChangeDraftViewModelDrafts(android.databinding.ObservableList<com.VelriTra.douxi.core.work.WorkData> draftViewModelDrafts, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    /**
     * Snapshots and zeroes mDirtyFlags under the lock. A change that arrives during this pass then
     * sets fresh bits for a later pass instead of being cleared unseen.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // field draftViewModel
        DraftViewModel draftViewModel = this.draftViewModel;
        // field draftViewModel.drafts
        android.databinding.ObservableList<com.VelriTra.douxi.core.work.WorkData> draftViewModelDrafts = null;
        int draftViewModelDraftsSize = 0;
        boolean draftViewModelDraftsEmpty = false;

        // Mask 0x7 joins the list bit 0x1, the view model bit 0x2 and the initial bit 0x4, so any
        // one of them forces the list to be re-read.
        if ((dirtyFlags & 0x7L) != 0) {



                if (draftViewModel != null) {
                    // read draftViewModel.drafts
                    draftViewModelDrafts = draftViewModel.getDrafts();
                }
                // Ties local id 0 to the list now in use, or to null when there is no view model,
                // so later list changes reach onFieldChange as case 0.
                updateRegistration(0, draftViewModelDrafts);


                // With no view model or no list the size stays 0, so the empty text is shown. For
                // example, three drafts give size 3, empty false, and emptyText set to GONE.
                if (draftViewModelDrafts != null) {
                    // read draftViewModel.drafts.size()
                    draftViewModelDraftsSize = draftViewModelDrafts.size();
                }
            // read draftViewModel.drafts.size() == 0
            draftViewModelDraftsEmpty = (draftViewModelDraftsSize == 0);
            if((dirtyFlags & 0x7L) != 0) {
                if(draftViewModelDraftsEmpty) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }
        }
        // Both views are updated from the values just computed; a null list is handed to
        // bindRecyclerItems as it is.
        if ((dirtyFlags & 0x7L) != 0) {

            com.VelriTra.douxi.ui.base.BindingAdapters.bindRecyclerItems(this.recyclerView, draftViewModelDrafts);
            this.emptyText.setVisibility(draftViewModelDraftsEmpty ? View.VISIBLE : View.GONE);
        }
        // The orientation is set only on the initial pass or after invalidateAll, never on a later
        // list or view model change.
        if ((dirtyFlags & 0x4L) != 0) {

            com.VelriTra.douxi.ui.base.BindingAdapters.setOrientation(this.recyclerView, 1);
        }
    }

    /**
     * Uses the default binding component; the other overloads differ only in whether a parent,
     * attach choice or component is given.
     */
    @android.support.annotation.NonNull
    public static FragDraftBinding inflate(@android.support.annotation.NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * DataBindingUtil builds this binding for R.layout.frag_draft, with root and attachToRoot
     * passed through to the inflater.
     */
    @android.support.annotation.NonNull
    public static FragDraftBinding inflate(@android.support.annotation.NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (FragDraftBinding) DataBindingUtil.inflate(inflater, R.layout.frag_draft, root, attachToRoot, bindingComponent);
    }

    @android.support.annotation.NonNull
    public static FragDraftBinding inflate(@android.support.annotation.NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Inflates with no parent and without attaching, then routes the new view through bind and its
     * tag check.
     */
    @android.support.annotation.NonNull
    public static FragDraftBinding inflate(@android.support.annotation.NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.frag_draft, null, false), bindingComponent);
    }

    @android.support.annotation.NonNull
    public static FragDraftBinding bind(@android.support.annotation.NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Throws a RuntimeException quoting the tag found unless the view's tag equals
     * layout/frag_draft_0. A null tag also fails, because equals is called on the string.
     */
    @android.support.annotation.NonNull
    public static FragDraftBinding bind(@android.support.annotation.NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        if (!"layout/frag_draft_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragDraftBinding(bindingComponent, view);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): draftViewModel.drafts
        flag 1 (0x2L): draftViewModel
        flag 2 (0x4L): initial binding
        flag 3 (0x8L): draftViewModel.drafts.size() == 0 is false
        flag 4 (0x10L): draftViewModel.drafts.size() == 0 is true
    flag mapping end*/
}
