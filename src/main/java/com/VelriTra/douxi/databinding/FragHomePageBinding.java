/*
 * Binds a HomePageViewModel to a refreshable home list, deciding when the list, an action button
 * and a role label show and what the label says. Five observables from the view model sit in slots
 * 0 to 4, each mapped by onFieldChange to one dirty bit from 0x1 to 0x10, while setViewModel sets
 * 0x20 and invalidateAll sets 0x40. executeBindings reads only the observables the pending bits
 * can affect and builds chained ORs, fetching some right-hand values only when the left side is
 * false and recording each outcome as a higher bit on a local copy. The static inflate and bind
 * factories check the root view's layout tag before building an instance.
 */
package com.VelriTra.douxi.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableList;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import com.VelriTra.douxi.R;
import com.VelriTra.douxi.core.home.api.HomePageItem;
import com.VelriTra.douxi.ui.home.model.HomePageViewModel;

public class FragHomePageBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Only tvReload is found by id, in slot 4, after the four views found by layout tag in slots 0
     * to 3.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.frag_hp_tv_reload, 4);
    }
    // views
    @NonNull
    public final com.scwang.smartrefresh.layout.SmartRefreshLayout refreshLayout;
    @NonNull
    public final android.support.v7.widget.RecyclerView rvHomeItems;
    @NonNull
    public final android.widget.Button btnAction;
    @NonNull
    public final android.widget.TextView tvRole;
    @NonNull
    public final android.widget.TextView tvReload;
    // variables
    @Nullable
    private HomePageViewModel viewModel;

    /**
     * Pending work as bits: 0x1 to 0x10 are changes reported by observable slots 0 to 4, 0x20 is a
     * new view model and 0x40 a full rebind. Bits from 0x80 up are set only on the local copy in
     * executeBindings, and the -1 start is replaced by 0x40 in the constructor.
     */
    private long mDirtyFlags = -1L;

    public FragHomePageBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Five observable slots: 0 and 4 both hold the isSelfPage observable, 1 holds loadFailed,
        // 2 the items and 3 the one from getFollowed, as registered in executeBindings.
        super(bindingComponent, root, 5);
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.refreshLayout = (com.scwang.smartrefresh.layout.SmartRefreshLayout) bindings[0];
        this.refreshLayout.setTag(null);
        this.rvHomeItems = (android.support.v7.widget.RecyclerView) bindings[1];
        this.rvHomeItems.setTag(null);
        this.btnAction = (android.widget.Button) bindings[3];
        this.btnAction.setTag(null);
        this.tvRole = (android.widget.TextView) bindings[2];
        this.tvRole.setTag(null);
        // tvReload was found by id rather than tag, so its tag is left alone, and it receives no
        // bound values.
        this.tvReload = (android.widget.TextView) bindings[4];
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Sets just 0x40, a bit contained in every mask that tests the base bits; it is also the only
     * bit that applies the list orientation.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x40L;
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
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Variable id 20 is the view model; any other id returns false and changes nothing.
        if (20 == variableId) {
            setViewModel((HomePageViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Bit 0x20 reruns every view-model block except orientation, so isSelfPage, loadFailed and
     * items are fetched from the new object, and getFollowed only when the visibility chains need
     * it.
     */
    public void setViewModel(@Nullable HomePageViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(20);
        super.requestRebind();
    }
    @Nullable
    public HomePageViewModel getViewModel() {
        return viewModel;
    }

    /**
     * localFieldId is the slot from updateRegistration; each known slot sets its own dirty bit and
     * returns true so the library schedules a rebind, and any other slot returns false.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelDesignerFlag((ObservableBoolean) object, fieldId);
            case 1 :
                return onChangeViewModelLoading((ObservableBoolean) object, fieldId);
            case 2 :
                return onChangeViewModelItems((ObservableList<HomePageItem>) object, fieldId);
            case 3 :
                return onChangeViewModelHasMore((ObservableBoolean) object, fieldId);
            case 4 :
                return onChangeViewModelTravelerFlag((ObservableBoolean) object, fieldId);
        }
        return false;
    }
    /**
     * Slot 0 holds the isSelfPage observable from the 0x6f block, so bit 0x1 reruns the btnAction
     * chain but neither the tvRole text nor its visibility.
     */
    private boolean onChangeViewModelDesignerFlag(ObservableBoolean ViewModelDesignerFlag, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 1 is loadFailed; bit 0x2 reruns the list, btnAction and tvRole visibility, all of which
     * test it.
     */
    private boolean onChangeViewModelLoading(ObservableBoolean ViewModelLoading, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 2 is the items list; bit 0x4 reruns the size test and both visibility chains that use
     * it.
     */
    private boolean onChangeViewModelItems(ObservableList<HomePageItem> ViewModelItems, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 3 holds the getFollowed observable, registered only when the items are empty or the
     * first OR is false; bit 0x8 reruns the btnAction and tvRole chains.
     */
    private boolean onChangeViewModelHasMore(ObservableBoolean ViewModelHasMore, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 4 is the second registration of isSelfPage, made in the 0x70 block; bit 0x10 refreshes
     * only the tvRole text.
     */
    private boolean onChangeViewModelTravelerFlag(ObservableBoolean ViewModelTravelerFlag, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    /**
     * Resulting rules: the list hides when loadFailed is true; btnAction shows only for the self
     * page with no items, followed false and loadFailed false; tvRole shows when there are no
     * items and followed and loadFailed are false, with the product design text on the self page
     * and the traveler text otherwise.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.VelriTra.douxi.ui.home.model.HomePageViewModel viewModel = this.viewModel;
        android.databinding.ObservableList<com.VelriTra.douxi.core.home.api.HomePageItem> viewModelItems = null;
        android.databinding.ObservableBoolean viewModelLoadFailed = null;
        java.lang.String viewModelIsSelfPageTvRoleProductDesignTvRoleJustATraveler = null;
        int visibilityVMLoadFailedViewGONEViewVISIBLE = 0;
        boolean viewModelIsSelfPageNot = false;
        int cornerRadiusViewModel = 0;
        int viewModelItemsSize = 0;
        boolean viewModelLoadFailedGet = false;
        boolean viewModelItemsSizeInt0 = false;
        boolean viewModelIsSelfPageNotViewModelItemsSizeInt0 = false;
        boolean viewModelDesignerFlagGet = false;
        boolean viewModelIsSelfPageNotItemsDesignerFlag = false;
        boolean viewModelItemsSizeInt0ViewModelDesignerFlag = false;
        int visibilityBtnActionViewGONEViewVISIBLE = 0;
        int visibilityTvRoleViewGONEViewVISIBLE = 0;

        // Example with no view model: the button chain treats the page as not self while the text
        // treats isSelfPage as false, items count as size 0, and followed and loadFailed as false.
        // The list and tvRole therefore show, btnAction is GONE, and tvRole reads the traveler
        // string.
        if ((dirtyFlags & 0x7fL) != 0) {

            // itemSpacing has no observable slot, so only 0x20 and 0x40 refresh it; it feeds
            // setDivider below.
            if ((dirtyFlags & 0x60L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.cornerRadius
                        cornerRadiusViewModel = viewModel.getItemSpacing();
                    }
            }
            if ((dirtyFlags & 0x6fL) != 0) {
                    android.databinding.ObservableBoolean viewModelIsSelfPage = null;

                    if (viewModel != null) {
                        // read viewModel.isSelfPage
                        viewModelIsSelfPage = viewModel.isSelfPage();
                    }
                    // A null isSelfPage observable makes the test below treat the page as not
                    // self, which hides btnAction.
                    updateRegistration(0, viewModelIsSelfPage);


                    // read !viewModel.isSelfPage.get()
                    viewModelIsSelfPageNot = (viewModelIsSelfPage != null) ? !viewModelIsSelfPage.get() : true;
                    if(viewModelIsSelfPageNot) {
                            dirtyFlags |= 0x100000L;
                    }
                    else {
                            dirtyFlags |= 0x80000L;
                    }
            }
            // loadFailed is fetched here for the list visibility; the 0x22000 block fetches it
            // again when a chain needs it and this block did not run.
            if ((dirtyFlags & 0x62L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.loadFailed
                        viewModelLoadFailed = viewModel.getLoadFailed();
                    }
                    updateRegistration(1, viewModelLoadFailed);


                    if (viewModelLoadFailed != null) {
                        // read viewModel.loadFailed.get()
                        viewModelLoadFailedGet = viewModelLoadFailed.get();
                    }
                    if(viewModelLoadFailedGet) {
                            dirtyFlags |= 0x400L;
                    }
                    else {
                            dirtyFlags |= 0x200L;
                    }


                    // read viewModel.loadFailed.get() ? View.GONE : View.VISIBLE
                    visibilityVMLoadFailedViewGONEViewVISIBLE = ((viewModelLoadFailedGet) ? (View.GONE) : (View.VISIBLE));
            }
            // Items are read when bit 0x2, 0x4, 0x8, 0x20 or 0x40 is set; 0x1 alone skips this
            // block, which is why the isSelfPage branch below reads them itself.
            if ((dirtyFlags & 0x6eL) != 0) {

                    if (viewModel != null) {
                        // read viewModel.items
                        viewModelItems = viewModel.getItems();
                    }
                    updateRegistration(2, viewModelItems);


                    if (viewModelItems != null) {
                        // read viewModel.items.size()
                        viewModelItemsSize = viewModelItems.size();
                    }


                    // read viewModel.items.size() > 0
                    viewModelItemsSizeInt0 = (viewModelItemsSize) > (0);
                    // Example: three items set 0x400000; an empty or missing list sets 0x200000,
                    // which later lets the followed flag be fetched.
                    if(viewModelItemsSizeInt0) {
                            dirtyFlags |= 0x400000L;
                    }
                    else {
                            dirtyFlags |= 0x200000L;
                    }
            }
            // This isSelfPage read, in slot 4, only picks the tvRole text; a null observable gives
            // the traveler string.
            if ((dirtyFlags & 0x70L) != 0) {
                    android.databinding.ObservableBoolean viewModelIsSelfPage1 = null;
                    boolean viewModelIsSelfPage1Get = false;

                    if (viewModel != null) {
                        // read viewModel.isSelfPage
                        viewModelIsSelfPage1 = viewModel.isSelfPage();
                    }
                    updateRegistration(4, viewModelIsSelfPage1);


                    if (viewModelIsSelfPage1 != null) {
                        // read viewModel.isSelfPage.get()
                        viewModelIsSelfPage1Get = viewModelIsSelfPage1.get();
                    }
                    if(viewModelIsSelfPage1Get) {
                            dirtyFlags |= 0x10000L;
                    }
                    else {
                            dirtyFlags |= 0x8000L;
                    }


                    // read viewModel.isSelfPage.get() ? getString(R.string.dx_hp_product_design) : getString(R.string.dx_hp_just_a_traveler)
                    viewModelIsSelfPageTvRoleProductDesignTvRoleJustATraveler = ((viewModelIsSelfPage1Get) ? (tvRole.getResources().getString(R.string.dx_hp_product_design)) : (tvRole.getResources().getString(R.string.dx_hp_just_a_traveler)));
            }
        }
        // the items are only read here when isSelfPage is true
        if ((dirtyFlags & 0x80000L) != 0) {

                // Supplies the size test for the OR below when bit 0x1 alone started the chain; if
                // the fetch returns null, the size found earlier is used, or 0.
                if (viewModel != null) {
                    // read viewModel.items
                    viewModelItems = viewModel.getItems();
                }
                updateRegistration(2, viewModelItems);


                // read viewModel.items.size() > 0
                viewModelItemsSizeInt0 = ((viewModelItems != null) ? viewModelItems.size() : viewModelItemsSize) > (0);
            // The size branch bits are added only under 0x6e; with 0x1 alone, the followed flag is
            // still reached through bit 0x800 when the OR below is false.
            if((dirtyFlags & 0x6eL) != 0) {
                if(viewModelItemsSizeInt0) {
                        dirtyFlags |= 0x400000L;
                }
                else {
                        dirtyFlags |= 0x200000L;
                }
            }
        }
        // Left part of the button rule: true when the page is not self or the list has items.
        // Example: a self page with 0 items gives false and sets 0x800, so the followed flag must
        // be fetched.
        if ((dirtyFlags & 0x6fL) != 0) {

                // read !viewModel.isSelfPage.get() ? true : viewModel.items.size() > 0
                viewModelIsSelfPageNotViewModelItemsSizeInt0 = ((viewModelIsSelfPageNot) ? (true) : (viewModelItemsSizeInt0));
                if(viewModelIsSelfPageNotViewModelItemsSizeInt0) {
                        dirtyFlags |= 0x1000L;
                }
                else {
                        dirtyFlags |= 0x800L;
                }
        }
        // Fetches the followed flag, and moves slot 3 to it, only while an OR still depends on it:
        // items empty (0x200000) or the left part above false (0x800); otherwise its false default
        // goes unused because both ORs are already true.
        if ((dirtyFlags & 0x200800L) != 0) {
                android.databinding.ObservableBoolean viewModelDesignerFlag = null;

                if (viewModel != null) {
                    // read viewModel.designerFlag
                    viewModelDesignerFlag = viewModel.getFollowed();
                }
                updateRegistration(3, viewModelDesignerFlag);


                if (viewModelDesignerFlag != null) {
                    // read viewModel.designerFlag.get()
                    viewModelDesignerFlagGet = viewModelDesignerFlag.get();
                }
        }
        // Adds the followed flag to the button chain; a false result sets 0x2000, so loadFailed is
        // fetched below.
        if ((dirtyFlags & 0x6fL) != 0) {

                // read (!viewModel.isSelfPage.get() || viewModel.items.size() > 0) ? true : viewModel.designerFlag.get()
                viewModelIsSelfPageNotItemsDesignerFlag = ((viewModelIsSelfPageNotViewModelItemsSizeInt0) ? (true) : (viewModelDesignerFlagGet));
                if(viewModelIsSelfPageNotItemsDesignerFlag) {
                        dirtyFlags |= 0x4000L;
                }
                else {
                        dirtyFlags |= 0x2000L;
                }
        }
        // Role chain: items present or followed; a false result sets 0x20000, which again requires
        // loadFailed.
        if ((dirtyFlags & 0x6eL) != 0) {

                // read viewModel.items.size() > 0 ? true : viewModel.designerFlag.get()
                viewModelItemsSizeInt0ViewModelDesignerFlag = ((viewModelItemsSizeInt0) ? (true) : (viewModelDesignerFlagGet));
                if(viewModelItemsSizeInt0ViewModelDesignerFlag) {
                        dirtyFlags |= 0x40000L;
                }
                else {
                        dirtyFlags |= 0x20000L;
                }
        }
        // Fetches loadFailed when either chain is still false, which covers passes such as a bare
        // 0x8 change where the 0x62 block did not run.
        if ((dirtyFlags & 0x22000L) != 0) {

                if (viewModel != null) {
                    // read viewModel.loadFailed
                    viewModelLoadFailed = viewModel.getLoadFailed();
                }
                updateRegistration(1, viewModelLoadFailed);


                if (viewModelLoadFailed != null) {
                    // read viewModel.loadFailed.get()
                    viewModelLoadFailedGet = viewModelLoadFailed.get();
                }
            // These branch bits are added only alongside the 0x62 block, and no later guard tests
            // 0x200 or 0x400.
            if((dirtyFlags & 0x62L) != 0) {
                if(viewModelLoadFailedGet) {
                        dirtyFlags |= 0x400L;
                }
                else {
                        dirtyFlags |= 0x200L;
                }
            }
        }
        // Example: a self page with 0 items, followed false and loadFailed false leaves
        // btnActionHidden false, so btnAction is VISIBLE; setting loadFailed to true alone turns
        // it GONE.
        if ((dirtyFlags & 0x6fL) != 0) {
                boolean btnActionHidden = ((viewModelIsSelfPageNotItemsDesignerFlag) ? (true) : (viewModelLoadFailedGet));
                if(btnActionHidden) {
                        dirtyFlags |= 0x100L;
                }
                else {
                        dirtyFlags |= 0x80L;
                }


                visibilityBtnActionViewGONEViewVISIBLE = ((btnActionHidden) ? (View.GONE) : (View.VISIBLE));
        }
        // tvRole hides when items are present, followed is true or loadFailed is true; self status
        // decides only its text, not its visibility.
        if ((dirtyFlags & 0x6eL) != 0) {
                boolean tvRoleHidden = ((viewModelItemsSizeInt0ViewModelDesignerFlag) ? (true) : (viewModelLoadFailedGet));
                if(tvRoleHidden) {
                        dirtyFlags |= 0x1000000L;
                }
                else {
                        dirtyFlags |= 0x800000L;
                }


                visibilityTvRoleViewGONEViewVISIBLE = ((tvRoleHidden) ? (View.GONE) : (View.VISIBLE));
        }
        // The list is GONE exactly when loadFailed is true; a null view model or observable leaves
        // it VISIBLE.
        if ((dirtyFlags & 0x62L) != 0) {

                this.rvHomeItems.setVisibility(visibilityVMLoadFailedViewGONEViewVISIBLE);
        }
        // Orientation is applied only on a full rebind, with the constant 1 passed to
        // setOrientation.
        if ((dirtyFlags & 0x40L) != 0) {

            com.VelriTra.douxi.ui.base.BindingAdapters.setOrientation(this.rvHomeItems, 1);
        }
        // Divider arguments come from itemSpacing and a color resource, refreshed on a new view
        // model as well as on a full rebind.
        if ((dirtyFlags & 0x60L) != 0) {

            com.VelriTra.douxi.ui.base.BindingAdapters.setDivider(this.rvHomeItems, 0, cornerRadiusViewModel, getColorFromResource(this.rvHomeItems, R.color.app_light_content));
        }
        if ((dirtyFlags & 0x6fL) != 0) {

                this.btnAction.setVisibility(visibilityBtnActionViewGONEViewVISIBLE);
        }
        if ((dirtyFlags & 0x70L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvRole, viewModelIsSelfPageTvRoleProductDesignTvRoleJustATraveler);
        }
        if ((dirtyFlags & 0x6eL) != 0) {

                this.tvRole.setVisibility(visibilityTvRoleViewGONEViewVISIBLE);
        }
    }
    @NonNull
    public static FragHomePageBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragHomePageBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil.<FragHomePageBinding>inflate(inflater, com.VelriTra.douxi.R.layout.dx_frag_home_page, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static FragHomePageBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * Inflates with no parent and goes through bind, so the layout tag is checked.
     */
    @NonNull
    public static FragHomePageBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(com.VelriTra.douxi.R.layout.dx_frag_home_page, null, false), bindingComponent);
    }
    @NonNull
    public static FragHomePageBinding bind(@NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragHomePageBinding bind(@NonNull android.view.View view, @Nullable DataBindingComponent bindingComponent) {
        // The root of dx_frag_home_page carries this tag; any other view, including one with no
        // tag, throws a RuntimeException that shows the tag it found.
        if (!"layout/dx_frag_home_page_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragHomePageBinding(bindingComponent, view);
    }
}
