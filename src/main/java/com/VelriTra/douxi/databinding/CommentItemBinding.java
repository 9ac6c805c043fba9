/*
 * Binds one comment row of the dx_item_comment layout. Callers set a CommentDetail, a
 * BindRecyclerViewAdapter and a position. Each setter marks a bit in dirtyFlags and requests a
 * rebind, and executeBindings later copies the comment's text, counts, time, avatar, like icon and
 * reply into the views. Five click listeners are built once in the constructor and attached on the
 * first binding pass; each click comes back through _internalCallbackOnClick, which passes the
 * view, the current position and the current comment to the adapter. dirtyFlags is shared by the
 * setters and the binding pass and is only read or swapped under this object's lock.
 */
package com.VelriTra.douxi.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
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

import com.VelriTra.base.utils.StringUtils;
import com.VelriTra.douxi.R;
import com.VelriTra.douxi.core.home.api.CommentDetail;
import com.VelriTra.douxi.core.home.api.ReplyDetail;
import com.VelriTra.douxi.ui.base.BindRecyclerViewAdapter;
import com.VelriTra.douxi.ui.base.BindingAdapters;
import com.VelriTra.douxi.utils.image.ImageUrlUtils;

import de.hdodenhof.circleimageview.CircleImageView;

public class CommentItemBinding extends ViewDataBinding implements OnClickListener.Listener {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    @Nullable
    private static final SparseIntArray viewsWithIds = new SparseIntArray();

    static {
        // The reply hint view goes into slot 10, the last of the 11 slots.
        viewsWithIds.put(R.id.item_comment_tv_reply, 10);
    }

    @NonNull
    public final CircleImageView avatar;
    @NonNull
    public final TextView commentCountText;
    @NonNull
    public final TextView contentText;
    @NonNull
    public final ConstraintLayout itemLayout;
    @NonNull
    public final TextView likeText;
    @NonNull
    public final TextView nickNameText;
    @NonNull
    public final TextView replyHint;
    @Nullable
    private CommentDetail commentDetail;
    @Nullable
    private final View.OnClickListener contentClickListener;
    @NonNull
    private final TextView replyContentText;
    @NonNull
    private final ConstraintLayout replyLayout;
    @Nullable
    private final View.OnClickListener avatarClickListener;
    @Nullable
    private final View.OnClickListener commentCountClickListener;
    @Nullable
    private final View.OnClickListener likeClickListener;
    @Nullable
    private final View.OnClickListener nickNameClickListener;
    @Nullable
    private Integer position;
    // 0x1 commentDetail, 0x2 adapter, 0x4 position, 0x8 listeners
    private long dirtyFlags = -1L;
    @NonNull
    private final TextView replyNickNameText;
    @NonNull
    public final TextView timeText;

    public CommentItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // mapBindings walks the inflated tree and fills 11 slots, from tagged views and from the
        // ids in viewsWithIds; slot 0 is the root view, which is why replyLayout comes from index
        // 0.
        final Object[] bindings = mapBindings(bindingComponent, root, 11, includedLayouts, viewsWithIds);
        this.itemLayout = (ConstraintLayout) bindings[7];
        // The tag was needed only to find the view while mapping, so it is cleared once the view
        // is held in a field.
        this.itemLayout.setTag(null);
        this.avatar = (CircleImageView) bindings[1];
        this.avatar.setTag(null);
        this.commentCountText = (TextView) bindings[4];
        this.commentCountText.setTag(null);
        this.contentText = (TextView) bindings[6];
        this.contentText.setTag(null);
        this.likeText = (TextView) bindings[5];
        this.likeText.setTag(null);
        this.nickNameText = (TextView) bindings[2];
        this.nickNameText.setTag(null);
        this.replyContentText = (TextView) bindings[9];
        this.replyContentText.setTag(null);
        // This view is found by id through viewsWithIds and carries no binding tag, so unlike the
        // others it has no tag to clear.
        this.replyHint = (TextView) bindings[10];
        this.replyLayout = (ConstraintLayout) bindings[0];
        this.replyLayout.setTag(null);
        this.replyNickNameText = (TextView) bindings[8];
        this.replyNickNameText.setTag(null);
        this.timeText = (TextView) bindings[3];
        this.timeText.setTag(null);
        setRootTag(root);
        // listeners
        this.contentClickListener = new OnClickListener(this, 5);
        // The number given to each listener is the sourceId that _internalCallbackOnClick switches
        // on: 1 avatar, 2 nick name, 3 comment count, 4 like, 5 content.
        this.likeClickListener = new OnClickListener(this, 4);
        this.avatarClickListener = new OnClickListener(this, 1);
        this.commentCountClickListener = new OnClickListener(this, 3);
        this.nickNameClickListener = new OnClickListener(this, 2);
        // Only the listener bit 0x8 is set here, but the data block in executeBindings also tests
        // 0x9, so the first pass binds data views too. If no comment has been set yet, they get
        // their null or zero defaults.
        invalidateAll();
    }

    @Nullable
    private BindRecyclerViewAdapter adapter;

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigning instead of OR-ing replaces the -1 initial value. 0x8 on its own is enough
            // to make every block of executeBindings run.
            dirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any bit counts, including the adapter and position bits, which cause no view updates
            // of their own.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // The ids match the ones passed to notifyPropertyChanged in the setters. An unknown id
        // returns false and leaves every field as it was, while a value of the wrong type fails
        // its cast.
        if (5 == variableId) {
            setCommentDetail((CommentDetail) variable);
        }
        else if (4 == variableId) {
            setAdapter((BindRecyclerViewAdapter) variable);
        }
        else if (36 == variableId) {
            setPosition((Integer) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setCommentDetail(@Nullable CommentDetail commentDetail) {
        this.commentDetail = commentDetail;
        synchronized (this) {
            // The lock keeps this OR from racing with executeBindings, which reads and clears the
            // flags as one step.
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    @Nullable
    public CommentDetail getCommentDetail() {
        return this.commentDetail;
    }

    public void setAdapter(@Nullable BindRecyclerViewAdapter adapter) {
        this.adapter = adapter;
        synchronized (this) {
            // executeBindings never tests 0x2 or 0x4. The adapter and position only matter when a
            // click arrives, because the click handler reads these fields at that time.
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Nullable
    public BindRecyclerViewAdapter getAdapter() {
        return this.adapter;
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
            // The flags are copied and cleared together, so a setter that runs during this pass
            // sets fresh bits and asks for another pass instead of losing its change.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        CommentDetail commentDetail = this.commentDetail;
        String avatarUrl = null;
        String commentCount = null;
        String likeCount = null;
        Drawable likeDrawable = null;
        String contents = null;
        String commentDetailNickName = null;
        String replyNickName = null;
        int replyVisibility = 0;
        String replyContents = null;
        String createTimeText = null;

        // 0x9 covers a new comment (0x1) and a full invalidation (0x8).
        if ((dirtyFlags & 0x9L) != 0) {
            long commentDetailCreateTime = 0;
            int commentDetailCommentNum = 0;
            int commentDetailLikeNum = 0;
            String commentDetailPhoto = null;
            int commentDetailLikeStatus = 0;
            ReplyDetail commentDetailReply = null;

            // With a null comment every value keeps its default. For example, the time is
            // formatted from 0, both counts from 0.0, the photo passed on is null and the reply is
            // null, so the reply views are set to GONE.
            if (commentDetail != null) {
                contents = commentDetail.getContents();
                commentDetailCreateTime = commentDetail.getCreateTime();
                commentDetailNickName = commentDetail.getNickName();
                commentDetailCommentNum = commentDetail.getCommentNum();
                commentDetailPhoto = commentDetail.getPhoto();
                commentDetailLikeStatus = commentDetail.getLikeStatus();
                commentDetailReply = commentDetail.getReply();
                commentDetailLikeNum = commentDetail.getLikeNum();
            }

            createTimeText = StringUtils.formatTime(commentDetailCreateTime);
            commentCount = StringUtils.formatCount((double) commentDetailCommentNum);
            avatarUrl = ImageUrlUtils.getImageUrl(commentDetailPhoto);
            // Only a like status of exactly 1 picks dx_ic_praise_s. 0 or any other value gets
            // dx_ic_praise_n.
            boolean liked = commentDetailLikeStatus == 1;
            boolean noReply = commentDetailReply == null;
            likeCount = StringUtils.formatCount((double) commentDetailLikeNum);

            // These higher bits go only into the local copy and record which branch was taken.
            // Nothing later in this method tests them.
            if (liked) {
                dirtyFlags |= 0x80L;
            }
            else {
                dirtyFlags |= 0x40L;
            }
            if (noReply) {
                dirtyFlags |= 0x20L;
            }
            else {
                dirtyFlags |= 0x10L;
            }

            String replyDetailNickName = null;
            if (commentDetailReply != null) {
                replyDetailNickName = commentDetailReply.getNickName();
                replyContents = commentDetailReply.getContents();
            }

            // The drawable is resolved through likeText, so it comes from that view's resources
            // and theme.
            likeDrawable = liked ? getDrawableFromResource(this.likeText, R.drawable.dx_ic_praise_s) : getDrawableFromResource(this.likeText, R.drawable.dx_ic_praise_n);
            // the reply block is hidden when the comment has no reply
            replyVisibility = noReply ? View.GONE : View.VISIBLE;
            // With no reply, formatNickName receives null and replyContents stays null.
            replyNickName = StringUtils.formatNickName(replyDetailNickName);
        }
        if ((dirtyFlags & 0x9L) != 0) {
            // The view held in itemLayout (slot 7) is the one whose visibility follows the
            // presence of a reply.
            this.itemLayout.setVisibility(replyVisibility);
            // The same default user drawable is passed for both drawable arguments of
            // loadImageUrl.
            BindingAdapters.loadImageUrl(this.avatar, avatarUrl, getDrawableFromResource(this.avatar, R.drawable.dx_ic_user_def), getDrawableFromResource(this.avatar, R.drawable.dx_ic_user_def));
            TextViewBindingAdapter.setText(this.contentText, contents);
            TextViewBindingAdapter.setText(this.commentCountText, commentCount);
            TextViewBindingAdapter.setDrawableLeft(this.likeText, likeDrawable);
            TextViewBindingAdapter.setText(this.likeText, likeCount);
            TextViewBindingAdapter.setText(this.timeText, createTimeText);
            TextViewBindingAdapter.setText(this.nickNameText, commentDetailNickName);
            TextViewBindingAdapter.setText(this.replyNickNameText, replyNickName);
            TextViewBindingAdapter.setText(this.replyContentText, replyContents);
        }
        // None of the setters sets 0x8, so listeners are attached only on passes that follow
        // invalidateAll.
        if ((dirtyFlags & 0x8L) != 0) {
            this.avatar.setOnClickListener(this.avatarClickListener);
            this.commentCountText.setOnClickListener(this.commentCountClickListener);
            this.contentText.setOnClickListener(this.contentClickListener);
            this.likeText.setOnClickListener(this.likeClickListener);
            this.nickNameText.setOnClickListener(this.nickNameClickListener);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        // All five cases dispatch the same way. position, commentDetail and adapter are read at
        // click time, so a row that was rebound sends its newest values. With no adapter the click
        // is dropped, and position may still be null.
        switch (sourceId) {
            case 1: {
                Integer position = this.position;
                CommentDetail commentDetail = this.commentDetail;
                BindRecyclerViewAdapter adapter = this.adapter;
                if (adapter != null) {
                    adapter.dispatchItemClick(callbackArg_0, position, commentDetail);
                }
                break;
            }
            case 3: {
                Integer position = this.position;
                CommentDetail commentDetail = this.commentDetail;
                BindRecyclerViewAdapter adapter = this.adapter;
                if (adapter != null) {
                    adapter.dispatchItemClick(callbackArg_0, position, commentDetail);
                }
                break;
            }
            case 2: {
                Integer position = this.position;
                CommentDetail commentDetail = this.commentDetail;
                BindRecyclerViewAdapter adapter = this.adapter;
                if (adapter != null) {
                    adapter.dispatchItemClick(callbackArg_0, position, commentDetail);
                }
                break;
            }
            case 5: {
                Integer position = this.position;
                CommentDetail commentDetail = this.commentDetail;
                BindRecyclerViewAdapter adapter = this.adapter;
                if (adapter != null) {
                    adapter.dispatchItemClick(callbackArg_0, position, commentDetail);
                }
                break;
            }
            case 4: {
                Integer position = this.position;
                CommentDetail commentDetail = this.commentDetail;
                BindRecyclerViewAdapter adapter = this.adapter;
                if (adapter != null) {
                    adapter.dispatchItemClick(callbackArg_0, position, commentDetail);
                }
                break;
            }
            default:
                break;
        }
    }

    @NonNull
    public static CommentItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the default binding component set on DataBindingUtil.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static CommentItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (CommentItemBinding)DataBindingUtil.<CommentItemBinding>inflate(inflater, R.layout.dx_item_comment, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static CommentItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static CommentItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent, then goes through bind, which checks the root tag.
        return bind(inflater.inflate(R.layout.dx_item_comment, null, false), bindingComponent);
    }
    @NonNull
    public static CommentItemBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static CommentItemBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // A view inflated from any other layout lacks this root tag, so binding it throws instead
        // of casting the wrong slots.
        if (!"layout/dx_item_comment_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new CommentItemBinding(bindingComponent, view);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The constructor registers no observable fields (it passes 0), so no field change ever
        // needs a rebind.
        return false;
    }
}
