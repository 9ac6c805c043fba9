/*
 * Binds one invite-friends list row to a FriendsRegisterInfo: a nickname, a summary with a
 * fallback tip, an avatar image and a follow button whose text and colour follow the follow
 * status. The setters store the adapter, position or registerInfo field, set a bit in mDirtyFlags
 * and request a rebind. executeBindings later copies and clears those bits under the lock. It
 * writes the views only when the registerInfo bit (0x4) or the full-refresh bit (0x8) is set. The
 * row and the follow button forward clicks to the adapter through _internalCallbackOnClick, which
 * reads the current fields at click time, so a new adapter or position needs no view refresh.
 */
package com.VelriTra.douxi.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.widget.Button;
import android.widget.TextView;

import com.VelriTra.base.utils.StringUtils;
import com.VelriTra.douxi.R;
import com.VelriTra.douxi.core.home.api.FriendsRegisterInfo;
import com.VelriTra.douxi.ui.base.BindRecyclerViewAdapter;
import com.VelriTra.douxi.ui.base.BindingAdapters;
import com.VelriTra.douxi.utils.image.ImageUrlUtils;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Implements the click Listener so that both OnClickListener objects built in the constructor call
 * back into _internalCallbackOnClick with their own source id.
 */
public class ItemInviteFriendsRegisterInfoBinding extends ViewDataBinding implements android.databinding.generated.callback.OnClickListener.Listener {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    public final Button followButton;
    @NonNull
    public final android.support.constraint.ConstraintLayout itemLayout;
    @NonNull
    public final CircleImageView avatar;
    @NonNull
    public final TextView summaryText;
    @NonNull
    public final TextView nickNameText;
    /**
     * Created with source id 2 and attached to followButton, so follow-button clicks arrive in the
     * case 2 branch.
     */
    @Nullable
    private final android.view.View.OnClickListener followClickListener;
    /**
     * Source id 1; attached to itemLayout, the view at binding index 0.
     */
    @Nullable
    private final android.view.View.OnClickListener itemClickListener;

    /**
     * Routes a variable id to its typed setter, the same id that setter later passes to
     * notifyPropertyChanged. Any other id returns false and changes nothing; a value of the wrong
     * type makes the cast throw ClassCastException.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object value) {
        boolean variableSet = true;
        if (4 == variableId) {
            setAdapter((com.VelriTra.douxi.ui.base.BindRecyclerViewAdapter) value);
        }
        else if (36 == variableId) {
            setPosition((java.lang.Integer) value);
        }
        else if (15 == variableId) {
            setRegisterInfo((com.VelriTra.douxi.core.home.api.FriendsRegisterInfo) value);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * Bit 0x1 lies outside the 0xc mask tested by executeBindings, so a new adapter updates no
     * view and only changes where later clicks are sent.
     */
    public void setAdapter(@Nullable com.VelriTra.douxi.ui.base.BindRecyclerViewAdapter Adapter) {
        this.adapter = Adapter;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }
    @Nullable
    public com.VelriTra.douxi.ui.base.BindRecyclerViewAdapter getAdapter() {
        return adapter;
    }
    /**
     * Bit 0x2 is also outside 0xc, so the stored position only travels with clicks and a new
     * position alone redraws nothing.
     */
    public void setPosition(@Nullable java.lang.Integer Position) {
        this.position = Position;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(36);
        super.requestRebind();
    }
    @Nullable
    public java.lang.Integer getPosition() {
        return position;
    }
    /**
     * Bit 0x4 is inside the 0xc mask, so the next pass rewrites the nickname, summary, avatar and
     * follow button. Passing null leaves followStatus null, which shows the not-followed text and
     * colour.
     */
    public void setRegisterInfo(@Nullable com.VelriTra.douxi.core.home.api.FriendsRegisterInfo RegisterInfo) {
        this.registerInfo = RegisterInfo;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(15);
        super.requestRebind();
    }
    @Nullable
    public com.VelriTra.douxi.core.home.api.FriendsRegisterInfo getRegisterInfo() {
        return registerInfo;
    }

    /**
     * Assigns 0x8 rather than ORing it, so any pending bits are replaced. 0x8 is the bit that
     * attaches the click listeners and, being inside 0xc, it also rewrites every bound view on the
     * next pass.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    /**
     * True while any dirty bit is set, which includes the time right after construction, because
     * the constructor ends with invalidateAll.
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
     * mapBindings collects the five views by binding index: 0 row, 1 avatar, 2 nickname, 3
     * summary, 4 follow button. The listeners must exist before invalidateAll schedules the first
     * pass, since that pass attaches them.
     */
    public ItemInviteFriendsRegisterInfoBinding(@NonNull DataBindingComponent bindingComponent, @NonNull android.view.View root) {
        // The 0 passed to super declares no observable fields to track, which matches
        // onFieldChange always returning false.
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.followButton = (android.widget.Button) bindings[4];
        this.followButton.setTag(null);
        this.itemLayout = (android.support.constraint.ConstraintLayout) bindings[0];
        this.itemLayout.setTag(null);
        this.avatar = (de.hdodenhof.circleimageview.CircleImageView) bindings[1];
        this.avatar.setTag(null);
        this.summaryText = (android.widget.TextView) bindings[3];
        this.summaryText.setTag(null);
        this.nickNameText = (android.widget.TextView) bindings[2];
        this.nickNameText.setTag(null);
        setRootTag(root);
        // listeners
        followClickListener = new android.databinding.generated.callback.OnClickListener(this, 2);
        itemClickListener = new android.databinding.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    /**
     * The bits are copied and cleared inside the lock, so a setter that runs during this pass sets
     * fresh bits and requests its own rebind instead of being lost.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Each field is read once into a local, so the whole pass works on one consistent set of
        // values.
        BindRecyclerViewAdapter adapter = this.adapter;
        Integer position = this.position;
        FriendsRegisterInfo registerInfo = this.registerInfo;
        boolean followed = false;
        boolean summaryEmpty = false;
        String summaryValue = null;
        String followText = null;
        String photoUrl = null;
        String nickName = null;
        String summary = null;
        int followTextColor = 0;

        // Values are derived only for a registerInfo change or a full refresh (0x4 | 0x8 = 0xc).
        // An adapter or position change alone skips every view update below.
        if ((dirtyFlags & 0xcL) != 0) {
            String photo = null;
            String followStatus = null;
            if (registerInfo != null) {
                nickName = registerInfo.getNickName();
                followStatus = registerInfo.getFollowStatus();
                summary = registerInfo.getSummary();
                photo = registerInfo.getPhoto();
            }
            // follow status "1" means the user is already followed
            if (followStatus != null) {
                // Any status other than exactly "1", including "0" or null, keeps followed false.
                followed = followStatus.equals("1");
            }
            if ((dirtyFlags & 0xcL) != 0) {
                if (followed) {
                    dirtyFlags |= 0x80L | 0x200L;
                } else {
                    dirtyFlags |= 0x40L | 0x100L;
                }
            }
            summaryEmpty = StringUtils.isEmpty(summary);
            // photo is still null here when registerInfo is null, and it is passed to
            // ImageUrlUtils.getImageUrl as it is.
            photoUrl = ImageUrlUtils.getImageUrl(photo);
            if ((dirtyFlags & 0xcL) != 0) {
                if (summaryEmpty) {
                    dirtyFlags |= 0x20L;
                } else {
                    dirtyFlags |= 0x10L;
                }
            }
            // Example: status "1" gives colour dx_fc21 and text dx_followed, while "0" gives black
            // and dx_no_follow. Both are resolved through followButton's resources.
            followTextColor = followed
                    ? getColorFromResource(this.followButton, R.color.dx_fc21)
                    : getColorFromResource(this.followButton, R.color.black);
            followText = followed
                    ? this.followButton.getResources().getString(R.string.dx_followed)
                    : this.followButton.getResources().getString(R.string.dx_no_follow);
        }
        if ((dirtyFlags & 0xcL) != 0) {
            // An empty summary is replaced by the dx_all_no_summary_tips string; otherwise the
            // summary text is shown unchanged.
            summaryValue = summaryEmpty ? this.summaryText.getResources().getString(R.string.dx_all_no_summary_tips) : summary;
        }
        // Listeners are attached only on a full refresh, which the constructor triggers, so they
        // are set once rather than on every data change.
        if ((dirtyFlags & 0x8L) != 0) {
            this.followButton.setOnClickListener(followClickListener);
            this.itemLayout.setOnClickListener(itemClickListener);
        }
        if ((dirtyFlags & 0xcL) != 0) {
            TextViewBindingAdapter.setText(this.followButton, followText);
            this.followButton.setTextColor(followTextColor);
            // The default user drawable dx_ic_user_def is passed for both drawable arguments of
            // loadImageUrl.
            BindingAdapters.loadImageUrl(this.avatar, photoUrl,
                    getDrawableFromResource(this.avatar, R.drawable.dx_ic_user_def),
                    getDrawableFromResource(this.avatar, R.drawable.dx_ic_user_def));
            TextViewBindingAdapter.setText(this.summaryText, summaryValue);
            TextViewBindingAdapter.setText(this.nickNameText, nickName);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Uses the default DataBindingComponent. The four-argument form delegates to DataBindingUtil,
     * which inflates dx_item_invite_friends_register_info and creates this binding.
     */
    @NonNull
    public static ItemInviteFriendsRegisterInfoBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemInviteFriendsRegisterInfoBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil.<ItemInviteFriendsRegisterInfoBinding>inflate(inflater, com.VelriTra.douxi.R.layout.dx_item_invite_friends_register_info, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ItemInviteFriendsRegisterInfoBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * Inflates with no parent and never attaches, then goes through bind so that the root tag is
     * checked.
     */
    @NonNull
    public static ItemInviteFriendsRegisterInfoBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(com.VelriTra.douxi.R.layout.dx_item_invite_friends_register_info, null, false), bindingComponent);
    }
    @NonNull
    public static ItemInviteFriendsRegisterInfoBinding bind(@NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * Only a root view whose tag equals "layout/dx_item_invite_friends_register_info_0" is
     * accepted; any other tag, including null, throws RuntimeException before a binding is
     * created.
     */
    @NonNull
    public static ItemInviteFriendsRegisterInfoBinding bind(@NonNull android.view.View view, @Nullable DataBindingComponent bindingComponent) {
        if (!"layout/dx_item_invite_friends_register_info_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemInviteFriendsRegisterInfoBinding(bindingComponent, view);
    }
    @Nullable
    private com.VelriTra.douxi.ui.base.BindRecyclerViewAdapter adapter;
    @Nullable
    private java.lang.Integer position;
    @Nullable
    private com.VelriTra.douxi.core.home.api.FriendsRegisterInfo registerInfo;
    /**
     * Pending work as bits: 0x1 adapter, 0x2 position, 0x4 registerInfo, 0x8 full refresh. The
     * starting value -1 marks everything dirty until the constructor's invalidateAll replaces it
     * with 0x8.
     */
    private long mDirtyFlags = -1L;
    /**
     * Both source ids make the same call, so the adapter tells the follow button and the row apart
     * only by the view passed in. With no adapter the click is dropped; position and registerInfo
     * may be null and are passed on as they are.
     */
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View view) {
        switch(sourceId) {
            case 2: {
                // localize variables for thread safety
                    // position
                    java.lang.Integer position = null;
                    // registerInfo
                    com.VelriTra.douxi.core.home.api.FriendsRegisterInfo registerInfo = null;
                    // adapter != null
                    boolean adapterJavaLangObjectNull = false;
                    // adapter
                    com.VelriTra.douxi.ui.base.BindRecyclerViewAdapter adapter = null;

                position = this.position;
                registerInfo = this.registerInfo;
                adapter = this.adapter;

                adapterJavaLangObjectNull = (adapter) != (null);
                if (adapterJavaLangObjectNull) {
                    adapter.dispatchItemClick(view, position, registerInfo);
                }
                break;
            }
            case 1: {
                // localize variables for thread safety
                    // position
                    java.lang.Integer position = null;
                    // registerInfo
                    com.VelriTra.douxi.core.home.api.FriendsRegisterInfo registerInfo = null;
                    // adapter != null
                    boolean adapterJavaLangObjectNull = false;
                    // adapter
                    com.VelriTra.douxi.ui.base.BindRecyclerViewAdapter adapter = null;

                position = this.position;
                registerInfo = this.registerInfo;
                adapter = this.adapter;

                adapterJavaLangObjectNull = (adapter) != (null);
                if (adapterJavaLangObjectNull) {
                    adapter.dispatchItemClick(view, position, registerInfo);
                }
                break;
            }
        }
    }
}
