/*
 * Binds a comment view model to a row of three TextViews (modify, comment, like) inside a
 * ConstraintLayout. Six observables of the model each get their own listener slot, and a change in
 * any of them only sets that slot's bit; setViewModel and invalidateAll set the two highest bits.
 * executeBindings snapshots the bits and re-reads only the affected observables. It also records
 * in a local copy which branch of each condition was taken, so later steps know which text or
 * drawable to build. Its sections must keep their order, because later outputs read values and
 * bits produced by earlier ones.
 */
package com.VelriTra.douxi.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableInt;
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
import com.VelriTra.douxi.ui.home.model.CommentViewModel;

public class CommentActionsBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    @NonNull
    public final TextView commentView;
    @NonNull
    public final TextView likeView;
    @NonNull
    public final TextView modifyView;
    /**
     * Bits 1, 2, 4, 8, 16 and 32 belong to listener slots 0 to 5 (submitting, like state, total
     * count, like count, refreshing, comment count); 64 is a new view model and 128 a full
     * refresh. After construction, higher bits are only ever set on the local copy inside
     * executeBindings.
     */
    private long mDirtyFlags = -1L;
    @NonNull
    private final ConstraintLayout mboundView0;
    @Nullable
    private CommentViewModel mViewModel;

    public CommentActionsBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Six observable slots, numbered 0 to 5, are reserved for the model's observables.
        super(bindingComponent, root, 6);
        Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.commentView = (TextView) bindings[2];
        this.commentView.setTag(null);
        this.likeView = (TextView) bindings[3];
        this.likeView.setTag(null);
        this.modifyView = (TextView) bindings[1];
        this.modifyView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 128 on its own suffices, because every mask tested in executeBindings contains it.
            this.mDirtyFlags = 128L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0L) {
                return true;
            }
            return false;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet;
        if (6 == variableId) {
            setViewModel((CommentViewModel) variable);
            variableSet = true;
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * Bit 64 is in every mask, so the next pass recomputes all outputs and registers each
     * observable it reads from the new model; a null model gives zero counts and false flags.
     */
    public void setViewModel(@Nullable CommentViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized (this) {
            this.mDirtyFlags |= 64L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Nullable
    public CommentViewModel getViewModel() {
        return this.mViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot numbers match the updateRegistration calls in executeBindings; each handler sets
        // its own bit and reacts only to fieldId 0.
        switch (localFieldId) {
            case 0:
                return onChangeViewModelModifyFlag((ObservableBoolean) object, fieldId);
            case 1:
                return onChangeViewModelLikeState((ObservableInt) object, fieldId);
            case 2:
                return onChangeViewModelTotalCount((ObservableInt) object, fieldId);
            case 3:
                return onChangeViewModelLikeCount((ObservableInt) object, fieldId);
            case 4:
                return onChangeViewModelRefreshing((ObservableBoolean) object, fieldId);
            case 5:
                return onChangeViewModelCommentCount((ObservableInt) object, fieldId);
            default:
                return false;
        }
    }

    /**
     * Slot 0 holds the observable returned by getSubmitting.
     */
    private boolean onChangeViewModelModifyFlag(ObservableBoolean ViewModelModifyFlag, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 1L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModelLikeState(ObservableInt ViewModelLikeState, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 2L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModelTotalCount(ObservableInt ViewModelTotalCount, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 4L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModelLikeCount(ObservableInt ViewModelLikeCount, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 8L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModelRefreshing(ObservableBoolean ViewModelRefreshing, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 16L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModelCommentCount(ObservableInt ViewModelCommentCount, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 32L;
            }
            return true;
        }
        return false;
    }

    // Dirty flag bits select which bound expressions are re-evaluated and applied.
    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Copying and clearing under the lock means a change that arrives mid-pass sets a fresh
        // bit and schedules another pass.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        CommentViewModel viewModel = this.mViewModel;
        int commentCount;
        boolean commentCountIsZero;
        int likeTextColor;
        boolean refreshing;
        int totalCount;
        boolean totalCountPositive;
        int likeCount;
        boolean likeCountIsZero;
        Drawable commentDrawable;
        int commentTextColor;
        boolean submitting;
        ObservableBoolean viewModelSubmitting;
        int modifyTextColor;
        Drawable modifyDrawable;
        boolean enabled;
        // With no pending bit, every value keeps its default and all the guarded setters at the
        // end are skipped.
        if ((dirtyFlags & 0xffL) != 0L) {
            // 0xc1 is the submitting bit 1 plus the model bit 64 and refresh bit 128; each later
            // mask is built the same way from the low bits its output depends on.
            long submittingFlags = dirtyFlags & 0xc1L;
            if (submittingFlags != 0L) {
                if (viewModel != null) {
                    viewModelSubmitting = viewModel.getSubmitting();
                } else {
                    viewModelSubmitting = null;
                }
                // Moves the slot-0 listener to the current submitting observable, or removes it
                // when the model is null.
                updateRegistration(0, viewModelSubmitting);
                if (viewModelSubmitting != null) {
                    submitting = viewModelSubmitting.get();
                } else {
                    submitting = false;
                }
                if (submittingFlags != 0L) {
                    if (submitting) {
                        dirtyFlags |= 0x200L;
                    } else {
                        dirtyFlags |= 0x100L;
                    }
                }
                if ((dirtyFlags & 0x100000L) != 0L) {
                    if (submitting) {
                        dirtyFlags |= 0x800000L;
                    } else {
                        dirtyFlags |= 0x400000L;
                    }
                }
                // The modify icon depends only on the submitting flag:
                // dx_ic_script_modify_selector while submitting and
                // dx_ic_product_rephotograph_selector otherwise.
                if (submitting) {
                    modifyDrawable = getDrawableFromResource(this.modifyView, R.drawable.dx_ic_script_modify_selector);
                } else {
                    modifyDrawable = getDrawableFromResource(this.modifyView, R.drawable.dx_ic_product_rephotograph_selector);
                }
            } else {
                viewModelSubmitting = null;
                modifyDrawable = null;
                submitting = false;
            }
            // 0xc5 also contains bit 1 because the modify text depends on both the total count and
            // the submitting flag.
            long totalCountFlags = dirtyFlags & 0xc5L;
            if (totalCountFlags != 0L) {
                ObservableInt viewModelTotalCount;
                if (viewModel != null) {
                    viewModelTotalCount = viewModel.getTotalCount();
                } else {
                    viewModelTotalCount = null;
                }
                updateRegistration(2, viewModelTotalCount);
                if (viewModelTotalCount != null) {
                    totalCount = viewModelTotalCount.get();
                } else {
                    totalCount = 0;
                }
                // 0x200000 marks a positive total, whose number becomes the modify text; 0x100000
                // marks zero or a negative total, for which a submitting-based label is built.
                // E.g. 5 sets 0x200000, while 0 or -2 set 0x100000.
                totalCountPositive = totalCount > 0;
                if (totalCountFlags != 0L) {
                    if (totalCountPositive) {
                        dirtyFlags |= 0x200000L;
                    } else {
                        dirtyFlags |= 0x100000L;
                    }
                }
            } else {
                totalCount = 0;
                totalCountPositive = false;
            }
            long likeCountFlags = dirtyFlags & 0xc8L;
            if (likeCountFlags != 0L) {
                ObservableInt viewModelLikeCount;
                if (viewModel != null) {
                    viewModelLikeCount = viewModel.getLikeCount();
                } else {
                    viewModelLikeCount = null;
                }
                updateRegistration(3, viewModelLikeCount);
                if (viewModelLikeCount != null) {
                    likeCount = viewModelLikeCount.get();
                } else {
                    likeCount = 0;
                }
                likeCountIsZero = likeCount == 0;
                if (likeCountFlags != 0L) {
                    // 0x4000 marks a non-zero like count whose number will be shown; 0x8000 marks
                    // zero, for which a fixed label is used.
                    dirtyFlags = likeCountIsZero ? dirtyFlags | 0x8000L : dirtyFlags | 0x4000L;
                }
            } else {
                likeCount = 0;
                likeCountIsZero = false;
            }
            // 0xd2 adds bit 2 because the like icon depends on both the refreshing flag and the
            // like state.
            long refreshingFlags = dirtyFlags & 0xd2L;
            if (refreshingFlags != 0L) {
                ObservableBoolean viewModelRefreshing;
                if (viewModel != null) {
                    viewModelRefreshing = viewModel.getRefreshing();
                } else {
                    viewModelRefreshing = null;
                }
                updateRegistration(4, viewModelRefreshing);
                if (viewModelRefreshing != null) {
                    refreshing = viewModelRefreshing.get();
                } else {
                    refreshing = false;
                }
                // 0x400 means not refreshing, and it is the only trigger for reading the like
                // state further down; while refreshing, the like state is not read.
                if (refreshingFlags != 0L) {
                    if (refreshing) {
                        dirtyFlags |= 0x800L;
                    } else {
                        dirtyFlags |= 0x400L;
                    }
                }
                // Colors, the comment icon and the enabled state depend only on refreshing, so
                // they use 0xd0, which leaves out the like-state bit.
                if ((dirtyFlags & 0xd0L) != 0L) {
                    if (refreshing) {
                        dirtyFlags = dirtyFlags | 0x20000L | 0x80000L | 0x2000000L | 0x8000000L | 0x80000000L;
                    } else {
                        dirtyFlags = dirtyFlags | 0x10000L | 0x40000L | 0x1000000L | 0x4000000L | 0x40000000L;
                    }
                }
                // All three views follow one rule: while refreshing they are disabled and tinted
                // dx_fc25, and the comment shows its disabled icon; otherwise they are enabled and
                // tinted yf_fc01.
                if ((dirtyFlags & 0xd0L) != 0L) {
                    if (refreshing) {
                        likeTextColor = getColorFromResource(this.likeView, R.color.dx_fc25);
                    } else {
                        likeTextColor = getColorFromResource(this.likeView, R.color.yf_fc01);
                    }
                    modifyTextColor = refreshing ? getColorFromResource(this.modifyView, R.color.dx_fc25)
                            : getColorFromResource(this.modifyView, R.color.yf_fc01);
                    commentTextColor = refreshing ? getColorFromResource(this.commentView, R.color.dx_fc25)
                            : getColorFromResource(this.commentView, R.color.yf_fc01);
                    if (refreshing) {
                        commentDrawable = getDrawableFromResource(this.commentView, R.drawable.dx_ic_comment_unenable);
                    } else {
                        commentDrawable = getDrawableFromResource(this.commentView, R.drawable.dx_ic_comment);
                    }
                    enabled = !refreshing;
                } else {
                    // Reached when only the like state changed; these defaults are never applied,
                    // because the setters below test the same 0xd0 mask.
                    enabled = false;
                    commentDrawable = null;
                    commentTextColor = 0;
                    likeTextColor = 0;
                    modifyTextColor = 0;
                }
            } else {
                enabled = false;
                commentDrawable = null;
                refreshing = false;
                commentTextColor = 0;
                likeTextColor = 0;
                modifyTextColor = 0;
            }
            long commentCountFlags = dirtyFlags & 0xe0L;
            if (commentCountFlags != 0L) {
                ObservableInt viewModelCommentCount;
                if (viewModel != null) {
                    viewModelCommentCount = viewModel.getCommentCount();
                } else {
                    viewModelCommentCount = null;
                }
                updateRegistration(5, viewModelCommentCount);
                if (viewModelCommentCount != null) {
                    commentCount = viewModelCommentCount.get();
                } else {
                    commentCount = 0;
                }
                commentCountIsZero = commentCount == 0;
                if (commentCountFlags != 0L) {
                    // 0x10000000 marks a non-zero comment count to be shown as a number;
                    // 0x20000000 marks zero.
                    dirtyFlags = commentCountIsZero ? dirtyFlags | 0x20000000L : dirtyFlags | 0x10000000L;
                }
            } else {
                commentCount = 0;
                commentCountIsZero = false;
            }
        } else {
            commentCount = 0;
            commentCountIsZero = false;
            likeTextColor = 0;
            enabled = false;
            refreshing = false;
            totalCount = 0;
            totalCountPositive = false;
            likeCount = 0;
            likeCountIsZero = false;
            commentDrawable = null;
            commentTextColor = 0;
            submitting = false;
            viewModelSubmitting = null;
            modifyTextColor = 0;
            modifyDrawable = null;
        }
        String likeCountText;
        // Number strings are built only for the non-zero branches, e.g. a like count of 12 gives
        // "12".
        if ((dirtyFlags & 0x4000L) != 0L) {
            likeCountText = String.valueOf(likeCount);
        } else {
            likeCountText = null;
        }
        String commentCountText;
        if ((dirtyFlags & 0x10000000L) != 0L) {
            commentCountText = String.valueOf(commentCount);
        } else {
            commentCountText = null;
        }
        String modifyText;
        // Runs only when the total was not positive: the submitting flag is read again from the
        // model, slot 0 is registered again, and the label becomes dx_modify while submitting and
        // dx_rephotograph otherwise.
        if ((dirtyFlags & 0x100000L) != 0L) {
            ObservableBoolean viewModelSubmitting2 = viewModel != null ? viewModel.getSubmitting() : viewModelSubmitting;
            updateRegistration(0, viewModelSubmitting2);
            if (viewModelSubmitting2 != null) {
                submitting = viewModelSubmitting2.get();
            }
            if ((dirtyFlags & 0xc1L) != 0L) {
                if (submitting) {
                    dirtyFlags |= 0x200L;
                } else {
                    dirtyFlags |= 0x100L;
                }
            }
            if ((dirtyFlags & 0x100000L) != 0L) {
                dirtyFlags = submitting ? dirtyFlags | 0x800000L : dirtyFlags | 0x400000L;
            }
            if (submitting) {
                modifyText = this.modifyView.getResources().getString(R.string.dx_modify);
            } else {
                modifyText = this.modifyView.getResources().getString(R.string.dx_rephotograph);
            }
        } else {
            modifyText = null;
        }
        long likeStateFlags = dirtyFlags & 0x400L;
        Drawable likeStateDrawable;
        if (likeStateFlags != 0L) {
            ObservableInt viewModelLikeState;
            if (viewModel != null) {
                viewModelLikeState = viewModel.getLikeState();
            } else {
                viewModelLikeState = null;
            }
            updateRegistration(1, viewModelLikeState);
            // A like state of 1 selects the filled like icon; any other value, or a null
            // observable, gives the plain one.
            boolean liked = (viewModelLikeState != null ? viewModelLikeState.get() : 0) == 1;
            if (likeStateFlags != 0L) {
                dirtyFlags = liked ? dirtyFlags | 0x2000L : dirtyFlags | 0x1000L;
            }
            if (liked) {
                likeStateDrawable = getDrawableFromResource(this.likeView, R.drawable.dx_ic_like_s);
            } else {
                likeStateDrawable = getDrawableFromResource(this.likeView, R.drawable.dx_ic_like_n);
            }
        } else {
            likeStateDrawable = null;
        }
        String totalCountText = (dirtyFlags & 0x200000L) != 0L ? String.valueOf(totalCount) : null;
        long likeDrawableFlags = dirtyFlags & 0xd2L;
        // Refreshing overrides the like state with the disabled like icon.
        Drawable likeDrawable = likeDrawableFlags != 0L
                ? refreshing ? getDrawableFromResource(this.likeView, R.drawable.dx_ic_like_unenable) : likeStateDrawable : null;
        long likeTextFlags = dirtyFlags & 0xc8L;
        // A like count of 0 shows the dx_like label, and 12 shows "12".
        String likeText = likeTextFlags != 0L
                ? likeCountIsZero ? this.likeView.getResources().getString(R.string.dx_like) : likeCountText : null;
        long modifyTextFlags = dirtyFlags & 0xc5L;
        // A positive total replaces the label with its number; e.g. a total of 3 shows "3" whether
        // or not the model is submitting, while 0 keeps the label chosen above.
        if (modifyTextFlags != 0L) {
            if (totalCountPositive) {
                modifyText = totalCountText;
            }
        } else {
            modifyText = null;
        }
        long commentTextFlags = dirtyFlags & 0xe0L;
        // A comment count of 0 shows the dx_comment label, and 7 shows "7".
        String commentText = commentTextFlags != 0L
                ? commentCountIsZero ? this.commentView.getResources().getString(R.string.dx_comment) : commentCountText : null;
        // Enabled state and colors are applied together, so the three views always switch between
        // the refreshing and idle looks as a group.
        if ((dirtyFlags & 0xd0L) != 0L) {
            TextViewBindingAdapter.setDrawableLeft(this.commentView, commentDrawable);
            this.commentView.setEnabled(enabled);
            this.commentView.setTextColor(commentTextColor);
            this.likeView.setEnabled(enabled);
            this.likeView.setTextColor(likeTextColor);
            this.modifyView.setEnabled(enabled);
            this.modifyView.setTextColor(modifyTextColor);
        }
        if (commentTextFlags != 0L) {
            TextViewBindingAdapter.setText(this.commentView, commentText);
        }
        if (likeDrawableFlags != 0L) {
            TextViewBindingAdapter.setDrawableLeft(this.likeView, likeDrawable);
        }
        if (likeTextFlags != 0L) {
            TextViewBindingAdapter.setText(this.likeView, likeText);
        }
        // The modify icon is rewritten only when the submitting flag, the model or a full refresh
        // is pending.
        if ((dirtyFlags & 0xc1L) != 0L) {
            TextViewBindingAdapter.setDrawableLeft(this.modifyView, modifyDrawable);
        }
        if (modifyTextFlags != 0L) {
            TextViewBindingAdapter.setText(this.modifyView, modifyText);
        }
    }

    @NonNull
    public static CommentActionsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static CommentActionsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (CommentActionsBinding) DataBindingUtil.inflate(inflater, R.layout.dx_sub_product_and_script_operate, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static CommentActionsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static CommentActionsBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.dx_sub_product_and_script_operate, null, false), bindingComponent);
    }

    @NonNull
    public static CommentActionsBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static CommentActionsBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Any other tag, including null, makes bind throw a RuntimeException instead of binding
        // the view.
        if ("layout/dx_sub_product_and_script_operate_0".equals(view.getTag())) {
            return new CommentActionsBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
