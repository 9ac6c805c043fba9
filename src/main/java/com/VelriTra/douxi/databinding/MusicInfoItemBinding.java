/*
 * Fills a music list row from a Music object: name, author, formatted length and formatted file
 * size go into four TextViews. setAudioInfo stores the object, sets bit 0x1 and requests a rebind;
 * executeBindings then reads the four values once and writes them. The status icon, use button and
 * loading icon are only looked up by id and exposed, so callers control their state.
 */
package com.VelriTra.douxi.databinding;

import com.VelriTra.base.utils.StringUtils;
import com.VelriTra.douxi.R;
import com.VelriTra.douxi.utils.DurationFormatUtils;

public class MusicInfoItemBinding extends android.databinding.ViewDataBinding  {

    @android.support.annotation.Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @android.support.annotation.Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.item_music_iv_status, 5);
        sViewsWithIds.put(R.id.item_music_btn_use, 6);
        sViewsWithIds.put(R.id.item_music_iv_loading, 7);
    }
    // views
    @android.support.annotation.NonNull
    public final android.widget.ImageView loadingIcon;
    @android.support.annotation.NonNull
    public final android.widget.Button useButton;
    @android.support.annotation.NonNull
    public final android.support.constraint.ConstraintLayout rootLayout;
    @android.support.annotation.NonNull
    public final android.widget.ImageView statusIcon;
    @android.support.annotation.NonNull
    public final android.widget.TextView nameView;
    @android.support.annotation.NonNull
    public final android.widget.TextView countView;
    @android.support.annotation.NonNull
    public final android.widget.TextView artistView;
    @android.support.annotation.NonNull
    public final android.widget.TextView durationView;
    // variables
    @android.support.annotation.Nullable
    private com.VelriTra.douxi.core.work.audio.Music mAudioInfo;

    public MusicInfoItemBinding(@android.support.annotation.NonNull android.databinding.DataBindingComponent bindingComponent, @android.support.annotation.NonNull android.view.View root) {
        super(bindingComponent, root, 0);
        // Index mapping: 0 root layout, 1 artistView, 2 nameView, 3 countView, 4 durationView, and
        // 5 to 7 from sViewsWithIds.
        final Object[] bindings = mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds);
        this.loadingIcon = (android.widget.ImageView) bindings[7];
        this.useButton = (android.widget.Button) bindings[6];
        this.rootLayout = (android.support.constraint.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.statusIcon = (android.widget.ImageView) bindings[5];
        this.nameView = (android.widget.TextView) bindings[2];
        this.nameView.setTag(null);
        this.countView = (android.widget.TextView) bindings[3];
        this.countView.setTag(null);
        this.artistView = (android.widget.TextView) bindings[1];
        this.artistView.setTag(null);
        this.durationView = (android.widget.TextView) bindings[4];
        this.durationView.setTag(null);
        setRootTag(root);
        // Overwrites the all-ones initial flags with 0x2, which the constructor relies on to fill
        // every text view on the first bind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 alone is enough because the only mask in executeBindings, 0x3, includes it.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @android.support.annotation.Nullable Object variable)  {
        boolean variableSet = true;
        if (32 == variableId) {
            setAudioInfo((com.VelriTra.douxi.core.work.audio.Music) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Setting null is allowed and clears all four text views on the next bind.
     */
    public void setAudioInfo(@android.support.annotation.Nullable com.VelriTra.douxi.core.work.audio.Music AudioInfo) {
        this.mAudioInfo = AudioInfo;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(32);
        super.requestRebind();
    }
    @android.support.annotation.Nullable
    public com.VelriTra.douxi.core.work.audio.Music getAudioInfo() {
        return mAudioInfo;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int audioInfoBDuration = 0;
        java.lang.String audioInfoC = null;
        java.lang.String audioInfoA = null;
        com.VelriTra.douxi.core.work.audio.Music audioInfo = mAudioInfo;
        java.lang.String durationFormattedTime = null;
        java.lang.String formatFileSize = null;
        long audioInfoD = 0;

        if ((dirtyFlags & 0x3L) != 0) {



                if (audioInfo != null) {
                    // getLength is passed to formatMillis without scaling, so its value is treated
                    // as milliseconds.
                    audioInfoBDuration = audioInfo.getLength();
                    audioInfoC = audioInfo.getA_author();
                    audioInfoD = audioInfo.getSize();
                    audioInfoA = audioInfo.getA_name();
                }


                durationFormattedTime = DurationFormatUtils.formatMillis((long) audioInfoBDuration);
                formatFileSize = StringUtils.formatFileSize(audioInfoD);
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // nameView gets the name, countView the formatted length, artistView the author and
            // durationView the formatted file size.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.nameView, audioInfoA);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.countView, durationFormattedTime);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.artistView, audioInfoC);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.durationView, formatFileSize);
        }
    }
    // dirty flag: 0x1 audio info, 0x2 full rebind
    private  long mDirtyFlags = 0xffffffffffffffffL;
    @android.support.annotation.NonNull
    public static MusicInfoItemBinding inflate(@android.support.annotation.NonNull android.view.LayoutInflater inflater, @android.support.annotation.Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @android.support.annotation.NonNull
    public static MusicInfoItemBinding inflate(@android.support.annotation.NonNull android.view.LayoutInflater inflater, @android.support.annotation.Nullable android.view.ViewGroup root, boolean attachToRoot, @android.support.annotation.Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflates dx_item_music_info under root, attaching it only when attachToRoot is true.
        return android.databinding.DataBindingUtil.<MusicInfoItemBinding>inflate(inflater, R.layout.dx_item_music_info, root, attachToRoot, bindingComponent);
    }
    @android.support.annotation.NonNull
    public static MusicInfoItemBinding inflate(@android.support.annotation.NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @android.support.annotation.NonNull
    public static MusicInfoItemBinding inflate(@android.support.annotation.NonNull android.view.LayoutInflater inflater, @android.support.annotation.Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflates with no parent and no attachment, then checks the root tag through bind.
        return bind(inflater.inflate(R.layout.dx_item_music_info, null, false), bindingComponent);
    }
    @android.support.annotation.NonNull
    public static MusicInfoItemBinding bind(@android.support.annotation.NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @android.support.annotation.NonNull
    public static MusicInfoItemBinding bind(@android.support.annotation.NonNull android.view.View view, @android.support.annotation.Nullable android.databinding.DataBindingComponent bindingComponent) {
        // A view without this root tag throws before any of its children are cast.
        if (!"layout/dx_item_music_info_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new MusicInfoItemBinding(bindingComponent, view);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
