/*
 * Binds one draft row of the home page to a WorkData. setDraft marks bit 0x1 and requests a
 * rebind, invalidateAll sets 0x8, and executeBindings, when either bit is set, writes the cover,
 * the formatted duration and a title into the views. A draft whose status is 2 shows its cover and
 * its title; any other status hides the cover and shows its script title, and a null or empty
 * choice becomes the dx_draft_no_title text. The adapter and item position are only stored and
 * read back; they never mark a bit or reach the views.
 */
package com.VelriTra.douxi.databinding;

import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.VelriTra.base.utils.StringUtils;
import com.VelriTra.douxi.R;
import com.VelriTra.douxi.core.work.WorkData;
import com.VelriTra.douxi.ui.base.BindingAdapters;

public class ItemHomePageDraftBinding extends ViewDataBinding {

    @android.support.annotation.Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @android.support.annotation.Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    @android.support.annotation.NonNull
    public final android.support.constraint.ConstraintLayout rootLayout;
    @android.support.annotation.NonNull
    public final ImageView coverImage;
    @android.support.annotation.NonNull
    public final TextView durationText;
    @android.support.annotation.NonNull
    public final TextView titleText;
    /**
     * Stored only; setting it neither marks dirty bits nor triggers a rebind, and executeBindings
     * never reads it.
     */
    @android.support.annotation.Nullable
    private com.VelriTra.douxi.ui.base.BindRecyclerViewAdapter adapter;
    @android.support.annotation.Nullable
    private com.VelriTra.douxi.core.work.WorkData draft;
    /**
     * Like adapter, held only for callers to read back.
     */
    @android.support.annotation.Nullable
    private Integer itemPosition;

    public ItemHomePageDraftBinding(@android.support.annotation.NonNull android.databinding.DataBindingComponent bindingComponent, @android.support.annotation.NonNull View root) {
        // The 0 declares no observed fields, which matches onFieldChange always returning false.
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.rootLayout = (android.support.constraint.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.coverImage = (ImageView) bindings[1];
        this.coverImage.setTag(null);
        this.durationText = (TextView) bindings[3];
        this.durationText.setTag(null);
        this.titleText = (TextView) bindings[2];
        this.titleText.setTag(null);
        setRootTag(root);
        // Last step: marks the full-refresh bit and schedules the first bind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
                // Overwrites any pending bits with 0x8, which the 0x9 mask in executeBindings
                // accepts.
                mDirtyFlags = 0x8L;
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
    public boolean setVariable(int variableId, @android.support.annotation.Nullable Object variable) {
        boolean variableSet = true;
        // Ids 64, 4 and 36 select draft, adapter and item position; any other id returns false,
        // and a value of the wrong type fails the cast.
        if (64 == variableId) {
            setDraft((com.VelriTra.douxi.core.work.WorkData) variable);
        }
        else if (4 == variableId) {
            setAdapter((com.VelriTra.douxi.ui.base.BindRecyclerViewAdapter) variable);
        }
        else if (36 == variableId) {
            setItemPosition((Integer) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setDraft(@android.support.annotation.Nullable com.VelriTra.douxi.core.work.WorkData Draft) {
        this.draft = Draft;
        synchronized(this) {
            // Bit 0x1 is the only setter bit executeBindings checks, through the 0x9 mask.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(64);
        super.requestRebind();
    }
    @android.support.annotation.Nullable
    public com.VelriTra.douxi.core.work.WorkData getDraft() {
        return this.draft;
    }
    public void setAdapter(@android.support.annotation.Nullable com.VelriTra.douxi.ui.base.BindRecyclerViewAdapter Adapter) {
        this.adapter = Adapter;
    }
    @android.support.annotation.Nullable
    public com.VelriTra.douxi.ui.base.BindRecyclerViewAdapter getAdapter() {
        return this.adapter;
    }
    public void setItemPosition(@android.support.annotation.Nullable Integer ItemPosition) {
        this.itemPosition = ItemPosition;
    }
    @android.support.annotation.Nullable
    public Integer getItemPosition() {
        return this.itemPosition;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so no field change ever requests a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Snapshot and clear under the lock, so a setDraft during the bind leaves its bit for
            // the next pass.
            mDirtyFlags = 0;
        }
        WorkData draft = this.draft;
        String coverUrl;
        String durationStr;
        int visibleCover;
        boolean draftIsPlay;
        // A null draft behaves like status 0 with length 0 and no preview: the cover is hidden,
        // the duration is formatted from 0, and the script-title branch later falls back to
        // dx_draft_no_title.
        if ((dirtyFlags & 0x9L) != 0) {
            long finalVideoTime;
            int type;
            if (draft != null) {
                type = draft.getStatus();
                finalVideoTime = draft.getProductLength();
                coverUrl = draft.getPreview();
            } else {
                finalVideoTime = 0L;
                coverUrl = null;
                type = 0;
            }
            // Status 2 marks a play draft; bit 0x200 then allows reading the title, while bit
            // 0x100 allows reading the script title for every other status.
            draftIsPlay = type == 2;
            durationStr = StringUtils.formatDuration(finalVideoTime);
            if (draftIsPlay) {
                dirtyFlags |= 0x20L | 0x200L;
            } else {
                dirtyFlags |= 0x10L | 0x100L;
            }
            visibleCover = draftIsPlay ? View.VISIBLE : View.GONE;
        } else {
            coverUrl = null;
            durationStr = null;
            visibleCover = 0;
            draftIsPlay = false;
        }
        String scriptTitle;
        String title;
        boolean titleIsNull;
        boolean scriptTitleIsNull;
        // Only the getter for the chosen branch is called, so a play draft never reads its script
        // title and a non-play draft never reads its title.
        if ((dirtyFlags & 0x300L) != 0) {
            if ((dirtyFlags & 0x200L) != 0) {
                title = draft != null ? draft.getTitle() : null;
                titleIsNull = title == null;
                dirtyFlags |= titleIsNull ? 0x800L : 0x400L;
            } else {
                title = null;
                titleIsNull = false;
            }
            if ((dirtyFlags & 0x100L) != 0) {
                scriptTitle = draft != null ? draft.getScriptTitle() : null;
                scriptTitleIsNull = scriptTitle == null;
                dirtyFlags |= scriptTitleIsNull ? 0x2000L : 0x1000L;
            } else {
                scriptTitle = null;
                scriptTitleIsNull = false;
            }
        } else {
            scriptTitle = null;
            title = null;
            titleIsNull = false;
            scriptTitleIsNull = false;
        }
        // Empty means length 0, so a title made of spaces is kept as it is; a null title is folded
        // in just below.
        boolean titleIsEmpty = (dirtyFlags & 0x400L) != 0 && (title != null ? title.length() : 0) == 0;
        boolean scriptTitleIsBlank = (dirtyFlags & 0x1000L) != 0
                && (scriptTitle != null ? scriptTitle.length() : 0) == 0;
        if ((dirtyFlags & 0x200L) != 0) {
            if (titleIsNull) {
                titleIsEmpty = true;
            }
            dirtyFlags |= titleIsEmpty ? 0x8000L : 0x4000L;
        } else {
            titleIsEmpty = false;
        }
        boolean scriptTitleIsEmpty = false;
        if ((dirtyFlags & 0x100L) != 0) {
            // Example: a non-play draft with script title "" is not null but has length 0, so it
            // counts as empty and is replaced with dx_draft_no_title.
            scriptTitleIsEmpty = scriptTitleIsNull || scriptTitleIsBlank;
            dirtyFlags |= scriptTitleIsEmpty ? 0x80L : 0x40L;
        }
        // a missing title falls back to the "no title" text
        if ((dirtyFlags & 0x100L) != 0) {
            if (scriptTitleIsEmpty) {
                scriptTitle = this.titleText.getResources().getString(R.string.dx_draft_no_title);
            }
        } else {
            scriptTitle = null;
        }
        if ((dirtyFlags & 0x200L) != 0) {
            if (titleIsEmpty) {
                title = this.titleText.getResources().getString(R.string.dx_draft_no_title);
            }
        } else {
            title = null;
        }
        // Picks the title for play drafts and the script title otherwise, both already defaulted
        // when empty.
        String displayTitle = (dirtyFlags & 0x9L) != 0 ? (draftIsPlay ? title : scriptTitle) : null;
        if ((dirtyFlags & 0x9L) != 0) {
            this.coverImage.setVisibility(visibleCover);
            // The cover URL is loaded even while the cover is GONE, with the same default drawable
            // in both drawable arguments.
            BindingAdapters.loadImageUrl(this.coverImage, coverUrl,
                    getDrawableFromResource(this.coverImage, R.drawable.dx_bg_play_cover_def),
                    getDrawableFromResource(this.coverImage, R.drawable.dx_bg_play_cover_def));
            // The duration text comes from the product length through StringUtils.formatDuration,
            // and is written for every draft type.
            TextViewBindingAdapter.setText(this.durationText, durationStr);
            TextViewBindingAdapter.setText(this.titleText, displayTitle);
        }
    }
    @android.support.annotation.NonNull
    public static ItemHomePageDraftBinding inflate(@android.support.annotation.NonNull android.view.LayoutInflater inflater, @android.support.annotation.Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @android.support.annotation.NonNull
    public static ItemHomePageDraftBinding inflate(@android.support.annotation.NonNull android.view.LayoutInflater inflater, @android.support.annotation.Nullable android.view.ViewGroup root, boolean attachToRoot, @android.support.annotation.Nullable android.databinding.DataBindingComponent bindingComponent) {
        return (ItemHomePageDraftBinding)android.databinding.DataBindingUtil.<ItemHomePageDraftBinding>inflate(inflater, com.VelriTra.douxi.R.layout.dx_item_home_page_draft, root, attachToRoot, bindingComponent);
    }
    @android.support.annotation.NonNull
    public static ItemHomePageDraftBinding inflate(@android.support.annotation.NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @android.support.annotation.NonNull
    public static ItemHomePageDraftBinding inflate(@android.support.annotation.NonNull android.view.LayoutInflater inflater, @android.support.annotation.Nullable android.databinding.DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(com.VelriTra.douxi.R.layout.dx_item_home_page_draft, null, false), bindingComponent);
    }
    @android.support.annotation.NonNull
    public static ItemHomePageDraftBinding bind(@android.support.annotation.NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @android.support.annotation.NonNull
    public static ItemHomePageDraftBinding bind(@android.support.annotation.NonNull android.view.View view, @android.support.annotation.Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Rejects any view whose tag is not this layout's tag, so a binding is never built over a
        // different layout.
        if (!"layout/dx_item_home_page_draft_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemHomePageDraftBinding(bindingComponent, view);
    }
    /**
     * The constructor's invalidateAll call replaces this all-ones start value with 0x8 before any
     * bind runs.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
