/*
 * Binds one follow-list row of the dx_item_follow_info layout from a FollowInfo. It shows the nick
 * name, the avatar and the summary, and styles a follow button whose background, text color, left
 * icon and visibility depend on the follow status string and on whether the entry is the user's
 * own. Setters for the adapter, the FollowInfo and the position each mark a dirtyFlags bit under
 * the lock and request a rebind. executeBindings then works from a snapshot of those bits, and it
 * also sets extra bits on that snapshot to carry a branch choice from one step to the next. Clicks
 * on the row and on the button go through _internalCallbackOnClick to the adapter, together with
 * the current position and FollowInfo.
 */
package com.VelriTra.douxi.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.adapters.ViewBindingAdapter;
import android.databinding.generated.callback.OnClickListener;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.VelriTra.douxi.R;
import com.VelriTra.douxi.core.home.api.FollowInfo;
import com.VelriTra.douxi.ui.base.BindRecyclerViewAdapter;
import com.VelriTra.douxi.ui.base.BindingAdapters;
import com.VelriTra.douxi.ui.base.customview.DrawableLeftCenterButton;
import com.VelriTra.douxi.utils.image.ImageUrlUtils;

import de.hdodenhof.circleimageview.CircleImageView;

public class FollowInfoItemBinding extends ViewDataBinding implements OnClickListener.Listener {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    /**
     * No views are looked up by id. All five are found through their binding tags.
     */
    @Nullable
    private static final SparseIntArray viewsWithIds = null;
    @NonNull
    public final CircleImageView avatar;
    @NonNull
    public final DrawableLeftCenterButton followButton;
    @NonNull
    public final TextView nickNameText;
    @NonNull
    public final ConstraintLayout rootLayout;
    @NonNull
    public final TextView summaryText;
    @Nullable
    private BindRecyclerViewAdapter adapter;
    @Nullable
    private final View.OnClickListener followClickListener;
    @Nullable
    private FollowInfo followInfo;
    @Nullable
    private final View.OnClickListener itemClickListener;
    @Nullable
    private Integer position;
    // 0x1 adapter, 0x2 followInfo, 0x4 position, 0x8 listeners
    private long dirtyFlags = -1L;

    public FollowInfoItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Five slots, with slot 0 being the root layout.
        final Object[] bindings = mapBindings(bindingComponent, root, 5, includedLayouts, viewsWithIds);
        this.followButton = (DrawableLeftCenterButton) bindings[4];
        this.followButton.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.avatar = (CircleImageView) bindings[1];
        this.avatar.setTag(null);
        this.summaryText = (TextView) bindings[3];
        this.summaryText.setTag(null);
        this.nickNameText = (TextView) bindings[2];
        this.nickNameText.setTag(null);
        setRootTag(root);
        // listeners
        this.itemClickListener = new OnClickListener(this, 1);
        // Source id 1 is the whole row and 2 is the follow button. _internalCallbackOnClick
        // switches on these numbers.
        this.followClickListener = new OnClickListener(this, 2);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Replaces the -1 initial value. Because the data block tests 0xa, 0x8 alone is enough
            // for a full pass.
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
        // The ids match the notifyPropertyChanged calls below. Any other id returns false and
        // changes nothing.
        if (4 == variableId) {
            setAdapter((BindRecyclerViewAdapter) variable);
        }
        else if (14 == variableId) {
            setFollowInfo((FollowInfo) variable);
        }
        else if (36 == variableId) {
            setPosition((Integer) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setAdapter(@Nullable BindRecyclerViewAdapter adapter) {
        this.adapter = adapter;
        synchronized (this) {
            // 0x1 is never tested in executeBindings. The adapter is read only when a click
            // arrives.
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Nullable
    public BindRecyclerViewAdapter getAdapter() {
        return this.adapter;
    }

    public void setFollowInfo(@Nullable FollowInfo followInfo) {
        this.followInfo = followInfo;
        synchronized (this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(14);
        super.requestRebind();
    }

    @Nullable
    public FollowInfo getFollowInfo() {
        return this.followInfo;
    }

    public void setPosition(@Nullable Integer position) {
        this.position = position;
        synchronized (this) {
            dirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(36);
        super.requestRebind();
    }

    @Nullable
    public Integer getPosition() {
        return this.position;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Taking and clearing the flags under one lock lets a setter that runs during this
            // pass schedule another pass.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        FollowInfo followInfo = this.followInfo;
        String nickNameText = null;
        String avatarUrl = null;
        String followInfoSummary = null;
        int followButtonTextColor = 0;
        int followInfoSelfFollowButtonGONEFollowButtonVISIBLE = 0;
        boolean followInfoSummaryEmpty = false;
        boolean followInfoFollowStatusEqual0 = false;
        String followInfoFollowStatus = null;
        Drawable followButtonBackground = null;

        // 0xa covers a new FollowInfo (0x2) and a full invalidation (0x8).
        if ((dirtyFlags & 0xaL) != 0) {
            String followInfoPhoto = null;
            boolean followInfoSelf = false;

            // With a null FollowInfo, isSelf stays false, so the button stays visible, and the
            // status stays null, which counts as not "0".
            if (followInfo != null) {
                followInfoPhoto = followInfo.getPhoto();
                followInfoSummary = followInfo.getSummary();
                followInfoFollowStatus = followInfo.getFollowStatus();
                followInfoSelf = followInfo.isSelf();
                nickNameText = followInfo.getNickName();
            }

            // 0x800 and 0x400 only record the branch on the local copy. Nothing reads them later.
            if (followInfoSelf) {
                dirtyFlags |= 0x800L;
            }
            else {
                dirtyFlags |= 0x400L;
            }

            avatarUrl = ImageUrlUtils.getImageUrl(followInfoPhoto);
            // no follow button on the user's own entry
            followInfoSelfFollowButtonGONEFollowButtonVISIBLE = followInfoSelf ? View.GONE : View.VISIBLE;

            // A null summary is treated as not empty, so it stays null, and only an empty string
            // is later swapped for the hint.
            followInfoSummaryEmpty = followInfoSummary != null ? followInfoSummary.isEmpty() : false;
            if (followInfoSummaryEmpty) {
                dirtyFlags |= 0x200L;
            }
            else {
                dirtyFlags |= 0x100L;
            }

            // Only the exact string "0" matches; null or any other value does not. Of the bits set
            // here, only 0x10 is tested later, and it is set exactly when the status is not "0".
            followInfoFollowStatusEqual0 = followInfoFollowStatus != null ? followInfoFollowStatus.equals("0") : false;
            if (followInfoFollowStatusEqual0) {
                dirtyFlags |= 0x20L | 0x2000L | 0x8000L;
            }
            else {
                dirtyFlags |= 0x10L | 0x1000L | 0x4000L;
            }

            // Status "0" gives background yellow11 with black text. Any other status, null
            // included, gives yellow12 with dx_fc21.
            followButtonBackground = followInfoFollowStatusEqual0 ? getDrawableFromResource(this.followButton, R.drawable.dx_sp_bg_rect_yellow11) : getDrawableFromResource(this.followButton, R.drawable.dx_sp_bg_rect_yellow12);
            followButtonTextColor = followInfoFollowStatusEqual0 ? getColorFromResource(this.followButton, R.color.black) : getColorFromResource(this.followButton, R.color.dx_fc21);
        }

        Drawable followedDrawable = null;
        // This step runs only after a data pass found a status other than "0". For example, "1"
        // picks dx_ic_followed_gray, while "2" or null picks dx_ic_follow_each_gray.
        if ((dirtyFlags & 0x10L) != 0) {
            boolean followInfoFollowStatusEqual1 = followInfoFollowStatus != null ? followInfoFollowStatus.equals("1") : false;
            if (followInfoFollowStatusEqual1) {
                dirtyFlags |= 0x80L;
            }
            else {
                dirtyFlags |= 0x40L;
            }
            followedDrawable = followInfoFollowStatusEqual1 ? getDrawableFromResource(this.followButton, R.drawable.dx_ic_followed_gray) : getDrawableFromResource(this.followButton, R.drawable.dx_ic_follow_each_gray);
        }

        // The hint text is read from summaryText's resources, so an empty summary shows
        // dx_no_sign_hint.
        if ((dirtyFlags & 0xaL) != 0) {
            if (followInfoSummaryEmpty) {
                followInfoSummary = summaryText.getResources().getString(R.string.dx_no_sign_hint);
            }
        }
        else {
            // Without a data pass the summary text is not applied, so the value is simply reset.
            followInfoSummary = null;
        }
        // Status "0" takes the follow_not_black icon. Any other status takes the icon chosen in
        // the 0x10 step, and outside a data pass the value is null.
        Drawable followButtonDrawableLeft = (dirtyFlags & 0xaL) != 0
                ? followInfoFollowStatusEqual0 ? getDrawableFromResource(this.followButton, R.drawable.dx_ic_follow_not_black) : followedDrawable
                : null;

        if ((dirtyFlags & 0xaL) != 0) {
            ViewBindingAdapter.setBackground(this.followButton, followButtonBackground);
            TextViewBindingAdapter.setDrawableLeft(this.followButton, followButtonDrawableLeft);
            // The color is a resolved color int, not a resource id.
            this.followButton.setTextColor(followButtonTextColor);
            this.followButton.setVisibility(followInfoSelfFollowButtonGONEFollowButtonVISIBLE);
            BindingAdapters.loadImageUrl(this.avatar, avatarUrl, getDrawableFromResource(this.avatar, R.drawable.dx_ic_user_def), getDrawableFromResource(this.avatar, R.drawable.dx_ic_user_def));
            TextViewBindingAdapter.setText(this.summaryText, followInfoSummary);
            TextViewBindingAdapter.setText(this.nickNameText, nickNameText);
        }
        // Only invalidateAll sets 0x8, so the two listeners are attached on those passes alone.
        if ((dirtyFlags & 0x8L) != 0) {
            this.followButton.setOnClickListener(this.followClickListener);
            this.rootLayout.setOnClickListener(this.itemClickListener);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        // Both cases send the same thing. Fields are read when the click happens, and without an
        // adapter the click is dropped.
        switch (sourceId) {
            case 1: {
                Integer position = this.position;
                BindRecyclerViewAdapter adapter = this.adapter;
                FollowInfo followInfo = this.followInfo;
                if (adapter != null) {
                    adapter.dispatchItemClick(callbackArg_0, position, followInfo);
                }
                break;
            }
            case 2: {
                Integer position = this.position;
                BindRecyclerViewAdapter adapter = this.adapter;
                FollowInfo followInfo = this.followInfo;
                if (adapter != null) {
                    adapter.dispatchItemClick(callbackArg_0, position, followInfo);
                }
                break;
            }
            default:
                break;
        }
    }

    @NonNull
    public static FollowInfoItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FollowInfoItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (FollowInfoItemBinding)DataBindingUtil.<FollowInfoItemBinding>inflate(inflater, R.layout.dx_item_follow_info, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static FollowInfoItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FollowInfoItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent, then goes through bind, which checks the root tag.
        return bind(inflater.inflate(R.layout.dx_item_follow_info, null, false), bindingComponent);
    }
    @NonNull
    public static FollowInfoItemBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FollowInfoItemBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // A view from any other layout lacks this root tag, so binding it throws before any slot
        // is cast.
        if (!"layout/dx_item_follow_info_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FollowInfoItemBinding(bindingComponent, view);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The constructor passes 0 observable fields, so there are no field changes to react to.
        return false;
    }
}
