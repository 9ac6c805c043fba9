/*
 * Binds one home-list entry's views to a HomeListItem and sends every tap on its clickable views
 * to a BindRecyclerViewAdapter. The constructor maps the inflated layout into a 50-slot array and
 * keeps the views as public fields. It also attaches the included play-control sub-binding,
 * creates 24 click callbacks and marks everything dirty. The adapter, item and position setters
 * each record a dirty bit and request a rebind. executeBindings later reads those bits, recomputes
 * texts and drawables from the item, and attaches the listeners only on a full rebind. Taps come
 * back through _internalCallbackOnClick, which reads the adapter, item and position current at tap
 * time.
 */
package com.VelriTra.douxi.databinding;

import android.databinding.generated.callback.OnClickListener;
import android.support.annotation.Nullable;
import android.view.View;

import com.VelriTra.base.utils.StringUtils;
import com.VelriTra.douxi.utils.image.ImageUrlUtils;

/**
 * Implements OnClickListener.Listener so that each OnClickListener built with this binding and a
 * numeric id calls back into _internalCallbackOnClick with that id.
 */
public class ItemHomeListBinding extends android.databinding.ViewDataBinding implements OnClickListener.Listener {

    /**
     * Describes the one included layout. Slot 6 of the bindings array, playControlInfoLayout,
     * holds an include of dx_item_play_control_info, and that include's binding lands at slot 31
     * as playControlInfo. The 50 passed here is the same slot count the constructor passes to
     * mapBindings.
     */
    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps view ids to slots 32 to 49, for views that mapBindings finds by id rather than by
     * binding tag. None of these views gets a value or a listener, so the constructor never clears
     * their tags.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = new android.databinding.ViewDataBinding.IncludedLayouts(50);
        sIncludes.setIncludes(6, 
            new String[] {"dx_item_play_control_info"},
            new int[] {31},
            new int[] {com.VelriTra.douxi.R.layout.dx_item_play_control_info});
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.VelriTra.douxi.R.id.item_home_list_play_view_ll, 32);
        sViewsWithIds.put(com.VelriTra.douxi.R.id.item_home_list_cover, 33);
        sViewsWithIds.put(com.VelriTra.douxi.R.id.item_home_play_load, 34);
        sViewsWithIds.put(com.VelriTra.douxi.R.id.item_home_list_view_cover, 35);
        sViewsWithIds.put(com.VelriTra.douxi.R.id.item_play_status_cover_include, 36);
        sViewsWithIds.put(com.VelriTra.douxi.R.id.dx_item_play_status_cover_edit_script_iv, 37);
        sViewsWithIds.put(com.VelriTra.douxi.R.id.dx_item_play_status_cover_edit_script_tv, 38);
        sViewsWithIds.put(com.VelriTra.douxi.R.id.item_home_list_direct_ll, 39);
        sViewsWithIds.put(com.VelriTra.douxi.R.id.item_home_list_write_ll, 40);
        sViewsWithIds.put(com.VelriTra.douxi.R.id.item_home_list_audio_title, 41);
        sViewsWithIds.put(com.VelriTra.douxi.R.id.item_home_list_ll_role_audio_info, 42);
        sViewsWithIds.put(com.VelriTra.douxi.R.id.write_right_layout, 43);
        sViewsWithIds.put(com.VelriTra.douxi.R.id.item_home_ll_rephotograph, 44);
        sViewsWithIds.put(com.VelriTra.douxi.R.id.item_home_iv_rephotograph, 45);
        sViewsWithIds.put(com.VelriTra.douxi.R.id.item_home_list_praise_fl, 46);
        sViewsWithIds.put(com.VelriTra.douxi.R.id.item_home_list_praise_lav, 47);
        sViewsWithIds.put(com.VelriTra.douxi.R.id.item_home_list_praise_lav_cancel, 48);
        sViewsWithIds.put(com.VelriTra.douxi.R.id.dx_item_home_list_line_v, 49);
    }
    // views
    @android.support.annotation.Nullable
    private final android.view.View.OnClickListener moreLayoutClickListener;
    /**
     * Public view references stay valid for the binding's lifetime, because the constructor
     * assigns each one once from its slot in the bindings array.
     */
    @android.support.annotation.NonNull
    public final android.widget.RelativeLayout mainLayout;
    @android.support.annotation.NonNull
    public final android.widget.TextView likeCountText;
    @android.support.annotation.NonNull
    public final android.view.View dividerLine;
    /**
     * Each of the 24 private listener fields wraps this binding with its own id from 1 to 24. They
     * are built once in the constructor and attached to their views only when executeBindings sees
     * the full-rebind bit.
     */
    @android.support.annotation.Nullable
    private final android.view.View.OnClickListener playControlLayoutClickListener;
    @android.support.annotation.Nullable
    private final android.view.View.OnClickListener moreImageClickListener;
    @android.support.annotation.Nullable
    private final android.view.View.OnClickListener shareImageClickListener;
    @android.support.annotation.Nullable
    private final android.view.View.OnClickListener editIconImageClickListener;
    @android.support.annotation.Nullable
    private final android.view.View.OnClickListener commentsFlipperClickListener;
    @android.support.annotation.Nullable
    private final android.view.View.OnClickListener commentCountTextClickListener;
    @android.support.annotation.NonNull
    public final android.widget.ImageView moreImage;
    @android.support.annotation.NonNull
    public final android.widget.LinearLayout moreLayout;
    @android.support.annotation.NonNull
    public final android.widget.ImageView editScriptImage;
    @android.support.annotation.NonNull
    public final android.widget.LinearLayout praiseLayout;
    @android.support.annotation.NonNull
    public final android.widget.TextView editScriptText;
    @android.support.annotation.NonNull
    public final android.widget.TextView followText;
    @android.support.annotation.NonNull
    public final android.widget.ImageView shareImage;
    @android.support.annotation.NonNull
    public final android.widget.LinearLayout commentLayout;
    @android.support.annotation.NonNull
    public final android.widget.TextView commentCountText;
    @android.support.annotation.NonNull
    public final android.widget.ImageView playImage;
    @android.support.annotation.NonNull
    public final android.widget.LinearLayout rephotographLayout;
    @android.support.annotation.NonNull
    public final android.widget.TextView writeText;
    @android.support.annotation.NonNull
    public final android.widget.TextView dateText;
    /**
     * The left drawable of this button is the one executeBindings swaps according to the item's
     * follow status.
     */
    @android.support.annotation.NonNull
    public final com.VelriTra.douxi.ui.base.customview.DrawableLeftCenterButton followButton;
    @android.support.annotation.NonNull
    public final android.support.constraint.ConstraintLayout playControlLayout;
    @android.support.annotation.NonNull
    public final android.widget.ImageView timeImage;
    @android.support.annotation.NonNull
    public final android.widget.ImageView backImage;
    @android.support.annotation.Nullable
    private final android.view.View.OnClickListener titleTextClickListener;
    @android.support.annotation.NonNull
    public final android.widget.ImageView coverImage;
    @android.support.annotation.NonNull
    public final android.widget.ImageView rephotographImage;
    @android.support.annotation.NonNull
    public final android.widget.ImageView praiseImage;
    @android.support.annotation.NonNull
    public final android.widget.ImageView audioImage;
    @android.support.annotation.NonNull
    public final android.widget.TextView audioTitleText;
    @android.support.annotation.NonNull
    public final android.support.constraint.ConstraintLayout writeRightLayout;
    @android.support.annotation.NonNull
    public final android.widget.ImageView coverPlayImage;
    @android.support.annotation.NonNull
    public final android.widget.LinearLayout roleAudioLayout;
    @android.support.annotation.NonNull
    public final android.widget.TextView directorNameText;
    @android.support.annotation.NonNull
    public final com.VelriTra.douxi.ui.base.customview.CommentsFlipperView commentsFlipper;
    @android.support.annotation.NonNull
    public final android.widget.LinearLayout roleAudioInfoLayout;
    @Nullable
    private final android.view.View.OnClickListener closeImageClickListener;
    @android.support.annotation.NonNull
    public final android.widget.LinearLayout playViewLayout;
    /**
     * Shows the filled or outline praise icon, chosen in executeBindings by whether the item's
     * like status equals 1.
     */
    @android.support.annotation.NonNull
    public final android.widget.ImageView praiseIconImage;
    @android.support.annotation.NonNull
    public final android.widget.FrameLayout praiseFrameLayout;
    @android.support.annotation.NonNull
    public final com.airbnb.lottie.LottieAnimationView praiseAnimation;
    @android.support.annotation.NonNull
    public final com.airbnb.lottie.LottieAnimationView praiseCancelAnimation;
    @android.support.annotation.NonNull
    public final android.view.View coverOverlayView;
    @android.support.annotation.NonNull
    public final android.widget.LinearLayout writeLayout;
    @android.support.annotation.NonNull
    public final android.widget.TextView writerNameText;
    @android.support.annotation.NonNull
    public final android.widget.LinearLayout rephotographContainer;
    @Nullable
    private final android.view.View.OnClickListener praiseIconImageClickListener;
    @android.support.annotation.NonNull
    public final android.widget.LinearLayout loadingLayout;
    @android.support.annotation.NonNull
    public final android.support.constraint.ConstraintLayout playControlInfoLayout;
    @android.support.annotation.NonNull
    public final android.widget.TextView directorNameLowerText;
    /**
     * Besides the constructor, invalidateAll, hasPendingBindings, setLifecycleOwner and
     * executeBindings all call into this sub-binding. Each of those calls therefore depends on
     * slot 31 holding the included binding.
     */
    @Nullable
    public final com.VelriTra.douxi.databinding.PlayControlInfoItemBinding playControlInfo;
    @android.support.annotation.NonNull
    public final android.widget.LinearLayout statusCoverLayout;
    @android.support.annotation.NonNull
    public final android.widget.ImageView editIconImage;
    @android.support.annotation.NonNull
    public final android.widget.ImageView closeImage;
    @Nullable
    private final android.view.View.OnClickListener commentLayoutClickListener;
    @android.support.annotation.NonNull
    public final android.widget.TextView titleText;
    @android.support.annotation.NonNull
    public final android.widget.RelativeLayout rightLayout;
    @Nullable
    private final android.view.View.OnClickListener avatarImageClickListener;
    @android.support.annotation.NonNull
    public final de.hdodenhof.circleimageview.CircleImageView avatarImage;
    @Nullable
    private final android.view.View.OnClickListener writeTextClickListener;
    @Nullable
    private final android.view.View.OnClickListener mainLayoutClickListener;
    @Nullable
    private final android.view.View.OnClickListener followButtonClickListener;
    @Nullable
    private final android.view.View.OnClickListener audioImageClickListener;
    @Nullable
    private final android.view.View.OnClickListener praiseLayoutClickListener;
    @Nullable
    private final android.view.View.OnClickListener backImageClickListener;
    @Nullable
    private final android.view.View.OnClickListener playImageClickListener;
    @Nullable
    private final android.view.View.OnClickListener timeImageClickListener;
    @Nullable
    private final android.view.View.OnClickListener rephotographLayoutClickListener;
    @Nullable
    private final android.view.View.OnClickListener praiseImageClickListener;
    @Nullable
    private final android.view.View.OnClickListener coverImageClickListener;
    @Nullable
    private final android.view.View.OnClickListener followTextClickListener;
    // variables
    @Nullable
    private com.VelriTra.douxi.ui.base.BindRecyclerViewAdapter mAdapter;
    /**
     * Source of every text and icon this binding shows. A null item still binds, with the defaults
     * worked through in executeBindings.
     */
    @Nullable
    private com.VelriTra.douxi.core.home.api.HomeListItem mItem;
    /**
     * Read only in the click callback, where it is unboxed and passed to the adapter. No view is
     * drawn from it.
     */
    @Nullable
    private java.lang.Integer mPosition;
    // 0x1 playControlInfo, 0x2 adapter, 0x4 item, 0x8 position, 0x10 full rebind
    private long mDirtyFlags = -1L;

    public ItemHomeListBinding(@android.support.annotation.NonNull android.databinding.DataBindingComponent bindingComponent, @android.support.annotation.NonNull View root) {
        // The 1 is the number of observed local fields. The only one is playControlInfo, which has
        // local id 0 in onFieldChange.
        super(bindingComponent, root, 1);
        // mapBindings walks the root's view tree and fills the array by binding tags and by
        // sViewsWithIds. It places the included layout's binding object at slot 31.
        final Object[] bindings = mapBindings(bindingComponent, root, 50, sIncludes, sViewsWithIds);
        this.mainLayout = (android.widget.RelativeLayout) bindings[17];
        // Clearing the tag that mapBindings used to locate this view leaves the view's tag free
        // for other code. Only views that later receive a value or a listener are cleared this
        // way.
        this.mainLayout.setTag(null);
        this.likeCountText = (android.widget.TextView) bindings[22];
        this.likeCountText.setTag(null);
        this.dividerLine = (android.view.View) bindings[49];
        this.moreImage = (android.widget.ImageView) bindings[11];
        this.moreImage.setTag(null);
        this.moreLayout = (android.widget.LinearLayout) bindings[10];
        this.moreLayout.setTag(null);
        this.editScriptImage = (android.widget.ImageView) bindings[37];
        this.praiseLayout = (android.widget.LinearLayout) bindings[13];
        this.praiseLayout.setTag(null);
        this.editScriptText = (android.widget.TextView) bindings[38];
        this.followText = (android.widget.TextView) bindings[12];
        this.followText.setTag(null);
        this.shareImage = (android.widget.ImageView) bindings[8];
        this.shareImage.setTag(null);
        this.commentLayout = (android.widget.LinearLayout) bindings[7];
        this.commentLayout.setTag(null);
        this.commentCountText = (android.widget.TextView) bindings[9];
        this.commentCountText.setTag(null);
        this.playImage = (android.widget.ImageView) bindings[15];
        this.playImage.setTag(null);
        this.rephotographLayout = (android.widget.LinearLayout) bindings[14];
        this.rephotographLayout.setTag(null);
        this.writeText = (android.widget.TextView) bindings[16];
        this.writeText.setTag(null);
        this.dateText = (android.widget.TextView) bindings[5];
        this.dateText.setTag(null);
        this.followButton = (com.VelriTra.douxi.ui.base.customview.DrawableLeftCenterButton) bindings[3];
        this.followButton.setTag(null);
        this.playControlLayout = (android.support.constraint.ConstraintLayout) bindings[25];
        this.playControlLayout.setTag(null);
        this.timeImage = (android.widget.ImageView) bindings[30];
        this.timeImage.setTag(null);
        this.backImage = (android.widget.ImageView) bindings[28];
        this.backImage.setTag(null);
        this.coverImage = (android.widget.ImageView) bindings[27];
        this.coverImage.setTag(null);
        this.rephotographImage = (android.widget.ImageView) bindings[45];
        this.praiseImage = (android.widget.ImageView) bindings[26];
        this.praiseImage.setTag(null);
        this.audioImage = (android.widget.ImageView) bindings[29];
        this.audioImage.setTag(null);
        this.audioTitleText = (android.widget.TextView) bindings[41];
        this.writeRightLayout = (android.support.constraint.ConstraintLayout) bindings[0];
        this.writeRightLayout.setTag(null);
        this.coverPlayImage = (android.widget.ImageView) bindings[33];
        this.roleAudioLayout = (android.widget.LinearLayout) bindings[39];
        this.directorNameText = (android.widget.TextView) bindings[19];
        this.directorNameText.setTag(null);
        this.commentsFlipper = (com.VelriTra.douxi.ui.base.customview.CommentsFlipperView) bindings[24];
        this.commentsFlipper.setTag(null);
        this.roleAudioInfoLayout = (android.widget.LinearLayout) bindings[42];
        this.playViewLayout = (android.widget.LinearLayout) bindings[32];
        this.praiseIconImage = (android.widget.ImageView) bindings[21];
        this.praiseIconImage.setTag(null);
        this.praiseFrameLayout = (android.widget.FrameLayout) bindings[46];
        this.praiseAnimation = (com.airbnb.lottie.LottieAnimationView) bindings[47];
        this.praiseCancelAnimation = (com.airbnb.lottie.LottieAnimationView) bindings[48];
        this.coverOverlayView = (android.view.View) bindings[35];
        this.writeLayout = (android.widget.LinearLayout) bindings[40];
        this.writerNameText = (android.widget.TextView) bindings[20];
        this.writerNameText.setTag(null);
        this.rephotographContainer = (android.widget.LinearLayout) bindings[44];
        this.loadingLayout = (android.widget.LinearLayout) bindings[34];
        this.playControlInfoLayout = (android.support.constraint.ConstraintLayout) bindings[6];
        this.playControlInfoLayout.setTag(null);
        this.directorNameLowerText = (android.widget.TextView) bindings[2];
        this.directorNameLowerText.setTag(null);
        this.playControlInfo = (com.VelriTra.douxi.databinding.PlayControlInfoItemBinding) bindings[31];
        // Registers the included binding as a child, so that its changes can reach onFieldChange
        // and the two bindings rebind together.
        setContainedBinding(this.playControlInfo);
        this.statusCoverLayout = (android.widget.LinearLayout) bindings[36];
        this.editIconImage = (android.widget.ImageView) bindings[23];
        this.editIconImage.setTag(null);
        this.closeImage = (android.widget.ImageView) bindings[18];
        this.closeImage.setTag(null);
        this.titleText = (android.widget.TextView) bindings[4];
        this.titleText.setTag(null);
        this.rightLayout = (android.widget.RelativeLayout) bindings[43];
        this.avatarImage = (de.hdodenhof.circleimageview.CircleImageView) bindings[1];
        this.avatarImage.setTag(null);
        // Stores this binding on the root view, so that DataBindingUtil can later return the
        // binding for that view.
        setRootTag(root);
        // listeners
        moreLayoutClickListener = new OnClickListener(this, 7);
        playControlLayoutClickListener = new OnClickListener(this, 19);
        moreImageClickListener = new OnClickListener(this, 8);
        shareImageClickListener = new OnClickListener(this, 5);
        editIconImageClickListener = new OnClickListener(this, 17);
        commentsFlipperClickListener = new OnClickListener(this, 18);
        commentCountTextClickListener = new OnClickListener(this, 6);
        titleTextClickListener = new OnClickListener(this, 3);
        closeImageClickListener = new OnClickListener(this, 15);
        praiseIconImageClickListener = new OnClickListener(this, 16);
        commentLayoutClickListener = new OnClickListener(this, 4);
        avatarImageClickListener = new OnClickListener(this, 1);
        writeTextClickListener = new OnClickListener(this, 13);
        mainLayoutClickListener = new OnClickListener(this, 14);
        followButtonClickListener = new OnClickListener(this, 2);
        audioImageClickListener = new OnClickListener(this, 23);
        praiseLayoutClickListener = new OnClickListener(this, 10);
        backImageClickListener = new OnClickListener(this, 22);
        playImageClickListener = new OnClickListener(this, 12);
        timeImageClickListener = new OnClickListener(this, 24);
        rephotographLayoutClickListener = new OnClickListener(this, 11);
        praiseImageClickListener = new OnClickListener(this, 20);
        coverImageClickListener = new OnClickListener(this, 21);
        followTextClickListener = new OnClickListener(this, 9);
        // Marks everything dirty, so that the first executeBindings both attaches the listeners
        // and fills in the item values.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning rather than OR-ing drops any earlier bits, and nothing is lost by
                // that. The item branches test the mask 0x14 and the listener branch tests 0x10,
                // so 0x10 alone runs both.
                mDirtyFlags = 0x10L;
        }
        // The included binding keeps its own dirty flags, so it is invalidated separately. Its
        // pending work is then run by executeBindingsOn at the end of the next pass.
        playControlInfo.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Checks this binding's own flags under the lock first, and only then asks the child
            // binding. Either one having work counts as pending.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (playControlInfo.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @android.support.annotation.Nullable Object variable)  {
        boolean variableSet = true;
        // The three variable ids 4, 16 and 36 route to the adapter, item and position setters. Any
        // other id returns false so the caller knows the variable was not taken, and a value of
        // the wrong type fails at the cast with a ClassCastException.
        if (4 == variableId) {
            setAdapter((com.VelriTra.douxi.ui.base.BindRecyclerViewAdapter) variable);
        }
        else if (16 == variableId) {
            setItem((com.VelriTra.douxi.core.home.api.HomeListItem) variable);
        }
        else if (36 == variableId) {
            setPosition((java.lang.Integer) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setAdapter(@Nullable com.VelriTra.douxi.ui.base.BindRecyclerViewAdapter Adapter) {
        this.mAdapter = Adapter;
        synchronized(this) {
            // No branch in executeBindings tests bit 0x2, so a new adapter changes no view. It is
            // picked up at the next tap, when the click callback reads mAdapter.
            mDirtyFlags |= 0x2L;
        }
        // Tells observers of this binding that the adapter property changed, and then schedules
        // executeBindings.
        notifyPropertyChanged(4);
        super.requestRebind();
    }
    @Nullable
    public com.VelriTra.douxi.ui.base.BindRecyclerViewAdapter getAdapter() {
        return mAdapter;
    }
    public void setItem(@Nullable com.VelriTra.douxi.core.home.api.HomeListItem Item) {
        this.mItem = Item;
        synchronized(this) {
            // Bit 0x4 falls inside the 0x14 mask, so the next pass rereads every item field and
            // redraws all item-driven views.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(16);
        super.requestRebind();
    }
    @Nullable
    public com.VelriTra.douxi.core.home.api.HomeListItem getItem() {
        return mItem;
    }
    public void setPosition(@Nullable java.lang.Integer Position) {
        this.mPosition = Position;
        synchronized(this) {
            // Like the adapter, the position affects no view. The bit only records the change, and
            // the new value is read on the next tap.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(36);
        super.requestRebind();
    }
    @Nullable
    public java.lang.Integer getPosition() {
        return mPosition;
    }

    @Override
    public void setLifecycleOwner(@android.support.annotation.Nullable android.arch.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Forwards the owner so that the included binding observes the same lifecycle as this one.
        playControlInfo.setLifecycleOwner(lifecycleOwner);
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 is the playControlInfo sub-binding registered in the constructor. Any
        // other id returns false, which means no rebind.
        switch (localFieldId) {
            case 0 :
                return onChangePlayControlInfo((com.VelriTra.douxi.databinding.PlayControlInfoItemBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangePlayControlInfo(com.VelriTra.douxi.databinding.PlayControlInfoItemBinding PlayControlInfo, int fieldId) {
        // Field id 0 is the catch-all change id, and returning true asks the library to schedule a
        // rebind. Other field changes from the sub-binding return false and leave this binding
        // clean.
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
        // Takes a snapshot of the flags and clears them under the lock. A setter that runs during
        // this pass sets its bit again and triggers another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Copies the fields into locals, so that a concurrent setter cannot change a value partway
        // through the pass.
        com.VelriTra.douxi.ui.base.BindRecyclerViewAdapter adapter = mAdapter;
        com.VelriTra.douxi.core.home.api.HomeListItem item = mItem;
        java.lang.Integer position = mPosition;
        java.lang.String itemCreateTimeText = null;
        java.lang.String itemLikeNumText = null;
        java.lang.String itemTitle = null;
        java.lang.String itemDirectorName = null;
        java.lang.String directorPhotoUrl = null;
        java.lang.String itemWriterName = null;
        android.graphics.drawable.Drawable praiseIconDrawable = null;
        int itemFollowStatus = 0;
        boolean notFollowing = false;
        android.graphics.drawable.Drawable followStatusDrawable = null;
        android.graphics.drawable.Drawable followButtonDrawable = null;

        // Mask 0x14 means the item changed (0x4) or a full rebind is due (0x10). These are the
        // only cases in which item-driven views are recomputed.
        if ((dirtyFlags & 0x14L) != 0) {
            long itemCreateTime = 0;
            java.lang.String itemDirectorPhoto = null;
            int itemLikeStatus = 0;
            int itemLikeNum = 0;

            // With a null item every string stays null and both statuses stay 0. That gives the
            // not-following drawable, the outline praise icon and the like text "0". formatTime(0)
            // and getImageUrl(null) are still called.
            if (item != null) {
                itemDirectorPhoto = item.getDirectorPhoto();
                itemWriterName = item.getWriterName();
                itemFollowStatus = item.getFollowStatus();
                itemCreateTime = item.getCreateTime();
                itemLikeStatus = item.getLikeStatus();
                itemLikeNum = item.getLikeNum();
                itemTitle = item.getTitle();
                itemDirectorName = item.getDirectorName();
            }

            directorPhotoUrl = ImageUrlUtils.getImageUrl(itemDirectorPhoto);
            // Only a follow status of exactly 0 counts as not following. Every other value goes on
            // to the check below that bit 0x200 unlocks.
            notFollowing = itemFollowStatus == 0;
            itemCreateTimeText = StringUtils.formatTime(itemCreateTime);
            boolean praised = itemLikeStatus == 1;
            // String concatenation turns the count into plain decimal text, so a like count of 12
            // shows as "12".
            itemLikeNumText = "" + itemLikeNum;
            // These extra bits live only in the local copy and record which branch was taken.
            // Setting 0x200 is what enables the followed check below.
            if (notFollowing) {
                dirtyFlags |= 0x400L;
            }
            else {
                dirtyFlags |= 0x200L;
            }
            if (praised) {
                dirtyFlags |= 0x100L;
            }
            else {
                dirtyFlags |= 0x80L;
            }
            praiseIconDrawable = praised ? getDrawableFromResource(this.praiseIconImage, com.VelriTra.douxi.R.drawable.dx_ic_home_praise_s) : getDrawableFromResource(this.praiseIconImage, com.VelriTra.douxi.R.drawable.dx_ic_home_praise_n);
        }

        // Runs only when the follow status is nonzero. A status of 1 picks dx_ic_followed_gray,
        // and any other nonzero value, for example 2, picks dx_ic_follow_each_gray.
        if ((dirtyFlags & 0x200L) != 0) {
            boolean followed = itemFollowStatus == 1;
            if (followed) {
                dirtyFlags |= 0x40L;
            }
            else {
                dirtyFlags |= 0x20L;
            }
            followStatusDrawable = followed ? getDrawableFromResource(this.followButton, com.VelriTra.douxi.R.drawable.dx_ic_followed_gray) : getDrawableFromResource(this.followButton, com.VelriTra.douxi.R.drawable.dx_ic_follow_each_gray);
        }

        // Chooses the button's final left drawable. Status 0 gives dx_ic_follow_not_black, status
        // 1 gives the followed icon, and status 2 gives the follow-each icon computed above.
        if ((dirtyFlags & 0x14L) != 0) {
            followButtonDrawable = notFollowing ? getDrawableFromResource(this.followButton, com.VelriTra.douxi.R.drawable.dx_ic_follow_not_black) : followStatusDrawable;
        }
        // Listener fields never change, so they are attached only on a full rebind and not on
        // every item change.
        if ((dirtyFlags & 0x10L) != 0) {
            this.mainLayout.setOnClickListener(mainLayoutClickListener);
            this.moreImage.setOnClickListener(moreImageClickListener);
            this.moreLayout.setOnClickListener(moreLayoutClickListener);
            this.praiseLayout.setOnClickListener(praiseLayoutClickListener);
            this.followText.setOnClickListener(followTextClickListener);
            this.shareImage.setOnClickListener(shareImageClickListener);
            this.commentLayout.setOnClickListener(commentLayoutClickListener);
            this.commentCountText.setOnClickListener(commentCountTextClickListener);
            this.playImage.setOnClickListener(playImageClickListener);
            this.rephotographLayout.setOnClickListener(rephotographLayoutClickListener);
            this.writeText.setOnClickListener(writeTextClickListener);
            this.followButton.setOnClickListener(followButtonClickListener);
            this.playControlLayout.setOnClickListener(playControlLayoutClickListener);
            this.timeImage.setOnClickListener(timeImageClickListener);
            this.backImage.setOnClickListener(backImageClickListener);
            this.coverImage.setOnClickListener(coverImageClickListener);
            this.praiseImage.setOnClickListener(praiseImageClickListener);
            this.audioImage.setOnClickListener(audioImageClickListener);
            this.commentsFlipper.setOnClickListener(commentsFlipperClickListener);
            this.praiseIconImage.setOnClickListener(praiseIconImageClickListener);
            this.editIconImage.setOnClickListener(editIconImageClickListener);
            this.closeImage.setOnClickListener(closeImageClickListener);
            this.titleText.setOnClickListener(titleTextClickListener);
            this.avatarImage.setOnClickListener(avatarImageClickListener);
        }
        // Applies the values computed above. The director name fills both directorNameText and
        // directorNameLowerText. The avatar load passes dx_ic_user_def as both of its last two
        // drawables.
        if ((dirtyFlags & 0x14L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.likeCountText, itemLikeNumText);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.dateText, itemCreateTimeText);
            android.databinding.adapters.TextViewBindingAdapter.setDrawableLeft(this.followButton, followButtonDrawable);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.directorNameText, itemDirectorName);
            android.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.praiseIconImage, praiseIconDrawable);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.writerNameText, itemWriterName);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.directorNameLowerText, itemDirectorName);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, itemTitle);
            com.VelriTra.douxi.ui.base.BindingAdapters.loadImageUrl(this.avatarImage, directorPhotoUrl, getDrawableFromResource(avatarImage, com.VelriTra.douxi.R.drawable.dx_ic_user_def), getDrawableFromResource(avatarImage, com.VelriTra.douxi.R.drawable.dx_ic_user_def));
        }
        // Runs the included binding's pending work after this binding's own work, on every pass.
        executeBindingsOn(playControlInfo);
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // All 24 ids share one branch, so the id does not change the outcome. The adapter receives
        // the tapped view and can tell the source apart by that.
        switch(sourceId) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24: {
                // localize variables for thread safety
                com.VelriTra.douxi.core.home.api.HomeListItem item = mItem;
                java.lang.Integer position = mPosition;
                com.VelriTra.douxi.ui.base.BindRecyclerViewAdapter adapter = mAdapter;
                if (adapter != null) {
                    adapter.dispatchItemClick(callbackArg_0, position.intValue(), item);
                }
                break;
            }
            default:
                break;
        }
    }

    @android.support.annotation.NonNull
    public static ItemHomeListBinding inflate(@android.support.annotation.NonNull android.view.LayoutInflater inflater, @android.support.annotation.Nullable android.view.ViewGroup root, boolean attachToRoot) {
        // Uses the default DataBindingComponent and delegates to the four-argument overload.
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @android.support.annotation.NonNull
    public static ItemHomeListBinding inflate(@android.support.annotation.NonNull android.view.LayoutInflater inflater, @android.support.annotation.Nullable android.view.ViewGroup root, boolean attachToRoot, @android.support.annotation.Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflating through DataBindingUtil with the parent lets the layout take its layout
        // parameters from root. It attaches the view only when attachToRoot is true.
        return (ItemHomeListBinding)android.databinding.DataBindingUtil.<ItemHomeListBinding>inflate(inflater, com.VelriTra.douxi.R.layout.item_home_list, root, attachToRoot, bindingComponent);
    }
    @android.support.annotation.NonNull
    public static ItemHomeListBinding inflate(@android.support.annotation.NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @android.support.annotation.NonNull
    public static ItemHomeListBinding inflate(@android.support.annotation.NonNull android.view.LayoutInflater inflater, @android.support.annotation.Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflates with no parent and without attaching, then goes through bind, so the root tag
        // check still applies.
        return bind(inflater.inflate(com.VelriTra.douxi.R.layout.item_home_list, null, false), bindingComponent);
    }
    @android.support.annotation.NonNull
    public static ItemHomeListBinding bind(@android.support.annotation.NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @android.support.annotation.NonNull
    public static ItemHomeListBinding bind(@android.support.annotation.NonNull android.view.View view, @android.support.annotation.Nullable android.databinding.DataBindingComponent bindingComponent) {
        // The root of item_home_list carries the tag "layout/item_home_list_0". Any other view is
        // rejected with a RuntimeException that reports the tag it actually has.
        if (!"layout/item_home_list_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemHomeListBinding(bindingComponent, view);
    }
}
