/*
 * Binds one dubbing timeline row. An AudioTimeLine, a BindSelectRecyclerViewAdapter and a position
 * are stored by setters that each OR a dirty bit and request a rebind, and executeBindings turns
 * them into an icon, two texts, text colours and footer visibility. The sound file's duration
 * decides whether the duration text and icon show and whether a warning icon replaces the
 * selection icon. The adapter's isSelected answer for the position picks white or dx_fc17 text and
 * the delete or record icon, and its item count decides whether the footer shows on the last row.
 * There are no click listeners.
 */
package com.VelriTra.douxi.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.ImageViewBindingAdapter;
import android.databinding.adapters.TextViewBindingAdapter;
import android.graphics.drawable.Drawable;
import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.VelriTra.douxi.R;
import com.VelriTra.douxi.core.product.SoundFileItem;
import com.VelriTra.douxi.core.product.TimeLineItem;
import com.VelriTra.douxi.core.work.audio.AudioTimeLine;
import com.VelriTra.douxi.ui.base.BindSelectRecyclerViewAdapter;
import com.VelriTra.douxi.utils.DurationFormatUtils;

public class DubbingInfoItemBinding extends ViewDataBinding {

    @android.support.annotation.Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @android.support.annotation.Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    @android.support.annotation.NonNull
    public final ConstraintLayout itemLayout;
    @android.support.annotation.NonNull
    public final ImageView iconImage;
    @android.support.annotation.NonNull
    public final TextView contentText;
    @android.support.annotation.NonNull
    public final TextView durationText;
    /**
     * Kept private, unlike the other views, so it changes only through the visibility set in
     * executeBindings.
     */
    @android.support.annotation.NonNull
    private final View footerView;
    // variables
    @android.support.annotation.Nullable
    private BindSelectRecyclerViewAdapter mAdapter;
    @android.support.annotation.Nullable
    private AudioTimeLine mAudioTrack;
    @android.support.annotation.Nullable
    private Integer mPosition;

    public DubbingInfoItemBinding(@android.support.annotation.NonNull android.databinding.DataBindingComponent bindingComponent, @android.support.annotation.NonNull View root) {
        super(bindingComponent, root, 0);
        // Five slots with no id map; the fixed indices are 0 root, 1 icon, 2 duration text, 3
        // content text and 4 footer.
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.itemLayout = (ConstraintLayout) bindings[0];
        this.itemLayout.setTag(null);
        this.iconImage = (ImageView) bindings[1];
        this.iconImage.setTag(null);
        this.contentText = (TextView) bindings[3];
        this.contentText.setTag(null);
        this.durationText = (TextView) bindings[2];
        this.durationText.setTag(null);
        this.footerView = (View) bindings[4];
        this.footerView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the all-ones starting value with bit 3 only; every mask in
                // executeBindings includes that bit, so the next pass fills all views.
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
        // Returns false for an id this layout does not use; a value of the wrong type for a known
        // id fails on the cast.
        boolean variableSet = true;
        // variable ids: 3 audioTrack, 4 adapter, 36 position
        if (3 == variableId) {
            setAudioTrack((AudioTimeLine) variable);
        }
        else if (4 == variableId) {
            setAdapter((BindSelectRecyclerViewAdapter) variable);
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
     * Bit 0x1 falls in the 0x9 and 0xf masks, so a new track refreshes visibility, texts and the
     * icon drawable.
     */
    public void setAudioTrack(@android.support.annotation.Nullable AudioTimeLine AudioTrack) {
        this.mAudioTrack = AudioTrack;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }
    @android.support.annotation.Nullable
    public AudioTimeLine getAudioTrack() {
        return mAudioTrack;
    }
    /**
     * Bit 0x2 falls in the 0xe mask, so colours, footer and selection icon are redone, because
     * both selection and item count come from the adapter.
     */
    public void setAdapter(@android.support.annotation.Nullable BindSelectRecyclerViewAdapter Adapter) {
        this.mAdapter = Adapter;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }
    @android.support.annotation.Nullable
    public BindSelectRecyclerViewAdapter getAdapter() {
        return mAdapter;
    }
    /**
     * Bit 0x4 also falls in 0xe, because isSelected and the last-row test both depend on the
     * position.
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
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        AudioTimeLine audioTrack = mAudioTrack;
        BindSelectRecyclerViewAdapter adapter = mAdapter;
        Integer position = mPosition;
        int durationTextVisible = 0;
        boolean soundMissing = false;
        int iconImageVisible = 0;
        java.lang.String timelineItemContent = null;
        java.lang.String durationString = null;
        boolean selected = false;
        int contentTextColor = 0;
        int textColor = 0;
        int footerVisible = 0;
        Drawable selectDrawable = null;

        // The null-safe chain from track to timeline item to sound file leaves the duration at 0
        // whenever any link is null, so a missing track counts as a missing sound.
        if ((dirtyFlags & 0xfL) != 0) {
                TimeLineItem timelineItem = null;
                if (audioTrack != null) {
                    // read audioTrack.timelineItem
                    timelineItem = audioTrack.getTimelineItem();
                }
                SoundFileItem timelineItemSoundFile = null;
                if (timelineItem != null) {
                    // read timelineItem.soundFile
                    timelineItemSoundFile = timelineItem.getSoundFile();
                }
                int timelineItemSoundFileDuration = 0;
                if (timelineItemSoundFile != null) {
                    // read timelineItem.soundFile.duration
                    timelineItemSoundFileDuration = timelineItemSoundFile.getDuration();
                }
            // Example: a sound duration of 1500 gives hasSound true and a VISIBLE duration text; 0
            // or a negative value gives INVISIBLE, which keeps the text's space in the layout.
            if ((dirtyFlags & 0x9L) != 0) {
                boolean hasSound = timelineItemSoundFileDuration > 0;
                if (hasSound) {
                        dirtyFlags |= 0x200L;
                }
                else {
                        dirtyFlags |= 0x100L;
                }
                durationTextVisible = hasSound ? View.VISIBLE : View.INVISIBLE;
            }
                // Tests exactly 0, so a negative duration hides the duration text but does not
                // count as missing and shows no warning icon.
                soundMissing = timelineItemSoundFileDuration == 0;
                if (soundMissing) {
                        // 0x4000, meaning a sound is present, gates the second isSelected block
                        // that builds the selection drawable.
                        dirtyFlags |= 0x8000L;
                }
                else {
                        dirtyFlags |= 0x4000L;
                }
            if ((dirtyFlags & 0x9L) != 0) {
                if (soundMissing) {
                        dirtyFlags |= 0x20000L;
                }
                else {
                        dirtyFlags |= 0x10000L;
                }
            }
            if ((dirtyFlags & 0x9L) != 0) {
                iconImageVisible = soundMissing ? View.INVISIBLE : View.VISIBLE;
                int timelineItemDuration = 0;
                if (timelineItem != null) {
                    timelineItemContent = timelineItem.getContent();
                    timelineItemDuration = timelineItem.getDuration();
                }
                // Text and duration come from the timeline item itself, not its sound file; a null
                // item gives null content and formatTwoDecimals(0).
                durationString = DurationFormatUtils.formatTwoDecimals(timelineItemDuration);
            }
        }
        if ((dirtyFlags & 0xeL) != 0) {
                // With no adapter, itemCount is 0 and selected stays false; safeUnbox turns a null
                // position into 0.
                int itemCount = adapter != null ? adapter.getItemCount() : 0;
                int intSafeUnboxPosition = ViewDataBinding.safeUnbox(position);
                if (adapter != null) {
                    // read adapter.isSelected(safeUnbox(position))
                    selected = adapter.isSelected(intSafeUnboxPosition);
                }
            if ((dirtyFlags & 0x4000L) != 0) {
                if (selected) {
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x40L;
                }
            }
                if (selected) {
                        dirtyFlags = dirtyFlags | 0x800L | 0x2000L;
                }
                else {
                        dirtyFlags = dirtyFlags | 0x400L | 0x1000L;
                }
                // Example: with 10 rows, position 9 equals 10 - 1, so the footer is VISIBLE, while
                // position 3 gives GONE; with no adapter the target is -1, so the footer is GONE
                // for any non-negative position.
                boolean lastPosition = intSafeUnboxPosition == itemCount - 1;
                // Both texts turn white when the row is selected and use dx_fc17 otherwise.
                textColor = getColorFromResource(durationText, selected ? R.color.white : R.color.dx_fc17);
                contentTextColor = getColorFromResource(contentText, selected ? R.color.white : R.color.dx_fc17);
                if (lastPosition) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
                footerVisible = lastPosition ? View.VISIBLE : View.GONE;
        }
        // Runs whenever a sound is present, including passes where only the track changed and the
        // 0xe block above was skipped, so selected is read again here rather than staying false.
        if ((dirtyFlags & 0x4000L) != 0) {
                int intSafeUnboxPosition = ViewDataBinding.safeUnbox(position);
            if (adapter != null) {
                // read adapter.isSelected(safeUnbox(position))
                selected = adapter.isSelected(intSafeUnboxPosition);
            }
                if (selected) {
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x40L;
                }
            if ((dirtyFlags & 0xeL) != 0) {
                if (selected) {
                        dirtyFlags = dirtyFlags | 0x800L | 0x2000L;
                }
                else {
                        dirtyFlags = dirtyFlags | 0x400L | 0x1000L;
                }
            }
                // Chooses the delete icon for a selected row and the record icon otherwise; on
                // passes without the 0x4000 bit it stays null.
                selectDrawable = getDrawableFromResource(iconImage, selected ? R.drawable.dx_btn_delete_white : R.drawable.dx_ic_record_all_gray);
        }
        Drawable iconImageDrawable = null;
        if ((dirtyFlags & 0xfL) != 0) {
                // a missing sound file shows the warning icon
                iconImageDrawable = soundMissing ? getDrawableFromResource(iconImage, R.drawable.dx_btn_dubbing_warn) : selectDrawable;
        }
        if ((dirtyFlags & 0xfL) != 0) {
            // Redone on any variable change, because the drawable depends on both the track and
            // the selection.
            ImageViewBindingAdapter.setImageDrawable(this.iconImage, iconImageDrawable);
        }
        if ((dirtyFlags & 0x9L) != 0) {
            this.iconImage.setVisibility(iconImageVisible);
            TextViewBindingAdapter.setText(this.contentText, timelineItemContent);
            TextViewBindingAdapter.setText(this.durationText, durationString);
            this.durationText.setVisibility(durationTextVisible);
        }
        if ((dirtyFlags & 0xeL) != 0) {
            // Colours and footer change only when the adapter, the position or the initial-binding
            // bit is set, not on a track change alone.
            this.contentText.setTextColor(contentTextColor);
            this.durationText.setTextColor(textColor);
            this.footerView.setVisibility(footerVisible);
        }
    }

    @android.support.annotation.NonNull
    public static DubbingInfoItemBinding inflate(@android.support.annotation.NonNull LayoutInflater inflater, @android.support.annotation.Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @android.support.annotation.NonNull
    public static DubbingInfoItemBinding inflate(@android.support.annotation.NonNull LayoutInflater inflater, @android.support.annotation.Nullable ViewGroup root, boolean attachToRoot, @android.support.annotation.Nullable DataBindingComponent bindingComponent) {
        return (DubbingInfoItemBinding) DataBindingUtil.inflate(inflater, R.layout.item_dubbing_info, root, attachToRoot, bindingComponent);
    }

    @android.support.annotation.NonNull
    public static DubbingInfoItemBinding inflate(@android.support.annotation.NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @android.support.annotation.NonNull
    public static DubbingInfoItemBinding inflate(@android.support.annotation.NonNull LayoutInflater inflater, @android.support.annotation.Nullable DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.item_dubbing_info, null, false), bindingComponent);
    }

    @android.support.annotation.NonNull
    public static DubbingInfoItemBinding bind(@android.support.annotation.NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @android.support.annotation.NonNull
    public static DubbingInfoItemBinding bind(@android.support.annotation.NonNull View view, @android.support.annotation.Nullable DataBindingComponent bindingComponent) {
        // The root must carry exactly this layout tag; any other tag, including null, throws a
        // RuntimeException.
        if (!"layout/item_dubbing_info_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new DubbingInfoItemBinding(bindingComponent, view);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    // dirty flag: bits 0-2 audioTrack, adapter, position; bit 3 initial binding; higher bits pending branches
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
