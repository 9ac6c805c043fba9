/*
 * Binds one material-music list row to a MaterialMusicListInfo. It shows the name with a default
 * when empty, a type label, a formatted creation time and a formatted duration that is hidden for
 * a zero length. The setters store adapter, position or musicInfo, mark a bit in mDirtyFlags and
 * request a rebind. executeBindings copies and clears the bits under the lock and rewrites the
 * texts only for the musicInfo bit (0x4) or the full-refresh bit (0x8). Four clickable views (the
 * panel, two icons and the container) forward clicks through _internalCallbackOnClick to the
 * adapter, which reads the current fields at click time.
 */
package com.VelriTra.douxi.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.VelriTra.base.utils.StringUtils;
import com.VelriTra.douxi.R;
import com.VelriTra.douxi.core.other.api.MaterialMusicListInfo;
import com.VelriTra.douxi.ui.base.BindRecyclerViewAdapter;
import com.VelriTra.douxi.utils.DurationFormatUtils;

/**
 * Acts as the Listener for all four OnClickListener objects, each of which is created with its own
 * source id.
 */
public class ItemMaterialMusicBinding extends ViewDataBinding implements android.databinding.generated.callback.OnClickListener.Listener {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    public final ImageView iconOne;
    @NonNull
    public final ImageView iconTwo;
    /**
     * Binding index 0; the constructor only clears its tag, and it gets no data or listener.
     */
    @NonNull
    private final RelativeLayout rootLayout;
    @NonNull
    public final LinearLayout container;
    @NonNull
    public final RelativeLayout panel;
    @NonNull
    public final TextView durationText;
    /**
     * nameText, typeText and createTimeText are private, so executeBindings is the only code here
     * that writes them.
     */
    @NonNull
    private final TextView nameText;
    @NonNull
    private final TextView typeText;
    @NonNull
    private final TextView createTimeText;
    /**
     * Source ids are paired in the constructor: panel 1, iconOne 2, container 3, iconTwo 4.
     * executeBindings attaches them on a full refresh.
     */
    @Nullable
    private final android.view.View.OnClickListener containerClickListener;
    @Nullable
    private final android.view.View.OnClickListener iconTwoClickListener;
    @Nullable
    private final android.view.View.OnClickListener panelClickListener;
    @Nullable
    private final android.view.View.OnClickListener iconOneClickListener;

    /**
     * Accepts ids 4, 36 and 28, the same ids the setters pass to notifyPropertyChanged. Any other
     * id returns false with no change; a value of the wrong type fails the cast with
     * ClassCastException.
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
        else if (28 == variableId) {
            setMusicInfo((com.VelriTra.douxi.core.other.api.MaterialMusicListInfo) value);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * Bit 0x1 lies outside the 0xc mask, so a new adapter updates no view; it only changes where
     * later clicks are sent.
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
     * Bit 0x2 is also outside 0xc; the stored position is only forwarded with clicks.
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
     * Bit 0x4 triggers a rewrite of all four texts and the duration visibility on the next pass.
     */
    public void setMusicInfo(@Nullable com.VelriTra.douxi.core.other.api.MaterialMusicListInfo MusicInfo) {
        this.musicInfo = MusicInfo;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(28);
        super.requestRebind();
    }
    @Nullable
    public com.VelriTra.douxi.core.other.api.MaterialMusicListInfo getMusicInfo() {
        return musicInfo;
    }

    /**
     * Overwrites the flags with 0x8 and drops any pending bits. 0x8 reattaches the four click
     * listeners and, being inside 0xc, also rewrites the texts.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    /**
     * True while any dirty bit remains, such as right after construction, because the constructor
     * ends with invalidateAll.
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
     * mapBindings finds nine views: 0 rootLayout, 1 panel, 2 iconOne, 3 durationText, 4 container,
     * 5 nameText, 6 typeText, 7 createTimeText, 8 iconTwo. The listeners are created before
     * invalidateAll so the first pass can attach them.
     */
    public ItemMaterialMusicBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The 0 passed to super declares no observable fields, which matches onFieldChange always
        // returning false.
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds);
        this.iconOne = (android.widget.ImageView) bindings[2];
        this.iconOne.setTag(null);
        this.iconTwo = (android.widget.ImageView) bindings[8];
        this.iconTwo.setTag(null);
        this.container = (android.widget.LinearLayout) bindings[4];
        this.container.setTag(null);
        this.panel = (android.widget.RelativeLayout) bindings[1];
        this.panel.setTag(null);
        this.durationText = (android.widget.TextView) bindings[3];
        this.durationText.setTag(null);
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.nameText = (android.widget.TextView) bindings[5];
        this.nameText.setTag(null);
        this.typeText = (android.widget.TextView) bindings[6];
        this.typeText.setTag(null);
        this.createTimeText = (android.widget.TextView) bindings[7];
        this.createTimeText.setTag(null);
        setRootTag(root);
        // listeners
        containerClickListener = new android.databinding.generated.callback.OnClickListener(this, 3);
        iconTwoClickListener = new android.databinding.generated.callback.OnClickListener(this, 4);
        panelClickListener = new android.databinding.generated.callback.OnClickListener(this, 1);
        iconOneClickListener = new android.databinding.generated.callback.OnClickListener(this, 2);
        invalidateAll();
    }

    /**
     * The bits are copied and cleared in one locked step, so a setter that runs during the pass
     * leaves new bits and requests its own rebind.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Each field is read once, so every derived value below comes from the same musicInfo.
        BindRecyclerViewAdapter adapter = this.adapter;
        Integer position = this.position;
        MaterialMusicListInfo musicInfo = this.musicInfo;
        boolean nameEmpty = false;
        String durationString = null;
        int durationVisibility = 0;
        String typeString = null;
        String musicName = null;
        String createTimeString = null;

        // Values are derived only when musicInfo changed or a full refresh is pending. Without
        // musicInfo, createTime, length and type stay 0 and musicName stays null, so the row gets
        // the time formatted from 0, the type_two label and a hidden duration.
        if ((dirtyFlags & 0xcL) != 0) {
            long createTime = 0L;
            int length = 0;
            int type = 0;
            if (musicInfo != null) {
                createTime = musicInfo.getA_createTime();
                type = musicInfo.getA_type();
                length = musicInfo.getA_length();
                musicName = musicInfo.getA_name();
            }
            // createTime is a long and is handed to StringUtils.formatTime unchanged.
            createTimeString = StringUtils.formatTime(createTime);
            boolean typeZero = type == 0;
            boolean lengthZero = length == 0;
            // length is in seconds
            int lengthMillis = length * 1000;
            nameEmpty = StringUtils.isEmpty(musicName);
            if ((dirtyFlags & 0xcL) != 0) {
                if (typeZero) {
                    dirtyFlags |= 0x20L;
                } else {
                    dirtyFlags |= 0x10L;
                }
            }
            if ((dirtyFlags & 0xcL) != 0) {
                if (lengthZero) {
                    dirtyFlags |= 0x200L;
                } else {
                    dirtyFlags |= 0x100L;
                }
            }
            if ((dirtyFlags & 0xcL) != 0) {
                if (nameEmpty) {
                    dirtyFlags |= 0x80L;
                } else {
                    dirtyFlags |= 0x40L;
                }
            }
            // Type 0 selects the type_two string; every other value, negative ones included,
            // selects type_one.
            typeString = typeZero
                    ? this.typeText.getResources().getString(R.string.dx_act_material_list_music_type_two)
                    : this.typeText.getResources().getString(R.string.dx_act_material_list_music_type_one);
            // A zero length sets durationText to GONE, so it takes no space in the layout. Its
            // formatted text is still computed and set below, so it is current if it becomes
            // visible again.
            durationVisibility = lengthZero ? View.GONE : View.VISIBLE;
            durationString = DurationFormatUtils.formatDuration(lengthMillis);
        }
        // The fallback replaces musicName only after nameEmpty was taken from the raw value. An
        // empty name from musicInfo therefore shows dx_act_material_list_no_name_default, while a
        // non-empty name passes through unchanged.
        if ((dirtyFlags & 0xcL) != 0) {
            if (nameEmpty) {
                musicName = this.nameText.getResources().getString(R.string.dx_act_material_list_no_name_default);
            }
        }
        // The listeners are attached only on a full refresh, which the constructor triggers, so a
        // new musicInfo does not reattach them.
        if ((dirtyFlags & 0x8L) != 0) {
            this.iconOne.setOnClickListener(iconOneClickListener);
            this.iconTwo.setOnClickListener(iconTwoClickListener);
            this.container.setOnClickListener(containerClickListener);
            this.panel.setOnClickListener(panelClickListener);
        }
        // All view writes happen together here, after every derived value for this pass is ready.
        if ((dirtyFlags & 0xcL) != 0) {
            TextViewBindingAdapter.setText(this.durationText, durationString);
            this.durationText.setVisibility(durationVisibility);
            TextViewBindingAdapter.setText(this.nameText, musicName);
            TextViewBindingAdapter.setText(this.typeText, typeString);
            TextViewBindingAdapter.setText(this.createTimeText, createTimeString);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @NonNull
    public static ItemMaterialMusicBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * Delegates to DataBindingUtil, which inflates dx_item_material_music into root and creates
     * this binding.
     */
    @NonNull
    public static ItemMaterialMusicBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil.<ItemMaterialMusicBinding>inflate(inflater, com.VelriTra.douxi.R.layout.dx_item_material_music, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ItemMaterialMusicBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * Inflates with no parent and never attaches, then passes through bind so that the root tag is
     * checked.
     */
    @NonNull
    public static ItemMaterialMusicBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(com.VelriTra.douxi.R.layout.dx_item_material_music, null, false), bindingComponent);
    }
    @NonNull
    public static ItemMaterialMusicBinding bind(@NonNull View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * Only a root whose tag equals "layout/dx_item_material_music_0" is accepted; any other tag,
     * null included, throws RuntimeException before the constructor runs.
     */
    @NonNull
    public static ItemMaterialMusicBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        if (!"layout/dx_item_material_music_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemMaterialMusicBinding(bindingComponent, view);
    }
    @Nullable
    private com.VelriTra.douxi.ui.base.BindRecyclerViewAdapter adapter;
    @Nullable
    private java.lang.Integer position;
    @Nullable
    private com.VelriTra.douxi.core.other.api.MaterialMusicListInfo musicInfo;
    /**
     * Pending work as bits: 0x1 adapter, 0x2 position, 0x4 musicInfo, 0x8 full refresh. The
     * starting value -1 marks everything dirty until the constructor's invalidateAll sets it to
     * 0x8.
     */
    private long mDirtyFlags = -1L;
    /**
     * All four source ids make the same call, so the adapter learns which of panel, iconOne,
     * container or iconTwo was clicked only from the view argument. Without an adapter the click
     * does nothing. Position and musicInfo are passed on even when null.
     */
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View view) {
        switch(sourceId) {
            case 3: {
                // localize variables for thread safety
                    // position
                    java.lang.Integer position = null;
                    // adapter
                    com.VelriTra.douxi.ui.base.BindRecyclerViewAdapter adapter = null;
                    // adapter != null
                    boolean adapterJavaLangObjectNull = false;
                    // musicInfo
                    com.VelriTra.douxi.core.other.api.MaterialMusicListInfo musicInfo = null;

                position = this.position;
                adapter = this.adapter;
                musicInfo = this.musicInfo;

                adapterJavaLangObjectNull = (adapter) != (null);
                if (adapterJavaLangObjectNull) {
                    adapter.dispatchItemClick(view, position, musicInfo);
                }
                break;
            }
            case 4: {
                // localize variables for thread safety
                    // position
                    java.lang.Integer position = null;
                    // adapter
                    com.VelriTra.douxi.ui.base.BindRecyclerViewAdapter adapter = null;
                    // adapter != null
                    boolean adapterJavaLangObjectNull = false;
                    // musicInfo
                    com.VelriTra.douxi.core.other.api.MaterialMusicListInfo musicInfo = null;

                position = this.position;
                adapter = this.adapter;
                musicInfo = this.musicInfo;

                adapterJavaLangObjectNull = (adapter) != (null);
                if (adapterJavaLangObjectNull) {
                    adapter.dispatchItemClick(view, position, musicInfo);
                }
                break;
            }
            case 1: {
                // localize variables for thread safety
                    // position
                    java.lang.Integer position = null;
                    // adapter
                    com.VelriTra.douxi.ui.base.BindRecyclerViewAdapter adapter = null;
                    // adapter != null
                    boolean adapterJavaLangObjectNull = false;
                    // musicInfo
                    com.VelriTra.douxi.core.other.api.MaterialMusicListInfo musicInfo = null;

                position = this.position;
                adapter = this.adapter;
                musicInfo = this.musicInfo;

                adapterJavaLangObjectNull = (adapter) != (null);
                if (adapterJavaLangObjectNull) {
                    adapter.dispatchItemClick(view, position, musicInfo);
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                    // position
                    java.lang.Integer position = null;
                    // adapter
                    com.VelriTra.douxi.ui.base.BindRecyclerViewAdapter adapter = null;
                    // adapter != null
                    boolean adapterJavaLangObjectNull = false;
                    // musicInfo
                    com.VelriTra.douxi.core.other.api.MaterialMusicListInfo musicInfo = null;

                position = this.position;
                adapter = this.adapter;
                musicInfo = this.musicInfo;

                adapterJavaLangObjectNull = (adapter) != (null);
                if (adapterJavaLangObjectNull) {
                    adapter.dispatchItemClick(view, position, musicInfo);
                }
                break;
            }
        }
    }
}
