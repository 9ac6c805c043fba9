/*
 * Binds one home-page list item layout to a HomePageItem. The static tables tell mapBindings where
 * each view and the two included sub-bindings sit. setPageItem and invalidateAll mark bits in
 * mDirtyFlags and request a rebind. executeBindings later turns the item's status, type and fields
 * into texts, images, colours and visibilities. Bit 0x4 means the item changed, 0x8 means a full
 * refresh, and 0x1 and 0x2 mean the operate or play-info sub-binding changed; only 0x4 or 0x8 make
 * executeBindings write this layout's own views, while both sub-bindings are run at the end of
 * every pass.
 */
package com.VelriTra.douxi.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.VelriTra.base.utils.StringUtils;
import com.VelriTra.douxi.BR;
import com.VelriTra.douxi.R;
import com.VelriTra.douxi.core.home.api.HomePageItem;
import com.VelriTra.douxi.ui.base.BindingAdapters;
import com.VelriTra.douxi.utils.image.ImageUrlUtils;

public class ItemHomePageBinding extends ViewDataBinding {

    /**
     * Twenty binding slots; slots 10 and 11 are filled by the included layouts registered in the
     * static block below.
     */
    @android.support.annotation.Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = new ViewDataBinding.IncludedLayouts(20);
    /**
     * Maps view ids to slots 12 to 19, for views the layout locates by id; none of them receives a
     * bound value in executeBindings.
     */
    @android.support.annotation.Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    @android.support.annotation.NonNull
    public final android.support.constraint.ConstraintLayout itemLayout;
    @android.support.annotation.NonNull
    public final android.widget.FrameLayout titleInfoLayout;
    /**
     * Included operate layout in slot 11; executeBindings hands it the same page item, and this
     * binding forwards invalidation, lifecycle owner and execution to it.
     */
    @android.support.annotation.Nullable
    public final com.VelriTra.douxi.databinding.HomePageOperateBinding operateLayout;
    /**
     * Included play-info layout in slot 10; this binding invalidates it, forwards the lifecycle
     * owner and runs it, but never sets a variable on it.
     */
    @android.support.annotation.Nullable
    public final com.VelriTra.douxi.databinding.PlayInfoBinding playInfoLayout;
    @android.support.annotation.NonNull
    public final ImageView coverImage;
    @android.support.annotation.NonNull
    public final de.hdodenhof.circleimageview.CircleImageView userAvatar;
    @android.support.annotation.NonNull
    public final ImageView moreIcon;
    @android.support.annotation.NonNull
    public final LinearLayout loadLayout;
    @android.support.annotation.NonNull
    public final LinearLayout playViewLayout;
    @android.support.annotation.NonNull
    public final TextView modifyScriptText;
    @android.support.annotation.NonNull
    public final TextView coverStatusText;
    @android.support.annotation.NonNull
    public final TextView remarkText;
    @android.support.annotation.NonNull
    public final TextView writerNameText;
    @android.support.annotation.NonNull
    public final TextView titleText;
    @android.support.annotation.NonNull
    public final TextView progressText;
    @android.support.annotation.NonNull
    public final TextView statusText;
    @android.support.annotation.NonNull
    public final TextView timeText;
    @android.support.annotation.NonNull
    public final View userInfoBackground;
    @android.support.annotation.NonNull
    public final View coverView;
    @android.support.annotation.NonNull
    private final android.support.constraint.ConstraintLayout homepageItem;
    /**
     * The bound item; null is allowed and makes executeBindings fall back to status 0, not a play,
     * time 0 and null texts.
     */
    @android.support.annotation.Nullable
    private com.VelriTra.douxi.core.home.api.HomePageItem pageItem;

    static {
        // Slot 8 (itemLayout) hosts dx_sub_play_info as slot 10, and the root slot 0 hosts
        // dx_sub_home_page_operate as slot 11.
        sIncludes.setIncludes(8, new String[]{"dx_sub_play_info"}, new int[]{10}, new int[]{R.layout.dx_sub_play_info});
        sIncludes.setIncludes(0, new String[]{"dx_sub_home_page_operate"}, new int[]{11},
                new int[]{R.layout.dx_sub_home_page_operate});
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.item_hp_user_info_bg, 12);
        sViewsWithIds.put(R.id.item_hp_iv_more, 13);
        sViewsWithIds.put(R.id.item_hp_fl_title_info, 14);
        sViewsWithIds.put(R.id.item_hp_ll_playview, 15);
        sViewsWithIds.put(R.id.item_hp_view_cover, 16);
        sViewsWithIds.put(R.id.item_hp_tv_cover_status, 17);
        sViewsWithIds.put(R.id.item_hp_tv_cover_modify_script, 18);
        sViewsWithIds.put(R.id.item_hp_ll_load, 19);
    }

    public ItemHomePageBinding(@android.support.annotation.NonNull android.databinding.DataBindingComponent bindingComponent, @android.support.annotation.NonNull View root) {
        // The 2 declares two local observed fields, which onFieldChange numbers 0 for the operate
        // layout and 1 for the play-info layout.
        super(bindingComponent, root, 2);
        // Resolves every tagged view, included binding and id-mapped view into the 20-slot array
        // that the casts below index by slot number.
        final Object[] bindings = mapBindings(bindingComponent, root, 20, sIncludes, sViewsWithIds);
        this.itemLayout = (android.support.constraint.ConstraintLayout) bindings[8];
        // Tags are cleared on slots 0 to 9, the views executeBindings writes, after mapBindings
        // has used them to find those views.
        this.itemLayout.setTag(null);
        this.titleInfoLayout = (android.widget.FrameLayout) bindings[14];
        this.operateLayout = (com.VelriTra.douxi.databinding.HomePageOperateBinding) bindings[11];
        setContainedBinding(this.operateLayout);
        this.playInfoLayout = (com.VelriTra.douxi.databinding.PlayInfoBinding) bindings[10];
        setContainedBinding(this.playInfoLayout);
        this.coverImage = (ImageView) bindings[9];
        this.coverImage.setTag(null);
        this.userAvatar = (de.hdodenhof.circleimageview.CircleImageView) bindings[1];
        this.userAvatar.setTag(null);
        this.moreIcon = (ImageView) bindings[13];
        this.loadLayout = (LinearLayout) bindings[19];
        this.playViewLayout = (LinearLayout) bindings[15];
        this.modifyScriptText = (TextView) bindings[18];
        this.coverStatusText = (TextView) bindings[17];
        this.remarkText = (TextView) bindings[5];
        this.remarkText.setTag(null);
        this.writerNameText = (TextView) bindings[2];
        this.writerNameText.setTag(null);
        this.titleText = (TextView) bindings[6];
        this.titleText.setTag(null);
        this.progressText = (TextView) bindings[7];
        this.progressText.setTag(null);
        this.statusText = (TextView) bindings[4];
        this.statusText.setTag(null);
        this.timeText = (TextView) bindings[3];
        this.timeText.setTag(null);
        this.userInfoBackground = (View) bindings[12];
        this.coverView = (View) bindings[16];
        this.homepageItem = (android.support.constraint.ConstraintLayout) bindings[0];
        this.homepageItem.setTag(null);
        // Attaches this binding to the root view so it can later be looked up from that view.
        setRootTag(root);
        // Must stay last: invalidateAll dereferences both sub-binding fields, so they have to be
        // assigned first, and it schedules the first full bind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
                // Overwrites rather than ORs, so any pending 0x1, 0x2 or 0x4 bits collapse into
                // the single full-refresh bit 0x8, which the 0xc checks in executeBindings accept.
                mDirtyFlags = 0x8L;
        }
        // The sub-bindings are invalidated as well, because bit 0x8 only refreshes this layout's
        // own views.
        playInfoLayout.invalidateAll();
        operateLayout.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Checks this binding's own bits first, then each sub-binding, so a change only inside an
        // included layout still counts as pending.
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (playInfoLayout.hasPendingBindings()) {
            return true;
        }
        if (operateLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @android.support.annotation.Nullable Object variable) {
        boolean variableSet = true;
        // 19 is the variable id of pageItem, the same id passed to notifyPropertyChanged; any
        // other id returns false so the caller knows this layout has no such variable.
        if (19 == variableId) {
            setPageItem((com.VelriTra.douxi.core.home.api.HomePageItem) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setPageItem(@android.support.annotation.Nullable com.VelriTra.douxi.core.home.api.HomePageItem PageItem) {
        this.pageItem = PageItem;
        synchronized(this) {
            // Bit 0x4 is tested in executeBindings together with 0x8 through the 0xc mask.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(19);
        // Only schedules the rebind; the views change when executeBindings runs.
        super.requestRebind();
    }
    @android.support.annotation.Nullable
    public com.VelriTra.douxi.core.home.api.HomePageItem getPageItem() {
        return this.pageItem;
    }

    @Override
    public void setLifecycleOwner(@android.support.annotation.Nullable android.arch.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Forwards the owner so the included layouts share this binding's lifecycle owner.
        playInfoLayout.setLifecycleOwner(lifecycleOwner);
        operateLayout.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 is the operate layout and 1 the play-info layout; any other id reports no
        // change.
        switch (localFieldId) {
            case 0 :
                return onChangeOperateLayout((com.VelriTra.douxi.databinding.HomePageOperateBinding) object, fieldId);
            case 1 :
                return onChangePlayInfoLayout((com.VelriTra.douxi.databinding.PlayInfoBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeOperateLayout(com.VelriTra.douxi.databinding.HomePageOperateBinding OperateLayout, int fieldId) {
        // Only a whole-object change (BR._all) counts; it sets bit 0x1, which lies outside the 0xc
        // mask, so own views stay untouched and only the executeBindingsOn calls at the end act on
        // it.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangePlayInfoLayout(com.VelriTra.douxi.databinding.PlayInfoBinding PlayInfoLayout, int fieldId) {
        // Same rule as onChangeOperateLayout, using bit 0x2.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshot and clear under the lock, so a setPageItem arriving during the bind sets
            // fresh bits for another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        HomePageItem pageItem = this.pageItem;
        String title;
        int statusTextColor;
        String coverUrl;
        boolean statusIsZero;
        boolean statusIsUploading;
        int status;
        String remark;
        int visibleRemark;
        boolean statusIsSuccess;
        boolean isTypePlay;
        String timeStr;
        // 0xc is the item bit (0x4) or the full-refresh bit (0x8); when neither is set, the else
        // branch's placeholders never reach a view because the write block is guarded by the same
        // mask.
        if ((dirtyFlags & 0xcL) != 0) {
            long createTime;
            String staticCover;
            if (pageItem != null) {
                title = pageItem.getTitle();
                staticCover = pageItem.getStaticCover();
                status = pageItem.getStatus();
                createTime = pageItem.getCreateTime();
                isTypePlay = pageItem.isTypePlay();
                remark = pageItem.getRemark();
            } else {
                createTime = 0L;
                staticCover = null;
                status = 0;
                title = null;
                isTypePlay = false;
                remark = null;
            }
            if (isTypePlay) {
                // These branch bits gate the type-dependent getters below: 0x80 and 0x800 for
                // director photo and name, 0x40 and 0x400 for writer photo and name, and 0x2000000
                // for the item-layout check.
                dirtyFlags |= 0x20L | 0x80L | 0x800L | 0x2000000L;
            } else {
                dirtyFlags |= 0x10L | 0x40L | 0x400L | 0x1000000L;
            }
            coverUrl = ImageUrlUtils.getImageUrl(staticCover);
            // Status values that choose a branch: 0 shows the remark and hides progress and status
            // text, -1 means uploading, 1 and 2 hide the status text, and 4 selects the reload
            // text; any other status gets the prohibit text.
            statusIsZero = status == 0;
            statusIsUploading = status == -1;
            statusIsSuccess = status == 1;
            timeStr = StringUtils.formatTime(createTime);
            dirtyFlags |= statusIsZero ? 0x200000L : 0x100000L;
            if (statusIsUploading) {
                dirtyFlags |= 0x80000L | 0x20000000L;
            } else {
                dirtyFlags |= 0x40000L | 0x10000000L;
            }
            dirtyFlags |= statusIsSuccess ? 0x2000L : 0x1000L;
            visibleRemark = statusIsZero ? View.VISIBLE : View.GONE;
            // The uploading status text uses colour yf_fc08, every other status dx_fc16.
            statusTextColor = getColorFromResource(this.statusText,
                    statusIsUploading ? R.color.yf_fc08 : R.color.dx_fc16);
        } else {
            title = null;
            statusTextColor = 0;
            coverUrl = null;
            statusIsZero = false;
            statusIsUploading = false;
            status = 0;
            remark = null;
            visibleRemark = 0;
            statusIsSuccess = false;
            isTypePlay = false;
            timeStr = null;
        }
        // Starts as status == 2 for non-success items; the 0xc block below sets it true for status
        // 1, so it ends as status 1 or 2.
        boolean statusIsOneOrTwo = (dirtyFlags & 0x1000L) != 0 && status == 2;
        // The writer name is read only for non-play items (bit 0x400); play items get the director
        // name swapped in below.
        String userName = (dirtyFlags & 0x400L) != 0 && pageItem != null ? pageItem.getWriterName() : null;
        String uploadingText;
        if ((dirtyFlags & 0x20000000L) != 0) {
            // Example: status -1 with progress 45 formats 45 into dx_play_status_uploading, and
            // that text replaces statusStr below.
            int progressUpload = pageItem != null ? pageItem.getProgressUpload() : 0;
            uploadingText = String.format(this.statusText.getResources().getString(R.string.dx_play_status_uploading),
                    Integer.valueOf(progressUpload));
        } else {
            uploadingText = null;
        }
        int visibleProgressText;
        if ((dirtyFlags & 0xcL) != 0) {
            // progressText is hidden for play items or status 0 and otherwise shown, carrying the
            // title text.
            boolean hideProgressText = isTypePlay || statusIsZero;
            dirtyFlags |= hideProgressText ? 0x8000000L : 0x4000000L;
            visibleProgressText = hideProgressText ? View.GONE : View.VISIBLE;
        } else {
            visibleProgressText = 0;
        }
        // The item layout and title show only for play items with a non-zero status; the later
        // !isTypePlay reset gives the same false for non-play items.
        boolean showItemLayout = (dirtyFlags & 0x2000000L) != 0 && status != 0;
        String userPhoto = (dirtyFlags & 0x40L) != 0 && pageItem != null ? pageItem.getWriterPhoto() : null;
        String directorPhoto = (dirtyFlags & 0x80L) != 0 && pageItem != null ? pageItem.getDirectorPhoto() : null;
        String statusStr;
        if ((dirtyFlags & 0x10000000L) != 0) {
            // Reached only when not uploading: status 4 gives the reload text, any other status
            // the prohibit text, though status 0, 1 or 2 hides statusText anyway.
            boolean statusIsReload = status == 4;
            dirtyFlags |= statusIsReload ? 0x20000L : 0x10000L;
            statusStr = this.statusText.getResources().getString(
                    statusIsReload ? R.string.dx_play_status_reload : R.string.dx_play_status_prohibit);
        } else {
            statusStr = null;
        }
        String directorName = (dirtyFlags & 0x800L) != 0 && pageItem != null ? pageItem.getDirectorName() : null;
        int visibleItemLayout;
        String avatarUrl;
        if ((dirtyFlags & 0xcL) != 0) {
            // a play shows its director instead of its writer
            if (isTypePlay) {
                userPhoto = directorPhoto;
                userName = directorName;
            }
            if (statusIsSuccess) {
                statusIsOneOrTwo = true;
            }
            if (!isTypePlay) {
                showItemLayout = false;
            }
            if (statusIsUploading) {
                statusStr = uploadingText;
            }
            dirtyFlags |= statusIsOneOrTwo ? 0x8000L : 0x4000L;
            dirtyFlags |= showItemLayout ? 0x200L : 0x100L;
            // The avatar URL comes from the director photo for play items and from the writer
            // photo otherwise.
            avatarUrl = ImageUrlUtils.getImageUrl(userPhoto);
            visibleItemLayout = showItemLayout ? View.VISIBLE : View.GONE;
        } else {
            userName = null;
            visibleItemLayout = 0;
            avatarUrl = null;
            statusStr = null;
            statusIsOneOrTwo = false;
        }
        int visibleStatusText;
        if ((dirtyFlags & 0xcL) != 0) {
            // Example: status 3 on a non-play item leaves statusText visible with the prohibit
            // text in dx_fc16, shows the title in progressText, and hides the remark and item
            // layout.
            boolean hideStatusText = statusIsZero || statusIsOneOrTwo;
            dirtyFlags |= hideStatusText ? 0x800000L : 0x400000L;
            visibleStatusText = hideStatusText ? View.GONE : View.VISIBLE;
        } else {
            visibleStatusText = 0;
        }
        // All own views are written together, only on an item change or a full refresh; each image
        // load passes the same default drawable in both drawable arguments.
        if ((dirtyFlags & 0xcL) != 0) {
            this.itemLayout.setVisibility(visibleItemLayout);
            // The operate layout receives the same item, which may be null.
            this.operateLayout.setItem(pageItem);
            BindingAdapters.loadImageUrl(this.coverImage, coverUrl,
                    getDrawableFromResource(this.coverImage, R.drawable.dx_bg_play_cover_def),
                    getDrawableFromResource(this.coverImage, R.drawable.dx_bg_play_cover_def));
            BindingAdapters.loadImageUrl(this.userAvatar, avatarUrl,
                    getDrawableFromResource(this.userAvatar, R.drawable.dx_ic_user_def),
                    getDrawableFromResource(this.userAvatar, R.drawable.dx_ic_user_def));
            TextViewBindingAdapter.setText(this.remarkText, remark);
            this.remarkText.setVisibility(visibleRemark);
            TextViewBindingAdapter.setText(this.writerNameText, userName);
            TextViewBindingAdapter.setText(this.titleText, title);
            this.titleText.setVisibility(visibleItemLayout);
            TextViewBindingAdapter.setText(this.progressText, title);
            this.progressText.setVisibility(visibleProgressText);
            TextViewBindingAdapter.setText(this.statusText, statusStr);
            this.statusText.setTextColor(statusTextColor);
            this.statusText.setVisibility(visibleStatusText);
            TextViewBindingAdapter.setText(this.timeText, timeStr);
        }
        // The sub-bindings run on every pass, including one triggered only by bit 0x1 or 0x2.
        executeBindingsOn(playInfoLayout);
        executeBindingsOn(operateLayout);
    }

    @android.support.annotation.NonNull
    public static ItemHomePageBinding inflate(@android.support.annotation.NonNull LayoutInflater inflater, @android.support.annotation.Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @android.support.annotation.NonNull
    public static ItemHomePageBinding inflate(@android.support.annotation.NonNull LayoutInflater inflater, @android.support.annotation.Nullable ViewGroup root, boolean attachToRoot, @android.support.annotation.Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflation goes through DataBindingUtil, which creates the binding for this layout; the
        // cast expects that binding to be this class.
        return (ItemHomePageBinding) DataBindingUtil.inflate(inflater, R.layout.dx_item_home_page, root, attachToRoot, bindingComponent);
    }
    @android.support.annotation.NonNull
    public static ItemHomePageBinding inflate(@android.support.annotation.NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @android.support.annotation.NonNull
    public static ItemHomePageBinding inflate(@android.support.annotation.NonNull LayoutInflater inflater, @android.support.annotation.Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Without a parent the view is inflated unattached and then checked by bind.
        return bind(inflater.inflate(R.layout.dx_item_home_page, null, false), bindingComponent);
    }
    @android.support.annotation.NonNull
    public static ItemHomePageBinding bind(@android.support.annotation.NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @android.support.annotation.NonNull
    public static ItemHomePageBinding bind(@android.support.annotation.NonNull View view, @android.support.annotation.Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Rejects any view whose tag is not this layout's tag, so a binding is never built over a
        // different layout.
        if (!"layout/dx_item_home_page_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemHomePageBinding(bindingComponent, view);
    }
    /**
     * The constructor's invalidateAll call replaces this all-ones start value with 0x8 before any
     * bind runs.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
