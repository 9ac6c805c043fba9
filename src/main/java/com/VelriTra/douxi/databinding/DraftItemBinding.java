/*
 * Binds one draft list row. A WorkData item, a BindRecyclerViewAdapter and a row position are
 * stored by their setters. Each setter ORs a bit into mDirtyFlags and asks for a rebind, and
 * executeBindings later reads those bits to push the time text, cover image, cover visibility and
 * title into the views. The item's status decides whether the title or the script title is shown
 * and whether the cover is visible, and a null or empty title falls back to a string resource.
 * Clicks on the row and on its action button both go through _internalCallbackOnClick to the
 * adapter's dispatchItemClick, using the current position and item.
 */
package com.VelriTra.douxi.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.VelriTra.base.utils.StringUtils;
import com.VelriTra.douxi.R;
import com.VelriTra.douxi.core.work.WorkData;
import com.VelriTra.douxi.ui.base.BindRecyclerViewAdapter;
import com.VelriTra.douxi.ui.base.BindingAdapters;

/**
 * Implements the click callback interface so that both listeners built in the constructor call
 * back into _internalCallbackOnClick with their own source id.
 */
public class DraftItemBinding extends ViewDataBinding implements android.databinding.generated.callback.OnClickListener.Listener {

    @android.support.annotation.Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @android.support.annotation.Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        // The divider's view id is mapped to index 5 of the array that mapBindings returns, which
        // is the slot the constructor reads dividerLine from.
        sViewsWithIds.put(R.id.divider_line2, 5);
    }
    // views
    @android.support.annotation.NonNull
    public final ImageButton actionButton;
    @android.support.annotation.NonNull
    public final View dividerLine;
    @android.support.annotation.NonNull
    public final TextView sizeText;
    @android.support.annotation.NonNull
    public final android.support.constraint.ConstraintLayout itemLayout;
    @android.support.annotation.NonNull
    public final ImageView coverImage;
    @android.support.annotation.NonNull
    public final TextView titleText;
    // variables
    @android.support.annotation.Nullable
    private WorkData mItem;
    @android.support.annotation.Nullable
    private BindRecyclerViewAdapter mAdapter;
    @android.support.annotation.Nullable
    private Integer mPosition;
    // listeners
    @android.support.annotation.Nullable
    private final android.view.View.OnClickListener mCallback2;
    @android.support.annotation.Nullable
    private final android.view.View.OnClickListener mCallback1;

    public DraftItemBinding(@android.support.annotation.NonNull android.databinding.DataBindingComponent bindingComponent, @android.support.annotation.NonNull View root) {
        super(bindingComponent, root, 0);
        // mapBindings fills a 6-slot array from the layout's tags and the id map, and the indices
        // read below must match it, e.g. slot 0 is the root ConstraintLayout and slot 2 the action
        // button; setTag(null) then clears each tag once its view has been captured.
        final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.actionButton = (ImageButton) bindings[2];
        this.actionButton.setTag(null);
        this.dividerLine = (View) bindings[5];
        this.sizeText = (TextView) bindings[4];
        this.sizeText.setTag(null);
        this.itemLayout = (android.support.constraint.ConstraintLayout) bindings[0];
        this.itemLayout.setTag(null);
        this.coverImage = (ImageView) bindings[1];
        this.coverImage.setTag(null);
        this.titleText = (TextView) bindings[3];
        this.titleText.setTag(null);
        setRootTag(root);
        // listeners
        mCallback2 = new android.databinding.generated.callback.OnClickListener(this, 2);
        mCallback1 = new android.databinding.generated.callback.OnClickListener(this, 1);
        // Marks the initial-binding bit so that the first pass attaches the listeners and fills
        // every view.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, so the all-ones starting value becomes only bit 3
                // (0x8); both the 0x8 and 0x9 masks in executeBindings include that bit, so the
                // next pass redoes listeners and all item views.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending; executeBindings resets the field to zero at the start
            // of each pass.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @android.support.annotation.Nullable Object variable)  {
        boolean variableSet = true;
        // variable ids: 64 item, 4 adapter, 36 position
        if (64 == variableId) {
            setItem((WorkData) variable);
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

    /**
     * Bit 0x1 falls inside the 0x9 mask, so a new item refreshes the time, cover and title but
     * leaves the listeners as they are.
     */
    public void setItem(@android.support.annotation.Nullable WorkData Item) {
        this.mItem = Item;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(64);
        super.requestRebind();
    }
    @android.support.annotation.Nullable
    public WorkData getItem() {
        return mItem;
    }
    /**
     * Bit 0x2 is tested by no view-update mask in executeBindings, so a new adapter changes no
     * view; it is read when a click arrives.
     */
    public void setAdapter(@android.support.annotation.Nullable BindRecyclerViewAdapter Adapter) {
        this.mAdapter = Adapter;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }
    @android.support.annotation.Nullable
    public BindRecyclerViewAdapter getAdapter() {
        return mAdapter;
    }
    /**
     * Bit 0x4 is likewise tested by no view-update mask; the position only matters when it is read
     * at click time.
     */
    public void setPosition(@android.support.annotation.Nullable Integer Position) {
        this.mPosition = Position;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(36);
        super.requestRebind();
    }
    @android.support.annotation.Nullable
    public Integer getPosition() {
        return mPosition;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing under the lock means a setter called during this pass marks a
            // fresh bit and schedules another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        WorkData item = mItem;
        BindRecyclerViewAdapter adapter = mAdapter;
        Integer position = mPosition;
        int workStatus = 0;
        long workUpdateTime = 0;
        java.lang.String workCover = null;
        java.lang.String updateTimeText = null;
        boolean statusIsTwo = false;
        boolean statusIsThree = false;
        boolean useTitle = false;
        int coverVisibility = 0;
        java.lang.String workTitle = null;
        java.lang.String workScriptTitle = null;
        boolean workTitleNull = false;
        boolean workScriptTitleNull = false;

        if ((dirtyFlags & 0x9L) != 0) {
                // With a null item, status stays 0, time stays 0 and the cover URL stays null, so
                // the row takes the script-title path, hides the cover and still formats time 0.
                if (item != null) {
                    // read item.status
                    workStatus = item.getStatus();
                    // read item.updateTime
                    workUpdateTime = item.getUpdateTime();
                    // read item.preview
                    workCover = item.getPreview();
                }

                statusIsTwo = workStatus == 2;
                updateTimeText = StringUtils.formatTime(workUpdateTime);
                // Adds branch bits to the local copy: 0x80 when the status is 2, otherwise 0x40,
                // and 0x40 is what allows the status-3 test below to run.
                if (statusIsTwo) {
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x40L;
                }
        }
        if ((dirtyFlags & 0x40L) != 0) {
                statusIsThree = workStatus == 3;
        }
        if ((dirtyFlags & 0x9L) != 0) {
                // status 2 or 3 shows the cover and the title, any other status the script title
                useTitle = statusIsTwo ? true : statusIsThree;
                if (useTitle) {
                        dirtyFlags = dirtyFlags | 0x20L | 0x8000L;
                }
                else {
                        dirtyFlags = dirtyFlags | 0x10L | 0x4000L;
                }
                coverVisibility = useTitle ? View.VISIBLE : View.GONE;
        }
        // 0x8000 selects the title path and 0x4000 the script-title path, so each pass calls only
        // one of getTitle and getScriptTitle.
        if ((dirtyFlags & 0xc000L) != 0) {
            if ((dirtyFlags & 0x8000L) != 0) {
                if (item != null) {
                    // read item.title
                    workTitle = item.getTitle();
                }
                workTitleNull = workTitle == null;
                if (workTitleNull) {
                        dirtyFlags |= 0x800L;
                }
                else {
                        dirtyFlags |= 0x400L;
                }
            }
            if ((dirtyFlags & 0x4000L) != 0) {
                if (item != null) {
                    // read item.scriptTitle
                    workScriptTitle = item.getScriptTitle();
                }
                workScriptTitleNull = workScriptTitle == null;
                if (workScriptTitleNull) {
                        dirtyFlags |= 0x2000L;
                }
                else {
                        dirtyFlags |= 0x1000L;
                }
            }
        }
        // An empty check only counts when the matching non-null bit (0x400 or 0x1000) was set on
        // this pass; on the other path it stays false.
        boolean workTitleEmpty = (dirtyFlags & 0x400L) != 0 && (workTitle != null ? workTitle.length() : 0) == 0;
        boolean workScriptTitleEmpty = (dirtyFlags & 0x1000L) != 0 && (workScriptTitle != null ? workScriptTitle.length() : 0) == 0;
        boolean workTitleMissing = false;
        if ((dirtyFlags & 0x8000L) != 0) {
                // Missing means null or of length 0; a string made only of spaces is not missing
                // and is shown as it is.
                workTitleMissing = workTitleNull ? true : workTitleEmpty;
                if (workTitleMissing) {
                        dirtyFlags |= 0x20000L;
                }
                else {
                        dirtyFlags |= 0x10000L;
                }
        }
        boolean workScriptTitleMissing = false;
        if ((dirtyFlags & 0x4000L) != 0) {
                workScriptTitleMissing = workScriptTitleNull ? true : workScriptTitleEmpty;
                if (workScriptTitleMissing) {
                        dirtyFlags |= 0x200L;
                }
                else {
                        dirtyFlags |= 0x100L;
                }
        }
        // On the path that was not taken the bit is clear and the local stays null; on the taken
        // path a missing value is replaced by the no-title resource string.
        java.lang.String scriptTitleText = (dirtyFlags & 0x4000L) != 0 ? workScriptTitleMissing ? titleText.getResources().getString(R.string.dx_draft_no_title) : workScriptTitle : null;
        java.lang.String workTitleText = (dirtyFlags & 0x8000L) != 0 ? workTitleMissing ? titleText.getResources().getString(R.string.dx_draft_no_title) : workTitle : null;
        java.lang.String displayTitle = null;
        if ((dirtyFlags & 0x9L) != 0) {
                // Example: status 2 with title "" gives workTitleNull false, then 0x400,
                // workTitleEmpty true, workTitleMissing true, and the no-title string ends up in
                // titleText.
                displayTitle = useTitle ? workTitleText : scriptTitleText;
        }
        if ((dirtyFlags & 0x8L) != 0) {
            // Attached only on the initial-binding bit, because the listener objects never change
            // after construction.
            this.actionButton.setOnClickListener(mCallback2);
            this.itemLayout.setOnClickListener(mCallback1);
        }
        if ((dirtyFlags & 0x9L) != 0) {
            TextViewBindingAdapter.setText(this.sizeText, updateTimeText);
            this.coverImage.setVisibility(coverVisibility);
            // The same default cover drawable is passed for both drawable arguments, and a null
            // preview URL is passed on unchanged.
            BindingAdapters.loadImageUrl(this.coverImage, workCover, getDrawableFromResource(coverImage, R.drawable.dx_bg_play_cover_def), getDrawableFromResource(coverImage, R.drawable.dx_bg_play_cover_def));
            TextViewBindingAdapter.setText(this.titleText, displayTitle);
        }
    }
    /**
     * Both source ids do the same thing: if an adapter is set, call dispatchItemClick with the
     * clicked view, the position and the item. The fields are copied to locals first, so a setter
     * running at the same time cannot swap the adapter between the null check and the call.
     * Position must be non-null whenever an adapter is set, since it is unboxed with intValue().
     */
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View view) {
        // localize variables for thread safety
        // item
        WorkData item = mItem;
        // adapter
        BindRecyclerViewAdapter adapter = mAdapter;
        // position
        Integer position = mPosition;
        // adapter != null
        boolean adapterJavaLangObjectNull = false;

        switch(sourceId) {
            case 2: {
                // adapter.onItemClick(view, position, item)
                adapterJavaLangObjectNull = (adapter) != (null);
                if (adapterJavaLangObjectNull) {
                    adapter.dispatchItemClick(view, position.intValue(), item);
                }
                break;
            }
            case 1: {
                // adapter.onItemClick(view, position, item)
                adapterJavaLangObjectNull = (adapter) != (null);
                if (adapterJavaLangObjectNull) {
                    adapter.dispatchItemClick(view, position.intValue(), item);
                }
                break;
            }
            default:
                break;
        }
    }

    @android.support.annotation.NonNull
    public static DraftItemBinding inflate(@android.support.annotation.NonNull LayoutInflater inflater, @android.support.annotation.Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @android.support.annotation.NonNull
    public static DraftItemBinding inflate(@android.support.annotation.NonNull LayoutInflater inflater, @android.support.annotation.Nullable ViewGroup root, boolean attachToRoot, @android.support.annotation.Nullable DataBindingComponent bindingComponent) {
        return (DraftItemBinding) DataBindingUtil.inflate(inflater, R.layout.item_draft, root, attachToRoot, bindingComponent);
    }

    @android.support.annotation.NonNull
    public static DraftItemBinding inflate(@android.support.annotation.NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @android.support.annotation.NonNull
    public static DraftItemBinding inflate(@android.support.annotation.NonNull LayoutInflater inflater, @android.support.annotation.Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent and then goes through bind, so the layout tag check applies here
        // too.
        return bind(inflater.inflate(R.layout.item_draft, null, false), bindingComponent);
    }

    @android.support.annotation.NonNull
    public static DraftItemBinding bind(@android.support.annotation.NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @android.support.annotation.NonNull
    public static DraftItemBinding bind(@android.support.annotation.NonNull View view, @android.support.annotation.Nullable DataBindingComponent bindingComponent) {
        // The root must carry exactly this layout tag; any other tag, including null, throws a
        // RuntimeException.
        if (!"layout/item_draft_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new DraftItemBinding(bindingComponent, view);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The constructor passed 0 observed fields to super, so no field change ever triggers a
        // rebind.
        return false;
    }

    // dirty flag: bits 0-2 item, adapter, position; bit 3 initial binding; higher bits pending branches
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
