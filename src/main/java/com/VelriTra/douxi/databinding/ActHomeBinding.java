/*
 * Connects the act_home layout to a HomeViewModel. The constructor collects fifteen views. After
 * that, each change sets bits in dirtyFlags and requests a rebind, and executeBindings later reads
 * and clears those bits to decide which views to write. Two observables from the model are watched
 * through updateRegistration: the items list, which feeds the RecyclerView, and the loadFailed
 * flag, which swaps visibility between the list and the tips layout. Seven click listeners route
 * back through _internalCallbackOnClick, which forwards each click to a model action when a model
 * is set. Instances come from the static inflate or bind methods, which check the root tag.
 */
package com.VelriTra.douxi.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ObservableArrayList;
import android.databinding.ObservableField;
import android.databinding.ViewDataBinding;
import android.databinding.generated.callback.OnClickListener;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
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
import com.VelriTra.douxi.core.home.api.HomeListItem;
import com.VelriTra.douxi.ui.base.BindingAdapters;
import com.VelriTra.douxi.ui.home.customview.CustomGuideTipsView;
import com.VelriTra.douxi.ui.home.model.HomeViewModel;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/**
 * Implements OnClickListener.Listener so the seven per-view listeners built in the constructor can
 * call back into _internalCallbackOnClick with their source id.
 */
public class ActHomeBinding extends ViewDataBinding implements OnClickListener.Listener {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Views listed here have ids but no binding expressions. Each id maps to its slot in the array
     * that mapBindings fills, which is why slots 9 to 14 match the casts in the constructor.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.act_home_network_error, 9);
        sViewsWithIds.put(R.id.frag_home_srl_refresh, 10);
        sViewsWithIds.put(R.id.act_home_network_contnet, 11);
        sViewsWithIds.put(R.id.dx_act_home_list_title, 12);
        sViewsWithIds.put(R.id.act_home_btn_empty_title1, 13);
        sViewsWithIds.put(R.id.home_list_tips, 14);
    }

    // views
    @NonNull
    public final Button emptyTitleButton;
    @NonNull
    public final ImageView networkContentImage;
    @Nullable
    public final View networkErrorView;
    @NonNull
    public final ImageView leftIcon;
    @NonNull
    public final FrameLayout contentContainer;
    @NonNull
    public final ImageView refreshIcon;
    @NonNull
    public final RelativeLayout listTitleLayout;
    @NonNull
    public final ImageView iconImage;
    @NonNull
    public final LinearLayout tipsLayout;
    @NonNull
    public final SmartRefreshLayout refreshLayout;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final CustomGuideTipsView guideTipsView;
    // variables
    @Nullable
    private HomeViewModel viewModel;
    // onClick
    @Nullable
    private final View.OnClickListener onClickListenerSeven;
    @Nullable
    private final View.OnClickListener onClickListenerFive;
    @Nullable
    private final View.OnClickListener onClickListenerSix;
    @Nullable
    private final View.OnClickListener onClickListenerTwo;
    @Nullable
    private final View.OnClickListener onClickListenerFour;
    @Nullable
    private final View.OnClickListener onClickListenerThree;
    @Nullable
    private final View.OnClickListener onClickListenerOne;
    @NonNull
    private final RelativeLayout rootLayout;
    @NonNull
    private final ImageView backIcon;
    @NonNull
    private final TextView emptyTitleText;
    // internal
    private long dirtyFlags = -1;

    public ActHomeBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View view) {
        // The 2 is the number of observable slots, matching local field id 0 for the items list
        // and 1 for loadFailed, as used by updateRegistration and onFieldChange.
        super(bindingComponent, view, 2);
        // Walks the view tree and fills 15 slots: tagged views land in slots 0 to 8, and id-only
        // views land in slots 9 to 14 through sViewsWithIds.
        final Object[] bindings = mapBindings(bindingComponent, view, 15, sIncludes, sViewsWithIds);
        emptyTitleButton = (Button) bindings[13];
        this.networkContentImage = (ImageView) bindings[11];
        this.networkErrorView = (View) bindings[9];
        this.leftIcon = (ImageView) bindings[6];
        // Clears the tag that mapBindings used to find this view, leaving the tag free. Each later
        // setTag(null) does the same for its view.
        this.leftIcon.setTag(null);
        this.contentContainer = (FrameLayout) bindings[5];
        this.contentContainer.setTag(null);
        this.refreshIcon = (ImageView) bindings[7];
        this.refreshIcon.setTag(null);
        this.listTitleLayout = (RelativeLayout) bindings[12];
        this.iconImage = (ImageView) bindings[8];
        this.iconImage.setTag(null);
        this.tipsLayout = (LinearLayout) bindings[2];
        this.tipsLayout.setTag(null);
        this.refreshLayout = (SmartRefreshLayout) bindings[10];
        this.recyclerView = (RecyclerView) bindings[1];
        this.recyclerView.setTag(null);
        this.guideTipsView = (CustomGuideTipsView) bindings[14];
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.backIcon = (ImageView) bindings[3];
        this.backIcon.setTag(null);
        this.emptyTitleText = (TextView) bindings[4];
        this.emptyTitleText.setTag(null);
        setRootTag(view);
        // listeners
        onClickListenerSeven = new android.databinding.generated.callback.OnClickListener(this, 7);
        onClickListenerFive = new android.databinding.generated.callback.OnClickListener(this, 5);
        onClickListenerSix = new android.databinding.generated.callback.OnClickListener(this, 6);
        onClickListenerTwo = new android.databinding.generated.callback.OnClickListener(this, 2);
        onClickListenerFour = new android.databinding.generated.callback.OnClickListener(this, 4);
        onClickListenerThree = new android.databinding.generated.callback.OnClickListener(this, 3);
        onClickListenerOne = new android.databinding.generated.callback.OnClickListener(this, 1);
        // Sets the full-rebind bit, so the first executeBindings attaches the listeners and reads
        // both observables even before a model is set.
        invalidateAll();
    }

    /**
     * Overwrites the flags with 0x8 rather than ORing it in. Because the 0xd and 0xe masks both
     * include 0x8, this bit alone forces every view to be refreshed.
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x8L;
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
        // 18 is the same id that setViewModel passes to notifyPropertyChanged. Any other id leaves
        // the binding untouched and returns false, so the caller knows the variable was not
        // accepted.
        if (18 == variableId) {
            setViewModel((HomeViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * Bit 0x4 marks a replaced model and makes executeBindings re-read both items and loadFailed.
     * Null is accepted: the list is then bound with null items, loadFailed reads false so the list
     * shows and the tips hide, and clicks do nothing.
     */
    public void setViewModel(@Nullable HomeViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            dirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(18);
        super.requestRebind();
    }

    @Nullable
    public HomeViewModel getViewModel() {
        return viewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onListItemsChanged((ObservableArrayList<HomeListItem>) object, fieldId);
            case 1:
                return onLoadingChanged((ObservableField<Boolean>) object, fieldId);
        }
        return false;
    }

    private boolean onListItemsChanged(ObservableArrayList<HomeListItem> viewModelItems, int fieldId) {
        // Only fieldId 0 counts. It sets bit 0x1, which lies inside the 0xd mask but outside 0xe,
        // so the list items are rebound while visibility is left alone.
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onLoadingChanged(ObservableField<Boolean> viewModelLoadFailed, int fieldId) {
        // Bit 0x2 lies only in the 0xe mask, so a loadFailed change updates the two visibilities
        // without rebinding the list items.
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    /**
     * Snapshots and clears the flags under the lock, so a change arriving during the pass queues a
     * fresh rebind instead of being lost. Bits: 0x1 items changed, 0x2 loadFailed changed, 0x4
     * model replaced, 0x8 full rebind. For example, setting a model on a new binding leaves 0xc,
     * which passes the 0xd mask, the 0xe mask and the 0x8 check, so every view is written.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // field declaration
        HomeViewModel viewModel = this.viewModel;
        int tipsLayoutVisibility = 0;
        ObservableArrayList<HomeListItem> viewModelItems = null;
        int recyclerViewVisibility = 0;
        ObservableField<Boolean> viewModelLoadFailed = null;
        boolean viewModelLoadFailedValue = false;
        if ((dirtyFlags & 0xfL) != 0) {
            // 0xd is 0x1, 0x4 and 0x8 combined, so the list is re-read when it changed, when the
            // model changed, or on a full rebind.
            if ((dirtyFlags & 0xdL) != 0) {
                // read viewModel.items
                viewModelItems = viewModel != null ? viewModel.getItems() : null;
                // Registering slot 0 moves the watch to the current list, or drops it when the
                // list is null, so onListItemsChanged fires for the right instance.
                updateRegistration(0, viewModelItems);
            }
            if ((dirtyFlags & 0xeL) != 0) {
                // read viewModel.loadFailed
                viewModelLoadFailed = viewModel != null ? viewModel.getLoadFailed() : null;
                updateRegistration(1, viewModelLoadFailed);
                // read ViewDataBinding.safeUnbox(viewModel.loadFailed.get())
                viewModelLoadFailedValue = ViewDataBinding.safeUnbox(viewModelLoadFailed != null ? viewModelLoadFailed.get() : null);
                if ((dirtyFlags & 0xeL) != 0) {
                    if (viewModelLoadFailedValue) {
                        dirtyFlags |= 0x20L;
                        dirtyFlags |= 0x80L;
                    } else {
                        dirtyFlags |= 0x10L;
                        dirtyFlags |= 0x40L;
                    }
                }
                // read viewModel.loadFailed.get() ? View.INVISIBLE : View.VISIBLE
                recyclerViewVisibility = viewModelLoadFailedValue ? View.INVISIBLE : View.VISIBLE;
                // read viewModel.loadFailed.get() ? View.VISIBLE : View.INVISIBLE
                tipsLayoutVisibility = viewModelLoadFailedValue ? View.VISIBLE : View.INVISIBLE;
            }
        }
        // Listeners and the list orientation do not depend on the model, so they are written only
        // on a full rebind.
        if ((dirtyFlags & 0x8L) != 0) {
            this.networkErrorView.setOnClickListener(onClickListenerSeven);
            this.leftIcon.setOnClickListener(onClickListenerFour);
            this.contentContainer.setOnClickListener(onClickListenerThree);
            this.refreshIcon.setOnClickListener(onClickListenerFive);
            this.iconImage.setOnClickListener(onClickListenerSix);
            BindingAdapters.setOrientation(this.recyclerView, 1);
            this.backIcon.setOnClickListener(onClickListenerOne);
            this.emptyTitleText.setOnClickListener(onClickListenerTwo);
        }
        // With loadFailed true the list becomes INVISIBLE, keeping its space in the layout, and
        // the tips become VISIBLE. False or null gives the reverse.
        if ((dirtyFlags & 0xeL) != 0) {
            this.tipsLayout.setVisibility(tipsLayoutVisibility);
            this.recyclerView.setVisibility(recyclerViewVisibility);
        }
        if ((dirtyFlags & 0xdL) != 0) {
            // Receives null when there is no model or no list.
            BindingAdapters.bindRecyclerItems(this.recyclerView, viewModelItems);
        }
    }

    /**
     * sourceId is the id given to each listener in the constructor. 1 (back icon) and 2 (empty
     * title text) call finishRefresh, 3 (content container) and 4 (left icon) call endRefresh, 5
     * (refresh icon) calls showEmpty, 6 (icon image) calls showError, and 7 (network error view)
     * calls showLoading. Each case reads the model once into a local and does nothing when it is
     * null.
     */
    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        switch (sourceId) {
            case 7: {
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;
                // viewModel
                HomeViewModel viewModel = this.viewModel;

                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    viewModel.showLoading();
                }
                break;
            }
            case 5: {
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;
                // viewModel
                HomeViewModel viewModel = this.viewModel;

                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    viewModel.showEmpty();
                }
                break;
            }
            case 6: {
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;
                // viewModel
                HomeViewModel viewModel = this.viewModel;

                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    viewModel.showError();
                }
                break;
            }
            case 2: {
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;
                // viewModel
                HomeViewModel viewModel = this.viewModel;

                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    viewModel.finishRefresh();
                }
                break;
            }
            case 4: {
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;
                // viewModel
                HomeViewModel viewModel = this.viewModel;

                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    viewModel.endRefresh();
                }
                break;
            }
            case 3: {
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;
                // viewModel
                HomeViewModel viewModel = this.viewModel;

                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    viewModel.endRefresh();
                }
                break;
            }
            case 1: {
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;
                // viewModel
                HomeViewModel viewModel = this.viewModel;

                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    viewModel.finishRefresh();
                }
                break;
            }
        }
    }

    /**
     * A root with attachToRoot false lets the root supply layout params without adding the view to
     * it.
     */
    @NonNull
    public static ActHomeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActHomeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return DataBindingUtil.<ActHomeBinding>inflate(inflater, R.layout.act_home, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static ActHomeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Inflates with no parent, so the root view gets no layout params from a container, and then
     * binds it.
     */
    @NonNull
    public static ActHomeBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.act_home, null, false), bindingComponent);
    }

    @NonNull
    public static ActHomeBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Only a root tagged layout/act_home_0 is accepted. Any other tag, null included, throws a
     * RuntimeException before any view is mapped.
     */
    @NonNull
    public static ActHomeBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        if (!"layout/act_home_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActHomeBinding(bindingComponent, view);
    }
}
