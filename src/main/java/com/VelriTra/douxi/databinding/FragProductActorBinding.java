/*
 * Connects the frag_product_actor layout to a ProductActorViewModel and watches three of its
 * observables: the selected actor at local id 0, the displayed actors list at id 1 and the loading
 * flag at id 2. Each source sets one bit in mDirtyFlags (0x1, 0x2, 0x4), with 0x8 for the view
 * model and 0x10 for the initial pass. executeBindings groups these bits into masks 0x19, 0x1a and
 * 0x1c, so a change redoes only the texts, only the list or only the loading visibilities. Three
 * click callbacks share _internalCallbackOnClick, told apart by source ids 1 to 3. Four views
 * located by id receive no bound values.
 */
package com.VelriTra.douxi.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.VelriTra.douxi.R;
import com.VelriTra.douxi.ui.work.model.ProductActorViewModel;

/**
 * Implementing the listener interface lets every bound click funnel into _internalCallbackOnClick
 * along with its source id.
 */
public class FragProductActorBinding extends android.databinding.ViewDataBinding implements android.databinding.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps four layout ids to binding slots 11 to 14 so mapBindings can place these views. This
     * class only exposes them and never writes to them; slots 0 to 10 hold the views it binds.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.frag_pro_actor_panel_rl, 11);
        sViewsWithIds.put(R.id.act_prod_actor_sv, 12);
        sViewsWithIds.put(R.id.frag_product_actor_local_iv, 13);
        sViewsWithIds.put(R.id.frag_product_actor_local_show, 14);
    }
    // views
    @android.support.annotation.NonNull
    public final com.scwang.smartrefresh.layout.SmartRefreshLayout refreshLayout;
    /**
     * Found through sViewsWithIds slot 12; nothing in this class sets values on it.
     */
    @android.support.annotation.NonNull
    public final android.support.v4.widget.NestedScrollView scrollView;
    @android.support.annotation.NonNull
    public final android.widget.TextView nameText;
    @android.support.annotation.NonNull
    public final android.support.v7.widget.RecyclerView actorList;
    @android.support.annotation.NonNull
    public final android.widget.ImageView actorImage;
    @android.support.annotation.NonNull
    public final android.view.View divider;
    @android.support.annotation.NonNull
    public final android.widget.RelativeLayout actorPanel;
    @android.support.annotation.NonNull
    public final android.widget.ImageView backButton;
    @android.support.annotation.NonNull
    public final android.widget.TextView editButton;
    @android.support.annotation.NonNull
    public final android.widget.ImageView localImage;
    @android.support.annotation.NonNull
    public final android.widget.TextView actorNameText;
    @android.support.annotation.NonNull
    public final android.widget.TextView actorDescriptionText;
    @android.support.annotation.NonNull
    public final android.widget.TextView localShowText;
    @android.support.annotation.NonNull
    private final android.support.constraint.ConstraintLayout rootLayout;
    @android.support.annotation.NonNull
    public final android.support.design.widget.TabLayout tabs;
    // variables
    @Nullable
    private ProductActorViewModel viewModel;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback2;
    @Nullable
    private final android.view.View.OnClickListener mCallback3;
    @Nullable
    private final android.view.View.OnClickListener mCallback1;

    /**
     * Slots 0 to 10 have their tags cleared. Slots 11 to 14, taken from sViewsWithIds, are left as
     * they are. The 3 passed to super is the number of observed fields.
     */
    public FragProductActorBinding(@android.support.annotation.NonNull android.databinding.DataBindingComponent bindingComponent, @android.support.annotation.NonNull View root) {
        super(bindingComponent, root, 3);
        final Object[] bindings = mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds);
        this.refreshLayout = (com.scwang.smartrefresh.layout.SmartRefreshLayout) bindings[6];
        this.refreshLayout.setTag(null);
        this.scrollView = (android.support.v4.widget.NestedScrollView) bindings[12];
        this.nameText = (android.widget.TextView) bindings[5];
        this.nameText.setTag(null);
        this.actorList = (android.support.v7.widget.RecyclerView) bindings[9];
        this.actorList.setTag(null);
        this.actorImage = (android.widget.ImageView) bindings[3];
        this.actorImage.setTag(null);
        this.divider = (android.view.View) bindings[4];
        this.divider.setTag(null);
        this.actorPanel = (android.widget.RelativeLayout) bindings[11];
        this.backButton = (android.widget.ImageView) bindings[1];
        this.backButton.setTag(null);
        this.editButton = (android.widget.TextView) bindings[10];
        this.editButton.setTag(null);
        this.localImage = (android.widget.ImageView) bindings[13];
        this.actorNameText = (android.widget.TextView) bindings[8];
        this.actorNameText.setTag(null);
        this.actorDescriptionText = (android.widget.TextView) bindings[7];
        this.actorDescriptionText.setTag(null);
        this.localShowText = (android.widget.TextView) bindings[14];
        this.rootLayout = (android.support.constraint.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.tabs = (android.support.design.widget.TabLayout) bindings[2];
        this.tabs.setTag(null);
        setRootTag(root);
        // listeners
        mCallback2 = new android.databinding.generated.callback.OnClickListener(this, 2);
        mCallback3 = new android.databinding.generated.callback.OnClickListener(this, 3);
        mCallback1 = new android.databinding.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    /**
     * Leaves only bit 0x10. It lies in all of 0x19, 0x1a and 0x1c, so the first pass fills the
     * texts, the list and the visibilities and also attaches the listeners.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    /**
     * True while any bit waits, for example 0x4 after the loading flag changes, until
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
     * Accepts only variable id 39, casting the value to ProductActorViewModel. Any other id
     * returns false and leaves the binding as it was.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (39 == variableId) {
            setViewModel((ProductActorViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Bit 0x8 is in every mask. Swapping the view model, or setting null, therefore re-reads all
     * three observables and re-points each registration.
     */
    public void setViewModel(@Nullable ProductActorViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(39);
        super.requestRebind();
    }
    @Nullable
    public ProductActorViewModel getViewModel() {
        return viewModel;
    }

    /**
     * Dispatches by the local ids passed to updateRegistration: 0 is the selected actor, 1 the
     * displayed actors and 2 loading. Any other id returns false.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelSelectedActor((android.databinding.ObservableField<com.VelriTra.douxi.core.resource.ResourceInfo>) object, fieldId);
            case 1 :
                return onChangeViewModelDisplayedActors((android.databinding.ObservableList<com.VelriTra.douxi.core.resource.ResourceInfo>) object, fieldId);
            case 2 :
                return onChangeViewModelLoading((android.databinding.ObservableBoolean) object, fieldId);
        }
        return false;
    }
    /**
     * Field id 0 raises 0x1, so only the name and description texts are redone, under mask 0x19.
     */
    private boolean onChangeViewModelSelectedActor(android.databinding.ObservableField<com.VelriTra.douxi.core.resource.ResourceInfo> viewModelSelectedActor, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Field id 0 raises 0x2, which rebinds only the actor list, under mask 0x1a.
     */
    private boolean onChangeViewModelDisplayedActors(android.databinding.ObservableList<com.VelriTra.douxi.core.resource.ResourceInfo> viewModelDisplayedActors, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Field id 0 raises 0x4, which redoes only the five loading-driven visibilities, under mask
     * 0x1c.
     */
    private boolean onChangeViewModelLoading(android.databinding.ObservableBoolean viewModelLoading, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    /**
     * Copies and zeroes the flags under the lock, then works only from the copy. Observables that
     * change during the pass set fresh bits for a later one.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // field viewModel
        ProductActorViewModel viewModel = this.viewModel;
        // field viewModel.loading
        android.databinding.ObservableBoolean viewModelLoading = null;
        // field viewModel.displayedActors
        android.databinding.ObservableList<com.VelriTra.douxi.core.resource.ResourceInfo> viewModelDisplayedActors = null;
        int actorImageVisibility = 0;
        java.lang.String viewModelSelectedActorSexAgeJob = null;
        // field viewModel.selectedActor
        android.databinding.ObservableField<com.VelriTra.douxi.core.resource.ResourceInfo> viewModelSelectedActor = null;
        // field viewModel.selectedActor.get()
        com.VelriTra.douxi.core.resource.ResourceInfo viewModelSelectedActorValue = null;
        // field viewModel.loading.get()
        boolean viewModelLoadingValue = false;
        // One value drives refreshLayout, divider and tabs. Like the other visibility locals, its
        // 0 start value reaches views only after being computed under mask 0x1c.
        int hiddenWhileLoadingVisibility = 0;
        int nameTextVisibility = 0;
        // field viewModel.selectedActor.name
        java.lang.String viewModelSelectedActorName = null;

        // 0x1f covers every source bit. Each inner block then tests its own mask, so only the
        // observable behind a set bit is read again.
        if ((dirtyFlags & 0x1fL) != 0) {


                if ((dirtyFlags & 0x19L) != 0) {
                        if (viewModel != null) {
                            // read viewModel.selectedActor
                            viewModelSelectedActor = viewModel.getSelectedActor();
                        }
                        // Keeps local id 0 on the selected-actor field now in use, or on null when
                        // there is no view model.
                        updateRegistration(0, viewModelSelectedActor);


                        if (viewModelSelectedActor != null) {
                            // read viewModel.selectedActor.get()
                            viewModelSelectedActorValue = viewModelSelectedActor.get();
                        }


                        // Without a selected actor both strings stay null, and null is what
                        // setText receives for the name and description views.
                        if (viewModelSelectedActorValue != null) {
                            // read viewModel.selectedActor.get().sexAgeJob
                            viewModelSelectedActorSexAgeJob = viewModelSelectedActorValue.getSexAgeJob();
                            // read viewModel.selectedActor.get().name
                            viewModelSelectedActorName = viewModelSelectedActorValue.getName();
                        }
                }

                if ((dirtyFlags & 0x1aL) != 0) {

                        if (viewModel != null) {
                            // read viewModel.displayedActors
                            viewModelDisplayedActors = viewModel.getDisplayedActors();
                        }
                        // Registers the displayed list at local id 1. With no view model, null is
                        // registered and later handed to bindRecyclerItems.
                        updateRegistration(1, viewModelDisplayedActors);
                }

                if ((dirtyFlags & 0x1cL) != 0) {

                        if (viewModel != null) {
                            // read viewModel.loading
                            viewModelLoading = viewModel.getLoading();
                        }
                        updateRegistration(2, viewModelLoading);


                        // A missing view model or loading field counts as not loading, since the
                        // value stays false.
                        if (viewModelLoading != null) {
                            // read viewModel.loading.get()
                            viewModelLoadingValue = viewModelLoading.get();
                        }

                    if((dirtyFlags & 0x1cL) != 0) {
                        if(viewModelLoadingValue) {
                                dirtyFlags |= 0x40L;
                                dirtyFlags |= 0x100L;
                                dirtyFlags |= 0x400L;
                        }
                        else {
                                dirtyFlags |= 0x20L;
                                dirtyFlags |= 0x80L;
                                dirtyFlags |= 0x200L;
                        }
                    }

                        // read viewModel.loading.get() ? View.GONE : View.VISIBLE
                        hiddenWhileLoadingVisibility = viewModelLoadingValue ? View.GONE : View.VISIBLE;
                        // read viewModel.loading.get() ? View.VISIBLE : View.GONE
                        nameTextVisibility = viewModelLoadingValue ? View.VISIBLE : View.GONE;
                        // read viewModel.loading.get() ? View.INVISIBLE : View.VISIBLE
                        actorImageVisibility = viewModelLoadingValue ? View.INVISIBLE : View.VISIBLE;
                }
        }
        // With loading true, refreshLayout, divider and tabs become GONE, nameText VISIBLE, and
        // actorImage INVISIBLE, keeping its space. With false each flips: the three become
        // VISIBLE, nameText GONE and actorImage VISIBLE.
        if ((dirtyFlags & 0x1cL) != 0) {

            this.refreshLayout.setVisibility(hiddenWhileLoadingVisibility);
            this.nameText.setVisibility(nameTextVisibility);
            this.actorImage.setVisibility(actorImageVisibility);
            this.divider.setVisibility(hiddenWhileLoadingVisibility);
            this.tabs.setVisibility(hiddenWhileLoadingVisibility);
        }
        if ((dirtyFlags & 0x1aL) != 0) {

            com.VelriTra.douxi.ui.base.BindingAdapters.bindRecyclerItems(this.actorList, viewModelDisplayedActors);
        }
        // Listeners are attached only on the initial pass or after invalidateAll. The callbacks
        // read the view model when clicked, so a new one needs no re-attach.
        if ((dirtyFlags & 0x10L) != 0) {

            this.actorImage.setOnClickListener(mCallback2);
            this.backButton.setOnClickListener(mCallback1);
            this.editButton.setOnClickListener(mCallback3);
        }
        // Redone on a selected actor change, a view model change or the initial pass. The name
        // goes to actorNameText and sexAgeJob to actorDescriptionText.
        if ((dirtyFlags & 0x19L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.actorNameText, viewModelSelectedActorName);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.actorDescriptionText, viewModelSelectedActorSexAgeJob);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackView) {
        // Each branch reads this.viewModel at click time and does nothing if it is null. Source 1,
        // the back button, calls requestDismiss; source 2, the actor image, calls requestRefresh;
        // source 3, the edit button, calls requestLoadMore.
        switch(sourceId) {
            case 1: {
                // viewModel
                ProductActorViewModel viewModel = this.viewModel;
                // viewModel != null
                boolean viewModelNotNull = false;



                viewModelNotNull = (viewModel) != (null);
                if (viewModelNotNull) {




                    viewModel.requestDismiss();
                }
                break;
            }
            case 2: {
                // viewModel
                ProductActorViewModel viewModel = this.viewModel;
                // viewModel != null
                boolean viewModelNotNull = false;



                viewModelNotNull = (viewModel) != (null);
                if (viewModelNotNull) {




                    viewModel.requestRefresh();
                }
                break;
            }
            case 3: {
                // viewModel
                ProductActorViewModel viewModel = this.viewModel;
                // viewModel != null
                boolean viewModelNotNull = false;



                viewModelNotNull = (viewModel) != (null);
                if (viewModelNotNull) {




                    viewModel.requestLoadMore();
                }
                break;
            }
        }
    }

    @android.support.annotation.NonNull
    public static FragProductActorBinding inflate(@android.support.annotation.NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * DataBindingUtil builds this binding for R.layout.frag_product_actor, with root and
     * attachToRoot passed through to the inflater.
     */
    @android.support.annotation.NonNull
    public static FragProductActorBinding inflate(@android.support.annotation.NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (FragProductActorBinding) DataBindingUtil.inflate(inflater, R.layout.frag_product_actor, root, attachToRoot, bindingComponent);
    }

    @android.support.annotation.NonNull
    public static FragProductActorBinding inflate(@android.support.annotation.NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Inflates with no parent and without attaching, then sends the view through bind's tag check.
     */
    @android.support.annotation.NonNull
    public static FragProductActorBinding inflate(@android.support.annotation.NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.frag_product_actor, null, false), bindingComponent);
    }

    @android.support.annotation.NonNull
    public static FragProductActorBinding bind(@android.support.annotation.NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Any view not tagged exactly layout/frag_product_actor_0, including one with no tag, makes
     * this throw a RuntimeException quoting the tag; otherwise a new binding wraps the view.
     */
    @android.support.annotation.NonNull
    public static FragProductActorBinding bind(@android.support.annotation.NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        if (!"layout/frag_product_actor_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragProductActorBinding(bindingComponent, view);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.selectedActor
        flag 1 (0x2L): viewModel.displayedActors
        flag 2 (0x4L): viewModel.loading
        flag 3 (0x8L): viewModel
        flag 4 (0x10L): initial binding
        flags 5, 7, 9 (0x20L, 0x80L, 0x200L): viewModel.loading.get() is false
        flags 6, 8, 10 (0x40L, 0x100L, 0x400L): viewModel.loading.get() is true
    flag mapping end*/
}
