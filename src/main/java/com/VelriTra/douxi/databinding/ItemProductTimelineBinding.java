/*
 * Binds one timeline entry (a TimeLineViewItem) and the list adapter's selection state to the
 * views of the item_product_timeline layout. Each of the three setters stores a value, sets one
 * dirty bit and requests a rebind. executeBindings later takes and clears all bits under the
 * object lock, then updates only the views whose inputs changed. Selection is read from the
 * adapter at the given position and drives the dubbing icon drawable, the text colors and,
 * together with the sound duration, the play icon, while texts, duration and content-container
 * visibility come from the item alone. Instances come from the inflate and bind factories, which
 * require the root view to carry this layout's tag.
 */
package com.VelriTra.douxi.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.ImageViewBindingAdapter;
import android.databinding.adapters.TextViewBindingAdapter;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.VelriTra.douxi.R;
import com.VelriTra.douxi.core.product.SoundFileItem;
import com.VelriTra.douxi.core.product.TimeLineViewItem;
import com.VelriTra.douxi.ui.base.BindSelectRecyclerViewAdapter;
import com.VelriTra.douxi.utils.DurationFormatUtils;

public class ItemProductTimelineBinding extends ViewDataBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Only statusIcon is found by its view id, landing in binding slot 8; executeBindings
        // never updates it.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.item_timeline_iv_status, 8);
    }
    // views
    @NonNull
    public final com.VelriTra.douxi.ui.work.customview.CustomTextView contentText;
    @NonNull
    public final LinearLayout contentContainer;
    @NonNull
    public final android.support.constraint.ConstraintLayout rootLayout;
    @NonNull
    public final ImageView playIcon;
    @NonNull
    public final ImageView dubbingIcon;
    @NonNull
    public final ImageView statusIcon;
    @NonNull
    public final TextView roleText;
    @NonNull
    public final TextView timeText;
    @NonNull
    public final TextView timeChangeText;
    // variables
    @Nullable
    private BindSelectRecyclerViewAdapter mAdapter;
    @Nullable
    private Integer mPosition;
    @Nullable
    private TimeLineViewItem mTimeLineItem;

    public ItemProductTimelineBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // mapBindings fills 9 slots. Slot 0 is the root layout and slots 1 to 7 are views found by
        // binding tag, whose tags are cleared after lookup. Slot 8 comes from sViewsWithIds, so
        // its tag is left alone.
        final Object[] bindings = mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds);
        this.contentText = (com.VelriTra.douxi.ui.work.customview.CustomTextView) bindings[7];
        this.contentText.setTag(null);
        this.contentContainer = (LinearLayout) bindings[3];
        this.contentContainer.setTag(null);
        this.rootLayout = (android.support.constraint.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.playIcon = (ImageView) bindings[6];
        this.playIcon.setTag(null);
        this.dubbingIcon = (ImageView) bindings[5];
        this.dubbingIcon.setTag(null);
        this.statusIcon = (ImageView) bindings[8];
        this.roleText = (TextView) bindings[4];
        this.roleText.setTag(null);
        this.timeText = (TextView) bindings[1];
        this.timeText.setTag(null);
        this.timeChangeText = (TextView) bindings[2];
        this.timeChangeText.setTag(null);
        // setRootTag ties this binding to the root view so the library can find it again from that
        // view. invalidateAll then marks everything dirty, so the first executeBindings fills
        // every bound view.
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Bit 0x8 is part of every mask tested in executeBindings (0xb, 0xc, 0xf), so setting it alone
     * refreshes every view; the plain assignment also replaces the all-ones start value.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    /**
     * Returns true as long as a setter or invalidateAll has set a bit that executeBindings has not
     * yet consumed.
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
     * Maps variable ids 4, 36 and 62 to the adapter, position and timeline-item setters. Any other
     * id returns false and stores nothing, and a value of the wrong type fails at the cast.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (4 == variableId) {
            setAdapter((BindSelectRecyclerViewAdapter) variable);
        }
        else if (36 == variableId) {
            setPosition((Integer) variable);
        }
        else if (62 == variableId) {
            setTimeLineItem((TimeLineViewItem) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Bit 0x1 lies in masks 0xb and 0xf. Setting the adapter recomputes selection, which changes
     * the dubbing drawable, the colors and the play icon, but not the item texts.
     */
    public void setAdapter(@Nullable BindSelectRecyclerViewAdapter adapter) {
        this.mAdapter = adapter;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }
    @Nullable
    public BindSelectRecyclerViewAdapter getAdapter() {
        return mAdapter;
    }
    /**
     * Bit 0x2; a null position is unboxed by safeUnbox as 0 when the adapter is asked whether it
     * is selected.
     */
    public void setPosition(@Nullable Integer position) {
        this.mPosition = position;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(36);
        super.requestRebind();
    }
    @Nullable
    public Integer getPosition() {
        return mPosition;
    }
    /**
     * Bit 0x4 falls inside masks 0xc and 0xf but not 0xb. An item-only change therefore leaves the
     * dubbing drawable as it is, while texts, colors and visibilities are recomputed.
     */
    public void setTimeLineItem(@Nullable TimeLineViewItem timeLineItem) {
        this.mTimeLineItem = timeLineItem;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(62);
        super.requestRebind();
    }
    @Nullable
    public TimeLineViewItem getTimeLineItem() {
        return mTimeLineItem;
    }

    /**
     * The dirty bits are copied and cleared under the lock, so a setter that runs during this pass
     * sets bits for the next pass instead of being lost. Bits above 0x8 are added only to the
     * local copy to record which branch was taken, and are never written back to mDirtyFlags.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        BindSelectRecyclerViewAdapter adapter = mAdapter;
        Integer position = mPosition;
        TimeLineViewItem timeLineItem = mTimeLineItem;
        java.lang.String timeLineItemTimeChange = null;
        Drawable dubbingIconDrawable = null;
        boolean selected = false;
        java.lang.String timeLineItemContent = null;
        java.lang.String durationTxt = null;
        java.lang.String timeLineItemRole = null;
        int dubbingIconVisibility = 0;
        boolean noSound = false;
        int contentContainerVisibility = 0;
        boolean timeLineItemHighlight = false;
        boolean hidePlayIcon = false;
        int contentTextColor = 0;
        int playIconVisibility = 0;
        int roleTextColor = 0;
        int timeTextColor = 0;

        // Runs when the adapter, the position or everything changed. With no adapter, selected is
        // false and the dark dubbing drawable is chosen.
        if ((dirtyFlags & 0xbL) != 0) {
            // read adapter.isSelected(position)
            selected = adapter != null ? adapter.isSelected(safeUnbox(position)) : false;
            if((dirtyFlags & 0xbL) != 0) {
                if(selected) {
                        dirtyFlags |= 0x8000L;
                } else {
                        dirtyFlags |= 0x4000L;
                }
            }
            // read selected ? @drawable/dx_bg_text_dubbing_big : @drawable/dx_bg_text_dubbing_big_dark
            dubbingIconDrawable = selected ? getDrawableFromResource(dubbingIcon, R.drawable.dx_bg_text_dubbing_big) : getDrawableFromResource(dubbingIcon, R.drawable.dx_bg_text_dubbing_big_dark);
        }
        // Runs on any change. A missing item or sound file gives a duration of 0, which counts as
        // no sound.
        if ((dirtyFlags & 0xfL) != 0) {
                // read timeLineItem.soundFile
                SoundFileItem soundFile = timeLineItem != null ? timeLineItem.getSoundFile() : null;
                // read timeLineItem.highlight
                timeLineItemHighlight = timeLineItem != null ? timeLineItem.isHighlight() : false;
            if((dirtyFlags & 0xfL) != 0) {
                if(timeLineItemHighlight) {
                        dirtyFlags |= 0x200L;
                } else {
                        dirtyFlags |= 0x100L;
                }
            }
            // read timeLineItem.soundFile.duration
            int soundDuration = soundFile != null ? soundFile.getDuration() : 0;
            noSound = soundDuration == 0;
            if ((dirtyFlags & 0xfL) != 0) {
                if (noSound) {
                        dirtyFlags |= 0x20000L;
                } else {
                        dirtyFlags |= 0x10000L;
                }
            }
            // A positive duration makes the dubbing icon VISIBLE; otherwise it is INVISIBLE, so it
            // keeps its space in the layout.
            if ((dirtyFlags & 0xcL) != 0) {
                boolean hasSound = soundDuration > 0;
                dubbingIconVisibility = hasSound ? View.VISIBLE : View.INVISIBLE;
                if (hasSound) {
                        dirtyFlags |= 0x20L;
                } else {
                        dirtyFlags |= 0x10L;
                }
            }
            // With no item, every text becomes null and the duration is formatted from 0. A
            // contentType of 1 hides the content container with GONE, and any other type shows it.
            if ((dirtyFlags & 0xcL) != 0) {
                int timeLineItemContentType = 0;
                int timeLineItemDuration = 0;
                if (timeLineItem != null) {
                    timeLineItemTimeChange = timeLineItem.getTimeChange();
                    timeLineItemContent = timeLineItem.getContent();
                    timeLineItemContentType = timeLineItem.getContentType();
                    timeLineItemDuration = timeLineItem.getDuration();
                    timeLineItemRole = timeLineItem.getRole();
                }
                boolean isContentType1 = timeLineItemContentType == 1;
                durationTxt = DurationFormatUtils.formatTwoDecimals(timeLineItemDuration);
                // read timeLineItem.contentType == 1 ? View.GONE : View.VISIBLE
                contentContainerVisibility = isContentType1 ? View.GONE : View.VISIBLE;
                if (isContentType1) {
                        dirtyFlags |= 0x80L;
                } else {
                        dirtyFlags |= 0x40L;
                }
            }
        }
        // Bit 0x10000 means the item has sound, and 0x100 means it is not highlighted. In those
        // cases selection is read again from the adapter, so an item-only update (bit 0x4, outside
        // mask 0xb) still sees the current selection.
        if ((dirtyFlags & 0x10100L) != 0) {
            if (adapter != null) {
                selected = adapter.isSelected(safeUnbox(position));
            }
            if ((dirtyFlags & 0xbL) != 0) {
                if (selected) {
                        dirtyFlags |= 0x8000L;
                } else {
                        dirtyFlags |= 0x4000L;
                }
            }
            // Example: an item with sound that is selected gives false here, while one with sound
            // that is not selected gives true.
            hidePlayIcon = (dirtyFlags & 0x10000L) != 0 && !selected;
        }
        // Runs on any change, so the colors and the play icon are always recomputed from the
        // latest highlight, selection and sound state.
        if ((dirtyFlags & 0xfL) != 0) {
            // highlighted items use the same colors as selected ones
            boolean highlighted = timeLineItemHighlight || selected;
            // With no sound the play icon is hidden whatever the selection. The icon therefore
            // shows only for a selected item that has sound.
            if (noSound) {
                hidePlayIcon = true;
            }
            if (highlighted) {
                    dirtyFlags |= 0x800L | 0x2000L | 0x200000L;
            } else {
                    dirtyFlags |= 0x400L | 0x1000L | 0x100000L;
            }
            if (hidePlayIcon) {
                    dirtyFlags |= 0x80000L;
            } else {
                    dirtyFlags |= 0x40000L;
            }
            // Role, time and content text take the highlight color when the item is highlighted or
            // selected, and the gray color otherwise; the time-change text keeps whatever color
            // the layout gives it.
            roleTextColor = highlighted ? getColorFromResource(roleText, R.color.dx_timeline_hightlight_color) : getColorFromResource(roleText, R.color.dx_timeline_gray_color);
            timeTextColor = highlighted ? getColorFromResource(timeText, R.color.dx_timeline_hightlight_color) : getColorFromResource(timeText, R.color.dx_timeline_gray_color);
            contentTextColor = highlighted ? getColorFromResource(contentText, R.color.dx_timeline_hightlight_color) : getColorFromResource(contentText, R.color.dx_timeline_gray_color);
            playIconVisibility = hidePlayIcon ? View.GONE : View.VISIBLE;
        }

        // Each view write uses the same mask as the step that computed its value. A value is thus
        // applied only in a pass where it was computed; otherwise the locals would still hold
        // their defaults.
        if ((dirtyFlags & 0xcL) != 0) {
            TextViewBindingAdapter.setText(this.contentText, timeLineItemContent);
            this.contentContainer.setVisibility(contentContainerVisibility);
            this.dubbingIcon.setVisibility(dubbingIconVisibility);
            TextViewBindingAdapter.setText(this.roleText, timeLineItemRole);
            TextViewBindingAdapter.setText(this.timeText, durationTxt);
            TextViewBindingAdapter.setText(this.timeChangeText, timeLineItemTimeChange);
        }
        if ((dirtyFlags & 0xfL) != 0) {
            this.contentText.setTextColor(contentTextColor);
            this.playIcon.setVisibility(playIconVisibility);
            this.roleText.setTextColor(roleTextColor);
            this.timeText.setTextColor(timeTextColor);
        }
        // The dubbing drawable is applied under mask 0xb, from selection, while the same icon's
        // visibility depends on the item under mask 0xc.
        if ((dirtyFlags & 0xbL) != 0) {
            ImageViewBindingAdapter.setImageDrawable(this.dubbingIcon, dubbingIconDrawable);
        }
    }

    @NonNull
    public static ItemProductTimelineBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * DataBindingUtil.inflate picks the binding class from the layout, so the cast holds only
     * while item_product_timeline maps to this class.
     */
    @NonNull
    public static ItemProductTimelineBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (ItemProductTimelineBinding) DataBindingUtil.inflate(inflater, R.layout.item_product_timeline, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static ItemProductTimelineBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Inflates with no parent, so no parent layout params are applied, then checks the root tag
     * through bind.
     */
    @NonNull
    public static ItemProductTimelineBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.item_product_timeline, null, false), bindingComponent);
    }

    @NonNull
    public static ItemProductTimelineBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The root must carry the tag "layout/item_product_timeline_0". Any other tag, including null,
     * throws RuntimeException instead of binding views from another layout.
     */
    @NonNull
    public static ItemProductTimelineBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        if (!"layout/item_product_timeline_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemProductTimelineBinding(bindingComponent, view);
    }

    /**
     * The superclass is given 0 observable local fields, so there is never a field change to react
     * to and this always returns false.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
