/*
 * Binds one HomePageItem to the three text views of an operate row: a comment count, a like count
 * and an operate label. setItem stores the item, sets dirty bit 0x1 and requests a rebind, while
 * invalidateAll sets bit 0x2. executeBindings later takes and clears those bits under the object
 * lock, then writes text, left drawables, colours and enabled state to all three views. Some
 * status values grey out the whole row, a zero count shows a fixed label instead of the number,
 * and likeStatus picks the like icon only while the row is enabled.
 */
package com.VelriTra.douxi.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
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
import com.VelriTra.douxi.core.home.api.HomePageItem;

public class HomePageOperateBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    @NonNull
    public final TextView commentText;
    @NonNull
    public final TextView likeText;
    @NonNull
    public final TextView operateText;
    @Nullable
    private HomePageItem item;
    @NonNull
    private final ConstraintLayout rootLayout;
    /**
     * Starts at -1 (all bits set) and is replaced by 0x2 in the constructor's invalidateAll. Bit
     * 0x1 means a new item and bit 0x2 means a full refresh; executeBindings acts when either is
     * set, which is the 0x3 mask it tests.
     */
    private long mDirtyFlags = -1L;

    public HomePageOperateBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Four views are mapped into slots 0 to 3; with no includes and no id map, each slot is
        // cast to its view type below and its tag is cleared.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.commentText = (TextView) bindings[2];
        this.commentText.setTag(null);
        this.likeText = (TextView) bindings[3];
        this.likeText.setTag(null);
        this.operateText = (TextView) bindings[1];
        this.operateText.setTag(null);
        setRootTag(root);
        // Forces a first full bind, so before setItem is called the row already shows the
        // null-item state: fallback labels and the greyed look.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigning instead of OR-ing drops a pending 0x1 bit, but 0x2 alone still passes
            // every 0x3 test in executeBindings.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only id 19 is accepted, the same id setItem announces through notifyPropertyChanged; any
        // other id returns false and leaves the item unchanged.
        if (19 == variableId) {
            setItem((HomePageItem) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setItem(@Nullable HomePageItem item) {
        // The field is written outside the lock and only the dirty bit is guarded. A null item
        // renders like one whose counts and status are all 0.
        this.item = item;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(19);
        super.requestRebind();
    }

    @Nullable
    public HomePageItem getItem() {
        return item;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Flags are copied and cleared in one locked step, so a setItem arriving during this
            // pass sets fresh bits and gets its own pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        HomePageItem item = this.item;
        int itemCommentNum = 0;
        int itemLikeNum = 0;
        int itemStatus = 0;
        boolean itemCommentNumIsZero = false;
        boolean itemLikeNumIsZero = false;
        boolean itemStatusIsZero = false;
        if ((dirtyFlags & 0x3L) != 0) {
            // With a null item the three values stay 0, which selects the fallback labels and the
            // disabled look.
            if (item != null) {
                // read item.commentNum
                itemCommentNum = item.getCommentNum();
                // read item.likeNum
                itemLikeNum = item.getLikeNum();
                // read item.status
                itemStatus = item.getStatus();
            }
            itemCommentNumIsZero = itemCommentNum == 0;
            itemLikeNumIsZero = itemLikeNum == 0;
            itemStatusIsZero = itemStatus == 0;
            // These local bits (0x4000/0x8000, 0x40/0x80, 0x100000/0x200000) record which branch
            // each value took, so the expressions below read only the values they need.
            if ((dirtyFlags & 0x3L) != 0) {
                if (itemCommentNumIsZero) {
                    dirtyFlags |= 0x8000L;
                } else {
                    dirtyFlags |= 0x4000L;
                }
            }
            if ((dirtyFlags & 0x3L) != 0) {
                if (itemLikeNumIsZero) {
                    dirtyFlags |= 0x80L;
                } else {
                    dirtyFlags |= 0x40L;
                }
            }
            if ((dirtyFlags & 0x3L) != 0) {
                if (itemStatusIsZero) {
                    dirtyFlags |= 0x200000L;
                } else {
                    dirtyFlags |= 0x100000L;
                }
            }
        }
        // Example: commentNum 3 sets 0x4000, so commentString is "3"; commentNum 0 leaves it null
        // here and the dx_comment string replaces it below.
        String commentString = (dirtyFlags & 0x4000L) != 0 ? String.valueOf(itemCommentNum) : null;
        // The -1 check is made only for a non-zero status; status 0 is folded in at the
        // itemStatusIsZero step.
        boolean itemStatusDisabled = (dirtyFlags & 0x100000L) != 0 && itemStatus == -1;
        String likeString = (dirtyFlags & 0x40L) != 0 ? String.valueOf(itemLikeNum) : null;
        if ((dirtyFlags & 0x3L) != 0) {
            if (itemLikeNumIsZero) {
                likeString = this.likeText.getResources().getString(R.string.dx_like);
            }
            if (itemCommentNumIsZero) {
                commentString = this.commentText.getResources().getString(R.string.dx_comment);
            }
            if (itemStatusIsZero) {
                itemStatusDisabled = true;
            }
            if ((dirtyFlags & 0x3L) != 0) {
                if (itemStatusDisabled) {
                    dirtyFlags |= 0x8L;
                } else {
                    dirtyFlags |= 0x4L;
                }
            }
        } else {
            // Reached only when neither 0x1 nor 0x2 was dirty, and in that case nothing is written
            // to the views.
            likeString = null;
            commentString = null;
            itemStatusDisabled = false;
        }
        // a status of 0, -1 or 4 disables the operate views
        boolean disabled = (dirtyFlags & 0x4L) != 0 && itemStatus == 4;
        boolean enabled;
        Drawable commentDrawable;
        int commentColor;
        int likeColor;
        int operateColor;
        if ((dirtyFlags & 0x3L) != 0) {
            if (itemStatusDisabled) {
                disabled = true;
            }
            if ((dirtyFlags & 0x3L) != 0) {
                if (disabled) {
                    // Of these six bits only 0x100, set when the row is enabled, is tested again,
                    // to decide whether the like status is read.
                    dirtyFlags |= 0x20L | 0x200L | 0x2000L | 0x20000L | 0x80000L | 0x800000L;
                } else {
                    dirtyFlags |= 0x10L | 0x100L | 0x1000L | 0x10000L | 0x40000L | 0x400000L;
                }
            }
            enabled = !disabled;
            commentDrawable = getDrawableFromResource(this.commentText, disabled ? R.drawable.dx_ic_comment_small_unenable : R.drawable.dx_ic_comment_small_n);
            commentColor = disabled ? getColorFromResource(this.commentText, R.color.dx_fc25) : getColorFromResource(this.commentText, R.color.yf_fc01);
            likeColor = disabled ? getColorFromResource(this.likeText, R.color.dx_fc25) : getColorFromResource(this.likeText, R.color.yf_fc01);
            operateColor = disabled ? getColorFromResource(this.operateText, R.color.dx_fc25) : getColorFromResource(this.operateText, R.color.yf_fc01);
        } else {
            commentDrawable = null;
            commentColor = 0;
            likeColor = 0;
            disabled = false;
            enabled = false;
            operateColor = 0;
        }
        Drawable likeStatusDrawable = null;
        // likeStatus is read only for an enabled row; a disabled row ignores it and gets the
        // unenable icon. Example: status 2 with likeStatus 1 gives dx_ic_like_small_s, and
        // likeStatus 0 gives dx_ic_like_small_n.
        if ((dirtyFlags & 0x100L) != 0) {
            int itemLikeStatus = 0;
            if (item != null) {
                // read item.likeStatus
                itemLikeStatus = item.getLikeStatus();
            }
            boolean liked = itemLikeStatus == 1;
            if ((dirtyFlags & 0x100L) != 0) {
                if (liked) {
                    dirtyFlags |= 0x800L;
                } else {
                    dirtyFlags |= 0x400L;
                }
            }
            likeStatusDrawable = getDrawableFromResource(this.likeText, liked ? R.drawable.dx_ic_like_small_s : R.drawable.dx_ic_like_small_n);
        }
        Drawable likeDrawable = null;
        if ((dirtyFlags & 0x3L) != 0) {
            likeDrawable = disabled ? getDrawableFromResource(this.likeText, R.drawable.dx_ic_like_small_unenable) : likeStatusDrawable;
        }
        // All view properties are written in one block, so the comment, like and operate views
        // always share the same enabled state.
        if ((dirtyFlags & 0x3L) != 0) {
            TextViewBindingAdapter.setDrawableLeft(this.commentText, commentDrawable);
            this.commentText.setEnabled(enabled);
            TextViewBindingAdapter.setText(this.commentText, commentString);
            this.commentText.setTextColor(commentColor);
            TextViewBindingAdapter.setDrawableLeft(this.likeText, likeDrawable);
            this.likeText.setEnabled(enabled);
            TextViewBindingAdapter.setText(this.likeText, likeString);
            this.likeText.setTextColor(likeColor);
            this.operateText.setEnabled(enabled);
            this.operateText.setTextColor(operateColor);
        }
    }

    @NonNull
    public static HomePageOperateBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static HomePageOperateBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (HomePageOperateBinding) DataBindingUtil.<HomePageOperateBinding>inflate(inflater, R.layout.dx_sub_home_page_operate, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static HomePageOperateBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static HomePageOperateBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent, so the new root gets no parent layout params; bind then checks
        // its tag.
        return bind(inflater.inflate(R.layout.dx_sub_home_page_operate, null, false), bindingComponent);
    }

    @NonNull
    public static HomePageOperateBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static HomePageOperateBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The root must carry the tag for variant 0 of dx_sub_home_page_operate; any other view,
        // including one with a null tag, throws before a binding is built.
        if (!"layout/dx_sub_home_page_operate_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new HomePageOperateBinding(bindingComponent, view);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
