/*
 * Binds the product detail screen to a comment view model and a product detail object, so that the
 * screen's views follow the view model's observable fields. Setters and observable change
 * callbacks set bits in a shared dirty-flag word while holding this object's lock, then request a
 * rebind. executeBindings later takes a snapshot of that word and clears it, reads only the values
 * whose bits are set, and pushes visibility, text, images and the comment list into the views. Two
 * included layouts and one view stub hold their own bindings, and this class passes invalidation,
 * lifecycle owner and execution on to them. Instances come from the static inflate and bind
 * factories, which check the root view's layout tag.
 */
package com.VelriTra.douxi.databinding;

import android.arch.lifecycle.LifecycleOwner;
import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ObservableArrayList;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableInt;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.VelriTra.base.utils.StringUtils;
import com.VelriTra.douxi.core.home.api.CommentDetail;
import com.VelriTra.douxi.core.home.api.ProductDetail;
import com.VelriTra.douxi.ui.base.BindingAdapters;
import com.VelriTra.douxi.ui.home.model.CommentViewModel;
import com.VelriTra.douxi.utils.image.ImageUrlUtils;

/**
 * Dirty bits are 0x1 enabled, 0x2 loadingMore, 0x4 commentCount, 0x8 showLoading, 0x10 playInfo,
 * 0x20 refreshing, 0x40 commentActions, 0x80 comments, 0x100 viewModel, 0x200 productDetail and
 * 0x400 full invalidate. Higher bits are set only on the local copy inside executeBindings, where
 * they mark which branch was taken. All reads and writes of mDirtyFlags happen inside
 * synchronized(this).
 */
public class ProductDetailBinding extends android.databinding.ViewDataBinding  {

    /**
     * Sized for 39 binding slots. It records which include tags sit inside which tagged views, so
     * that mapBindings can build the nested bindings at slots 27 and 28.
     */
    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = new android.databinding.ViewDataBinding.IncludedLayouts(39);
        // The play info include sits inside the view at slot 8, which is containerLayout, and its
        // binding goes into slot 27.
        sIncludes.setIncludes(8, 
            new String[] {"dx_sub_play_info"},
            new int[] {27},
            new int[] {com.VelriTra.douxi.R.layout.dx_sub_play_info});
        // This include sits directly under the root view at slot 0, and its binding goes into slot
        // 28, which the constructor reads into commentActions.
        sIncludes.setIncludes(0, 
            new String[] {"dx_sub_product_and_script_operate"},
            new int[] {28},
            new int[] {com.VelriTra.douxi.R.layout.dx_sub_product_and_script_operate});
        // Maps views that carry only an id, with no binding tag, to slots 29 to 38. The
        // constructor reads them from these slots and does not clear their tags.
        sViewsWithIds = new android.util.SparseIntArray();
        // The toolbar id comes from the org.devio.takephoto R class, so the layout's toolbar has
        // to use that id to be found here.
        sViewsWithIds.put(org.devio.takephoto.R.id.toolbar, 29);
        sViewsWithIds.put(com.VelriTra.douxi.R.id.act_prod_detail_refresh, 30);
        sViewsWithIds.put(com.VelriTra.douxi.R.id.act_prod_detail_sv, 31);
        sViewsWithIds.put(com.VelriTra.douxi.R.id.act_prod_detail_divider0, 32);
        sViewsWithIds.put(com.VelriTra.douxi.R.id.act_prod_detail_ll_play_view, 33);
        sViewsWithIds.put(com.VelriTra.douxi.R.id.act_prod_detail_view_cover, 34);
        sViewsWithIds.put(com.VelriTra.douxi.R.id.act_prod_detail_tv_cover_status, 35);
        sViewsWithIds.put(com.VelriTra.douxi.R.id.act_prod_detail_tv_cover_modify_script, 36);
        sViewsWithIds.put(com.VelriTra.douxi.R.id.act_prod_detail_ll_load, 37);
        sViewsWithIds.put(com.VelriTra.douxi.R.id.act_prod_detail_vs_pic, 38);
    }
    // views
    @NonNull
    public final com.VelriTra.douxi.ui.base.customview.DrawableLeftCenterButton btnAction;
    @NonNull
    public final com.VelriTra.douxi.ui.base.customview.DrawableLeftCenterButton btnSecondary;
    @NonNull
    public final android.widget.ImageButton btnBack;
    @NonNull
    public final com.VelriTra.douxi.ui.base.customview.DrawableLeftCenterButton btnTertiary;
    @NonNull
    public final android.support.constraint.ConstraintLayout containerLayout;
    @NonNull
    public final android.support.constraint.ConstraintLayout layoutInfo;
    @NonNull
    public final android.view.View divider;
    @NonNull
    public final android.view.View dividerBottom;
    @NonNull
    public final android.view.View dividerTop;
    @Nullable
    public final com.VelriTra.douxi.databinding.CommentActionsBinding commentActions;
    @Nullable
    public final com.VelriTra.douxi.databinding.PlayInfoBinding playInfo;
    @NonNull
    public final android.widget.ImageView coverImage;
    @NonNull
    public final de.hdodenhof.circleimageview.CircleImageView avatarImage;
    @NonNull
    public final android.widget.LinearLayout llLoad;
    @NonNull
    public final android.widget.LinearLayout llPlayView;
    @NonNull
    public final android.widget.LinearLayout llModify;
    @NonNull
    public final com.classic.common.MultipleStatusView statusView;
    @NonNull
    public final com.scwang.smartrefresh.layout.SmartRefreshLayout refreshLayout;
    @NonNull
    public final android.support.v7.widget.RecyclerView recyclerView;
    @NonNull
    public final android.support.v4.widget.NestedScrollView scrollView;
    @NonNull
    public final android.widget.TextView tvStatus;
    @NonNull
    public final android.widget.TextView tvCount;
    @NonNull
    public final android.widget.TextView tvModifyScript;
    @NonNull
    public final android.widget.TextView tvCoverStatus;
    @NonNull
    public final android.widget.TextView tvLabelA;
    @NonNull
    public final android.widget.TextView tvLabelB;
    @NonNull
    public final android.widget.TextView tvRemark;
    @NonNull
    public final android.widget.TextView tvModifyTitle;
    @NonNull
    public final android.widget.TextView tvDirectorName;
    @NonNull
    public final android.widget.TextView tvLabelC;
    @NonNull
    public final android.widget.TextView tvCreateTime;
    @NonNull
    public final android.widget.TextView tvTitle;
    @NonNull
    public final android.widget.TextView tvLabelD;
    @NonNull
    public final android.widget.TextView tvWriter;
    @NonNull
    public final android.view.View viewCover;
    /**
     * Wraps the picture ViewStub. Its binding exists only after the stub has been inflated, which
     * is why executeBindings checks getBinding for null.
     */
    @NonNull
    public final android.databinding.ViewStubProxy vsPic;
    /**
     * Slot 0, the layout's root view, which also hosts the second include.
     */
    @NonNull
    private final android.support.constraint.ConstraintLayout rootLayout;
    @NonNull
    private final android.widget.ImageView ivArrow;
    @NonNull
    public final android.support.v7.widget.Toolbar toolbar;
    // variables
    @Nullable
    private com.VelriTra.douxi.ui.home.model.CommentViewModel viewModel;
    /**
     * This object is never passed to updateRegistration. Changes inside it reach the views only
     * after a later setProductDetail or invalidateAll call.
     */
    @Nullable
    private com.VelriTra.douxi.core.home.api.ProductDetail productDetail;

    /**
     * The 8 passed to super is the number of observable slots, which matches localFieldId 0 to 7
     * in onFieldChange. mapBindings walks the view tree once and fills the 39-slot array from
     * binding tags, includes and the id map.
     */
    public ProductDetailBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 8);
        final Object[] bindings = mapBindings(bindingComponent, root, 39, sIncludes, sViewsWithIds);
        this.btnAction = (com.VelriTra.douxi.ui.base.customview.DrawableLeftCenterButton) bindings[21];
        // Clearing the binding tag frees the view's tag for other use. Only views found by binding
        // tag (slots 0 to 26) get this.
        this.btnAction.setTag(null);
        this.btnSecondary = (com.VelriTra.douxi.ui.base.customview.DrawableLeftCenterButton) bindings[12];
        this.btnSecondary.setTag(null);
        this.btnBack = (android.widget.ImageButton) bindings[1];
        this.btnBack.setTag(null);
        this.btnTertiary = (com.VelriTra.douxi.ui.base.customview.DrawableLeftCenterButton) bindings[13];
        this.btnTertiary.setTag(null);
        this.containerLayout = (android.support.constraint.ConstraintLayout) bindings[8];
        this.containerLayout.setTag(null);
        this.layoutInfo = (android.support.constraint.ConstraintLayout) bindings[3];
        this.layoutInfo.setTag(null);
        // The divider comes from the id map at slot 32, so it keeps its tag and binds nothing.
        this.divider = (android.view.View) bindings[32];
        this.dividerBottom = (android.view.View) bindings[14];
        this.dividerBottom.setTag(null);
        this.dividerTop = (android.view.View) bindings[22];
        this.dividerTop.setTag(null);
        this.commentActions = (com.VelriTra.douxi.databinding.CommentActionsBinding) bindings[28];
        // Registers the included binding as a child of this one.
        setContainedBinding(this.commentActions);
        this.playInfo = (com.VelriTra.douxi.databinding.PlayInfoBinding) bindings[27];
        setContainedBinding(this.playInfo);
        this.coverImage = (android.widget.ImageView) bindings[9];
        this.coverImage.setTag(null);
        this.avatarImage = (de.hdodenhof.circleimageview.CircleImageView) bindings[4];
        this.avatarImage.setTag(null);
        this.llLoad = (android.widget.LinearLayout) bindings[37];
        this.llPlayView = (android.widget.LinearLayout) bindings[33];
        this.llModify = (android.widget.LinearLayout) bindings[20];
        this.llModify.setTag(null);
        this.statusView = (com.classic.common.MultipleStatusView) bindings[25];
        this.statusView.setTag(null);
        this.refreshLayout = (com.scwang.smartrefresh.layout.SmartRefreshLayout) bindings[30];
        this.recyclerView = (android.support.v7.widget.RecyclerView) bindings[26];
        this.recyclerView.setTag(null);
        this.scrollView = (android.support.v4.widget.NestedScrollView) bindings[31];
        this.tvStatus = (android.widget.TextView) bindings[23];
        this.tvStatus.setTag(null);
        this.tvCount = (android.widget.TextView) bindings[24];
        this.tvCount.setTag(null);
        this.tvModifyScript = (android.widget.TextView) bindings[36];
        this.tvCoverStatus = (android.widget.TextView) bindings[35];
        this.tvLabelA = (android.widget.TextView) bindings[15];
        this.tvLabelA.setTag(null);
        this.tvLabelB = (android.widget.TextView) bindings[16];
        this.tvLabelB.setTag(null);
        this.tvRemark = (android.widget.TextView) bindings[2];
        this.tvRemark.setTag(null);
        this.tvModifyTitle = (android.widget.TextView) bindings[7];
        this.tvModifyTitle.setTag(null);
        this.tvDirectorName = (android.widget.TextView) bindings[5];
        this.tvDirectorName.setTag(null);
        this.tvLabelC = (android.widget.TextView) bindings[19];
        this.tvLabelC.setTag(null);
        this.tvCreateTime = (android.widget.TextView) bindings[6];
        this.tvCreateTime.setTag(null);
        this.tvTitle = (android.widget.TextView) bindings[11];
        this.tvTitle.setTag(null);
        this.tvLabelD = (android.widget.TextView) bindings[17];
        this.tvLabelD.setTag(null);
        this.tvWriter = (android.widget.TextView) bindings[18];
        this.tvWriter.setTag(null);
        this.viewCover = (android.view.View) bindings[34];
        // setContainingBinding links the stub's future binding to this parent binding.
        this.vsPic = new android.databinding.ViewStubProxy((android.view.ViewStub) bindings[38]);
        this.vsPic.setContainingBinding(this);
        this.rootLayout = (android.support.constraint.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.ivArrow = (android.widget.ImageView) bindings[10];
        this.ivArrow.setTag(null);
        this.toolbar = (android.support.v7.widget.Toolbar) bindings[29];
        // Stores this binding on the root view so that DataBindingUtil can look it up from the
        // view later.
        setRootTag(root);
        // Runs last, after every field is assigned, so that the first pass binds every value.
        invalidateAll();
    }

    /**
     * Overwrites the word with only 0x400. That bit is part of every mask in executeBindings, so
     * the next pass runs every section.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x400L;
        }
        // The included bindings track their own variables, so they are invalidated separately.
        playInfo.invalidateAll();
        commentActions.invalidateAll();
        requestRebind();
    }

    /**
     * Checks this binding's own flags under the lock first, then asks each included binding. The
     * stub's binding is not consulted here.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (playInfo.hasPendingBindings()) {
            return true;
        }
        if (commentActions.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    /**
     * Id 6 selects the view model and id 40 selects the product detail. Any other id returns false
     * without storing anything, which tells the caller that this layout has no such variable.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (6 == variableId) {
            setViewModel((com.VelriTra.douxi.ui.home.model.CommentViewModel) variable);
        }
        else if (40 == variableId) {
            setProductDetail((com.VelriTra.douxi.core.home.api.ProductDetail) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Bit 0x100 is in every view model mask (0x5af, 0x503, 0x504, 0x508, 0x520, 0x580, 0x500).
     * Swapping the view model therefore re-reads all of its observables and moves each listener
     * registration to the new ones.
     */
    public void setViewModel(@Nullable com.VelriTra.douxi.ui.home.model.CommentViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized(this) {
            mDirtyFlags |= 0x100L;
        }
        // Tells property-change listeners on this binding that variable 6 changed.
        notifyPropertyChanged(6);
        super.requestRebind();
    }
    @Nullable
    public com.VelriTra.douxi.ui.home.model.CommentViewModel getViewModel() {
        return viewModel;
    }
    /**
     * Bit 0x200 appears only in mask 0x600, so a new product detail refreshes only the text and
     * image views that come from it.
     */
    public void setProductDetail(@Nullable com.VelriTra.douxi.core.home.api.ProductDetail productDetail) {
        this.productDetail = productDetail;
        synchronized(this) {
            mDirtyFlags |= 0x200L;
        }
        notifyPropertyChanged(40);
        super.requestRebind();
    }
    @Nullable
    public com.VelriTra.douxi.core.home.api.ProductDetail getProductDetail() {
        return productDetail;
    }

    /**
     * Passes the owner to both included bindings so that they observe with the same lifecycle.
     */
    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        playInfo.setLifecycleOwner(lifecycleOwner);
        commentActions.setLifecycleOwner(lifecycleOwner);
    }

    /**
     * localFieldId is the slot given to updateRegistration in executeBindings. A true return means
     * a bit was set and a rebind is needed. Unknown slots return false.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelEnabled((android.databinding.ObservableBoolean) object, fieldId);
            case 1 :
                return onChangeViewModelLoadingMore((android.databinding.ObservableBoolean) object, fieldId);
            case 2 :
                return onChangeViewModelCommentCount((android.databinding.ObservableInt) object, fieldId);
            case 3 :
                return onChangeViewModelShowLoading((android.databinding.ObservableBoolean) object, fieldId);
            case 4 :
                return onChangePlayInfo((com.VelriTra.douxi.databinding.PlayInfoBinding) object, fieldId);
            case 5 :
                return onChangeViewModelRefreshing((android.databinding.ObservableBoolean) object, fieldId);
            case 6 :
                return onChangeCommentActions((com.VelriTra.douxi.databinding.CommentActionsBinding) object, fieldId);
            case 7 :
                return onChangeViewModelComments((android.databinding.ObservableArrayList<com.VelriTra.douxi.core.home.api.CommentDetail>) object, fieldId);
        }
        return false;
    }
    /**
     * Only field id 0 counts, which is the id the data binding library uses when an observable's
     * whole value changes. For example, enabled.set(true) arrives here with 0 and sets bit 0x1.
     */
    private boolean onChangeViewModelEnabled(android.databinding.ObservableBoolean ViewModelEnabled, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelLoadingMore(android.databinding.ObservableBoolean ViewModelLoadingMore, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelCommentCount(android.databinding.ObservableInt ViewModelCommentCount, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelShowLoading(android.databinding.ObservableBoolean ViewModelShowLoading, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 4 belongs to the play info include and sets bit 0x10.
     */
    private boolean onChangePlayInfo(com.VelriTra.douxi.databinding.PlayInfoBinding PlayInfo, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelRefreshing(android.databinding.ObservableBoolean ViewModelRefreshing, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 6 belongs to the comment actions include and sets bit 0x40.
     */
    private boolean onChangeCommentActions(com.VelriTra.douxi.databinding.CommentActionsBinding CommentActions, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelComments(android.databinding.ObservableArrayList<com.VelriTra.douxi.core.home.api.CommentDetail> ViewModelComments, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }

    /**
     * The flags are copied and zeroed under the lock. A change that arrives during this pass
     * therefore sets fresh bits and triggers another pass instead of being lost.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        CommentViewModel viewModel = this.viewModel;
        ProductDetail productDetail = this.productDetail;
        boolean viewModelEnabledGet = false;
        int viewModelEnabledViewGone = 0;
        int viewModelRefreshingViewVisible = 0;
        int viewModelRefreshingViewGone = 0;
        int viewModelShowLoadingViewVisible = 0;
        int viewModelShowLoadingViewGone = 0;
        java.lang.String viewModelCommentCountString = null;
        ObservableArrayList<CommentDetail> viewModelComments = null;

        // Mask 0x5af covers every view-model-derived bit together with 0x100 and 0x400, so this
        // whole block is skipped when only the product detail changed.
        if ((dirtyFlags & 0x5afL) != 0) {
            if ((dirtyFlags & 0x503L) != 0) {
                ObservableBoolean viewModelEnabled = null;
                if (viewModel != null) {
                    // read viewModel.enabled
                    viewModelEnabled = viewModel.getEnabled();
                }
                // Moves the slot 0 listener to the current enabled observable, or removes it when
                // the view model is null, so later changes arrive through onFieldChange.
                updateRegistration(0, viewModelEnabled);
                // read viewModel.enabled.get()
                viewModelEnabledGet = viewModelEnabled != null ? viewModelEnabled.get() : false;
                // These marker bits are local. 0x200000 (enabled is false) is what lets the
                // loadingMore block further down run during this pass.
                if(viewModelEnabledGet) {
                        dirtyFlags |= 0x400000L;
                }
                else {
                        dirtyFlags |= 0x200000L;
                }
                if((dirtyFlags & 0x501L) != 0) {
                    if(viewModelEnabledGet) {
                            dirtyFlags |= 0x1000000L;
                    }
                    else {
                            dirtyFlags |= 0x800000L;
                    }
                }
                // read viewModel.enabled.get() ? View.GONE : View.VISIBLE
                viewModelEnabledViewGone = ((dirtyFlags & 0x501L) != 0 && viewModelEnabledGet) ? (View.GONE) : (View.VISIBLE);
            }
            if ((dirtyFlags & 0x504L) != 0) {
                ObservableInt viewModelCommentCount = null;
                if (viewModel != null) {
                    // read viewModel.commentCount
                    viewModelCommentCount = viewModel.getCommentCount();
                }
                updateRegistration(2, viewModelCommentCount);
                // read viewModel.commentCount.get()
                viewModelCommentCountString = java.lang.String.valueOf(viewModelCommentCount != null ? viewModelCommentCount.get() : 0);
            }
            if ((dirtyFlags & 0x508L) != 0) {
                ObservableBoolean viewModelShowLoading = null;
                if (viewModel != null) {
                    // read viewModel.showLoading
                    viewModelShowLoading = viewModel.getShowLoading();
                }
                updateRegistration(3, viewModelShowLoading);
                // read viewModel.showLoading.get()
                boolean viewModelShowLoadingGet = viewModelShowLoading != null ? viewModelShowLoading.get() : false;
                // Marker bits only. The two visibility values below are opposite to each other.
                if(viewModelShowLoadingGet) {
                        dirtyFlags |= 0x1000L;
                        dirtyFlags |= 0x40000L;
                }
                else {
                        dirtyFlags |= 0x800L;
                        dirtyFlags |= 0x20000L;
                }
                // read viewModel.showLoading.get() ? View.GONE : View.VISIBLE
                viewModelShowLoadingViewGone = ((viewModelShowLoadingGet) ? (View.GONE) : (View.VISIBLE));
                // read viewModel.showLoading.get() ? View.VISIBLE : View.GONE
                viewModelShowLoadingViewVisible = ((viewModelShowLoadingGet) ? (View.VISIBLE) : (View.GONE));
            }
            if ((dirtyFlags & 0x520L) != 0) {
                ObservableBoolean viewModelRefreshing = null;
                if (viewModel != null) {
                    // read viewModel.refreshing
                    viewModelRefreshing = viewModel.getRefreshing();
                }
                updateRegistration(5, viewModelRefreshing);
                // read viewModel.refreshing.get()
                boolean viewModelRefreshingGet = viewModelRefreshing != null ? viewModelRefreshing.get() : false;
                // read viewModel.refreshing.get() ? View.VISIBLE : View.GONE
                viewModelRefreshingViewVisible = ((viewModelRefreshingGet) ? (View.VISIBLE) : (View.GONE));
                // read viewModel.refreshing.get() ? View.GONE : View.VISIBLE
                viewModelRefreshingViewGone = ((viewModelRefreshingGet) ? (View.GONE) : (View.VISIBLE));
                if(viewModelRefreshingGet) {
                        dirtyFlags |= 0x10000L;
                        dirtyFlags |= 0x4000000L;
                }
                else {
                        dirtyFlags |= 0x8000L;
                        dirtyFlags |= 0x2000000L;
                }
            }
            // Only the list reference is read here. Its registration at slot 7 turns later list
            // changes into bit 0x80, which triggers bindRecyclerItems again.
            if ((dirtyFlags & 0x580L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.comments
                        viewModelComments = viewModel.getComments();
                    }
                    updateRegistration(7, viewModelComments);

            }
        }

        java.lang.String productDetailTitle = null;
        java.lang.String productDetailDirectorName = null;
        java.lang.String productDetailRemark = null;
        java.lang.String productDetailWriterName = null;
        java.lang.String productDetailModifyPlayTitle = null;
        java.lang.String productDetailDirectorPhotoUrl = null;
        java.lang.String productDetailStaticCoverUrl = null;
        java.lang.String productDetailCreateTimeString = null;
        java.lang.String stringFormatModifyTitle = null;
        boolean productDetailModifyPlayTitleIsNull = false;
        // Mask 0x600 runs this block on a new product detail or a full invalidate. A null product
        // leaves every field null and the create time 0.
        if ((dirtyFlags & 0x600L) != 0) {
            java.lang.String productDetailDirectorPhoto = null;
            java.lang.String productDetailStaticCover = null;
            long productDetailCreateTime = 0;
            if (productDetail != null) {
                productDetailTitle = productDetail.getTitle();
                productDetailDirectorName = productDetail.getDirectorName();
                productDetailRemark = productDetail.getRemark();
                productDetailWriterName = productDetail.getWriterName();
                productDetailModifyPlayTitle = productDetail.getModifyPlayTitle();
                productDetailDirectorPhoto = productDetail.getDirectorPhoto();
                productDetailCreateTime = productDetail.getCreateTime();
                productDetailStaticCover = productDetail.getStaticCover();
            }
            // A null modify title is recorded here. The emptiness check below treats it the same
            // as an empty string.
            productDetailModifyPlayTitleIsNull = productDetailModifyPlayTitle == null;
            // Formats the title into the layout's string resource, using the resources of
            // tvModifyTitle.
            stringFormatModifyTitle = java.lang.String.format(this.tvModifyTitle.getResources().getString(com.VelriTra.douxi.R.string.yf_script_modify_title), productDetailModifyPlayTitle);
            productDetailDirectorPhotoUrl = ImageUrlUtils.getImageUrl(productDetailDirectorPhoto);
            // Receives 0 when no product detail is set.
            productDetailCreateTimeString = StringUtils.formatDate(productDetailCreateTime);
            productDetailStaticCoverUrl = ImageUrlUtils.getImageUrl(productDetailStaticCover);
            if(productDetailModifyPlayTitleIsNull) {
                    // 0x4000 marks a null title. 0x2000 marks a non-null title, whose length is
                    // checked below.
                    dirtyFlags |= 0x4000L;
            }
            else {
                    dirtyFlags |= 0x2000L;
            }
        }

        // action button is hidden unless loading more is in progress and the view model is not enabled
        boolean hideActionButton = false;
        // 0x200000 is set only when enabled read as false during this pass. A null view model or a
        // null loadingMore observable leaves hideActionButton true.
        if ((dirtyFlags & 0x200000L) != 0) {
            ObservableBoolean viewModelLoadingMore = viewModel != null ? viewModel.getLoadingMore() : null;
            updateRegistration(1, viewModelLoadingMore);
            // read !viewModel.loadingMore.get()
            hideActionButton = viewModelLoadingMore != null ? !viewModelLoadingMore.get() : true;
        }

        boolean productDetailModifyPlayTitleEmpty = false;
        // For example, "" sets 0x2000 and has length 0, so it counts as empty, while "A" does not.
        if ((dirtyFlags & 0x2000L) != 0 && (productDetailModifyPlayTitle != null ? productDetailModifyPlayTitle.length() : 0) == 0) {
            productDetailModifyPlayTitleEmpty = true;
        }
        int productDetailModifyPlayTitleViewGone = 0;
        if ((dirtyFlags & 0x600L) != 0) {
            // Together with the check above, this gives tvModifyTitle GONE for a null or empty
            // title and VISIBLE otherwise.
            if (productDetailModifyPlayTitleIsNull) {
                productDetailModifyPlayTitleEmpty = true;
            }
            if(productDetailModifyPlayTitleEmpty) {
                    dirtyFlags |= 0x100000L;
            }
            else {
                    dirtyFlags |= 0x80000L;
            }
            productDetailModifyPlayTitleViewGone = productDetailModifyPlayTitleEmpty ? (View.GONE) : (View.VISIBLE);
        }

        int btnActionVisibility = 0;
        if ((dirtyFlags & 0x503L) != 0) {
            // enabled true overrides loadingMore. For example, enabled false with loadingMore true
            // gives VISIBLE, and any other combination gives GONE.
            if (viewModelEnabledGet) {
                hideActionButton = true;
            }
            if(hideActionButton) {
                    dirtyFlags |= 0x10000000L;
            }
            else {
                    dirtyFlags |= 0x8000000L;
            }
            btnActionVisibility = hideActionButton ? (View.GONE) : (View.VISIBLE);
        }

        if ((dirtyFlags & 0x503L) != 0) {
            this.btnAction.setVisibility(btnActionVisibility);
        }
        // Each of these views shares the single enabled-derived value, so they always show or hide
        // together.
        if ((dirtyFlags & 0x501L) != 0) {
            this.btnSecondary.setVisibility(viewModelEnabledViewGone);
            this.btnTertiary.setVisibility(viewModelEnabledViewGone);
            this.dividerBottom.setVisibility(viewModelEnabledViewGone);
            this.dividerTop.setVisibility(viewModelEnabledViewGone);
            this.llModify.setVisibility(viewModelEnabledViewGone);
            this.statusView.setVisibility(viewModelEnabledViewGone);
            this.tvStatus.setVisibility(viewModelEnabledViewGone);
            this.tvCount.setVisibility(viewModelEnabledViewGone);
            this.tvLabelA.setVisibility(viewModelEnabledViewGone);
            this.tvLabelB.setVisibility(viewModelEnabledViewGone);
            this.tvLabelC.setVisibility(viewModelEnabledViewGone);
            this.tvTitle.setVisibility(viewModelEnabledViewGone);
            this.tvLabelD.setVisibility(viewModelEnabledViewGone);
            this.tvWriter.setVisibility(viewModelEnabledViewGone);
        }
        // ivArrow always gets the opposite visibility to the other four views.
        if ((dirtyFlags & 0x508L) != 0) {
            this.btnBack.setVisibility(viewModelShowLoadingViewVisible);
            this.layoutInfo.setVisibility(viewModelShowLoadingViewVisible);
            this.commentActions.getRoot().setVisibility(viewModelShowLoadingViewVisible);
            this.coverImage.setVisibility(viewModelShowLoadingViewVisible);
            this.ivArrow.setVisibility(viewModelShowLoadingViewGone);
        }
        // tvRemark and containerLayout always get opposite visibilities.
        if ((dirtyFlags & 0x520L) != 0) {
            this.containerLayout.setVisibility(viewModelRefreshingViewGone);
            this.tvRemark.setVisibility(viewModelRefreshingViewVisible);
        }
            // Runs on a view model swap or a full invalidate, so the included binding always holds
            // the same view model as this one.
            if ((dirtyFlags & 0x500L) != 0) {
                // api target 1

                this.commentActions.setViewModel(viewModel);
            }
        if ((dirtyFlags & 0x600L) != 0) {
            // The same default drawable is passed as both drawable arguments, for the cover here
            // and the user icon below.
            BindingAdapters.loadImageUrl(this.coverImage, productDetailStaticCoverUrl, getDrawableFromResource(this.coverImage, com.VelriTra.douxi.R.drawable.dx_bg_play_cover_def), getDrawableFromResource(this.coverImage, com.VelriTra.douxi.R.drawable.dx_bg_play_cover_def));
            BindingAdapters.loadImageUrl(this.avatarImage, productDetailDirectorPhotoUrl, getDrawableFromResource(this.avatarImage, com.VelriTra.douxi.R.drawable.dx_ic_user_def), getDrawableFromResource(this.avatarImage, com.VelriTra.douxi.R.drawable.dx_ic_user_def));
            // The director name goes into two views, tvLabelB and tvDirectorName.
            TextViewBindingAdapter.setText(this.tvLabelB, productDetailDirectorName);
            TextViewBindingAdapter.setText(this.tvRemark, productDetailRemark);
            TextViewBindingAdapter.setText(this.tvModifyTitle, stringFormatModifyTitle);
            this.tvModifyTitle.setVisibility(productDetailModifyPlayTitleViewGone);
            TextViewBindingAdapter.setText(this.tvDirectorName, productDetailDirectorName);
            TextViewBindingAdapter.setText(this.tvCreateTime, productDetailCreateTimeString);
            TextViewBindingAdapter.setText(this.tvTitle, productDetailTitle);
            TextViewBindingAdapter.setText(this.tvWriter, productDetailWriterName);
        }
        if ((dirtyFlags & 0x580L) != 0) {
            // Mask 0x580 includes 0x80, so this runs on a list change event as well as when the
            // list reference changes.
            BindingAdapters.bindRecyclerItems(this.recyclerView, viewModelComments);
        }
        if ((dirtyFlags & 0x504L) != 0) {
            // The count comes from the string computed under the same mask, 0x504.
            TextViewBindingAdapter.setText(this.tvCount, viewModelCommentCountString);
        }
        // Included bindings run after this binding's own views have been set.
        executeBindingsOn(playInfo);
        executeBindingsOn(commentActions);
        // The stub's binding only exists once the stub has been inflated. Until then there is
        // nothing to execute.
        if (vsPic.getBinding() != null) {
            executeBindingsOn(vsPic.getBinding());
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    @NonNull
    public static ProductDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the default binding component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ProductDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // Inflates through DataBindingUtil, which uses the layout id to create this binding class,
        // and attaches to root when asked.
        return (ProductDetailBinding) DataBindingUtil.inflate(inflater, com.VelriTra.douxi.R.layout.act_product_detail, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static ProductDetailBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ProductDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent and does not attach, then binds the result directly through
        // bind.
        return bind(inflater.inflate(com.VelriTra.douxi.R.layout.act_product_detail, null, false), bindingComponent);
    }

    @NonNull
    public static ProductDetailBinding bind(@NonNull View view) {
        // Uses the default binding component.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ProductDetailBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The root view must carry the layout tag "layout/act_product_detail_0". A view from any
        // other layout fails here with its tag in the message instead of failing with a cast error
        // later.
        if (!"layout/act_product_detail_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ProductDetailBinding(bindingComponent, view);
    }
}
