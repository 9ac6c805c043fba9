/*
 * Binds one MaterialSceneListInfo to a scene list row, filling its name, create time, duration and
 * cover image, and sends clicks on the card, item area and more button back to a
 * BindRecyclerViewAdapter. Each setter stores its value, sets a dirty bit under the object lock
 * and calls requestRebind. executeBindings later takes and clears those bits and updates only the
 * views the bits select. Adapter and position are read only when a click is handled, so changing
 * them marks the binding dirty but rewrites no view. Click listeners are attached only on a full
 * rebind.
 */
package com.VelriTra.douxi.databinding;

import android.databinding.adapters.TextViewBindingAdapter;

import com.VelriTra.base.utils.StringUtils;
import com.VelriTra.douxi.R;
import com.VelriTra.douxi.core.other.api.MaterialSceneListInfo;
import com.VelriTra.douxi.ui.base.BindRecyclerViewAdapter;
import com.VelriTra.douxi.ui.base.BindingAdapters;
import com.VelriTra.douxi.utils.DurationFormatUtils;
import com.VelriTra.douxi.utils.image.ImageUrlUtils;

public class MaterialSceneItemBinding extends android.databinding.ViewDataBinding  implements android.databinding.generated.callback.OnClickListener.Listener {

    /**
     * Null here, and sViewsWithIds is also null, so the layout has no included layouts and all
     * eight views are found through their binding tags rather than by resource id.
     */
    @android.support.annotation.Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @android.support.annotation.Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    @android.support.annotation.NonNull
    public final android.widget.ImageView moreButton;
    @android.support.annotation.NonNull
    public final android.widget.LinearLayout itemLayout;
    @android.support.annotation.NonNull
    public final android.widget.RelativeLayout cardLayout;
    @android.support.annotation.NonNull
    public final android.widget.TextView durationView;
    @android.support.annotation.NonNull
    private final android.widget.RelativeLayout containerLayout;
    @android.support.annotation.NonNull
    private final android.widget.ImageView coverImage;
    @android.support.annotation.NonNull
    private final android.widget.TextView nameView;
    @android.support.annotation.NonNull
    private final android.widget.TextView createTimeView;
    /**
     * May be null; executeBindings then falls back to the no-name label, hides the duration as
     * zero length, formats a zero create time and passes a null URL to ImageUrlUtils.
     */
    @android.support.annotation.Nullable
    private MaterialSceneListInfo mSceneInfo;
    /**
     * Unboxed with intValue() when a click reaches a non-null adapter, so it must be set before
     * such a click.
     */
    @android.support.annotation.Nullable
    private java.lang.Integer mPosition;
    @android.support.annotation.Nullable
    private BindRecyclerViewAdapter mAdapter;
    /**
     * The three listeners below are built once in the constructor with source ids 1, 2 and 3, and
     * each forwards its clicks to _internalCallbackOnClick with that id.
     */
    @android.support.annotation.Nullable
    private final android.view.View.OnClickListener mCallback3;
    @android.support.annotation.Nullable
    private final android.view.View.OnClickListener mCallback4;
    @android.support.annotation.Nullable
    private final android.view.View.OnClickListener mCallback5;
    // dirty bits: 0x1 scene info, 0x2 adapter, 0x4 position, 0x8 full rebind
    private  long mDirtyFlags = 0xffffffffffffffffL;

    public MaterialSceneItemBinding(@android.support.annotation.NonNull android.databinding.DataBindingComponent bindingComponent, @android.support.annotation.NonNull android.view.View root) {
        super(bindingComponent, root, 0);
        // Array index is the view's binding index: 0 root container, 1 card, 2 cover, 3 duration,
        // 4 item area, 5 name, 6 create time, 7 more button; each tag is cleared once the view has
        // been found.
        final Object[] bindings = mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds);
        this.moreButton = (android.widget.ImageView) bindings[7];
        this.moreButton.setTag(null);
        this.itemLayout = (android.widget.LinearLayout) bindings[4];
        this.itemLayout.setTag(null);
        this.cardLayout = (android.widget.RelativeLayout) bindings[1];
        this.cardLayout.setTag(null);
        this.durationView = (android.widget.TextView) bindings[3];
        this.durationView.setTag(null);
        this.containerLayout = (android.widget.RelativeLayout) bindings[0];
        this.containerLayout.setTag(null);
        this.coverImage = (android.widget.ImageView) bindings[2];
        this.coverImage.setTag(null);
        this.nameView = (android.widget.TextView) bindings[5];
        this.nameView.setTag(null);
        this.createTimeView = (android.widget.TextView) bindings[6];
        this.createTimeView.setTag(null);
        // Stores this binding on the root view so the binding can later be retrieved from that
        // view.
        setRootTag(root);
        // listeners
        mCallback3 = new android.databinding.generated.callback.OnClickListener(this, 1);
        // Ids match the switch in _internalCallbackOnClick: mCallback3 (id 1) goes on cardLayout,
        // mCallback4 (id 2) on itemLayout, mCallback5 (id 3) on moreButton.
        mCallback4 = new android.databinding.generated.callback.OnClickListener(this, 2);
        mCallback5 = new android.databinding.generated.callback.OnClickListener(this, 3);
        // Replaces the all-ones initial flags with the full-rebind bit, so the first
        // executeBindings both attaches listeners and fills every view.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x8L;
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
        if (30 == variableId) {
            setSceneInfo((MaterialSceneListInfo) variable);
        }
        else if (36 == variableId) {
            setPosition((java.lang.Integer) variable);
        }
        else if (4 == variableId) {
            setAdapter((BindRecyclerViewAdapter) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * The field is written before bit 0x1 is set, so a bind that sees the bit also sees the new
     * value; the views change only when executeBindings runs, not inside this call.
     */
    public void setSceneInfo(@android.support.annotation.Nullable MaterialSceneListInfo SceneInfo) {
        this.mSceneInfo = SceneInfo;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(30);
        super.requestRebind();
    }
    @android.support.annotation.Nullable
    public MaterialSceneListInfo getSceneInfo() {
        return mSceneInfo;
    }
    /**
     * Sets bit 0x4, which no mask in executeBindings tests, so a new position rewrites no view and
     * only affects later clicks.
     */
    public void setPosition(@android.support.annotation.Nullable java.lang.Integer Position) {
        this.mPosition = Position;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(36);
        super.requestRebind();
    }
    @android.support.annotation.Nullable
    public java.lang.Integer getPosition() {
        return mPosition;
    }
    /**
     * Bit 0x2 is likewise tested by no mask in executeBindings; the adapter only matters when a
     * click is handled.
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

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        MaterialSceneListInfo sceneInfo = mSceneInfo;
        BindRecyclerViewAdapter adapter = mAdapter;
        java.lang.Integer position = mPosition;
        java.lang.String sceneInfoAName = null;
        java.lang.String displayName = null;
        java.lang.String durationFormattedTime = null;
        java.lang.String sceneInfoACreateTime = null;
        java.lang.String imageUrl = null;
        int durationVisibility = 0;
        boolean nameIsEmpty = false;

        // 0x9 means the scene info changed (0x1) or a full rebind is due (0x8); when only the
        // position or adapter bits are set, every view update is skipped.
        if ((dirtyFlags & 0x9L) != 0) {
                long sceneInfoACreateTimeValue = 0L;
                java.lang.String sceneInfoAUrl = null;
                int sceneInfoALength = 0;

                if (sceneInfo != null) {
                    sceneInfoAName = sceneInfo.getA_name();
                    sceneInfoACreateTimeValue = sceneInfo.getA_createTime();
                    sceneInfoALength = sceneInfo.getA_length();
                    sceneInfoAUrl = sceneInfo.getA_url();
                }

                nameIsEmpty = StringUtils.isEmpty(sceneInfoAName);
                sceneInfoACreateTime = StringUtils.formatTime(sceneInfoACreateTimeValue);
                // length is in seconds, the formatter takes milliseconds
                int sceneInfoALengthMillis = sceneInfoALength * 1000;
                // Example: a length of 90 gives 90000 ms to the formatter and VISIBLE; a length of
                // 0 sets GONE, yet the formatted zero text is still written into the hidden
                // durationView.
                boolean lengthIsZero = sceneInfoALength == 0;
                imageUrl = ImageUrlUtils.getImageUrl(sceneInfoAUrl);
                if((dirtyFlags & 0x9L) != 0) {
                    if(nameIsEmpty) {
                            dirtyFlags |= 0x20L;
                    }
                    else {
                            dirtyFlags |= 0x10L;
                    }
                }
                if((dirtyFlags & 0x9L) != 0) {
                    if(lengthIsZero) {
                            dirtyFlags |= 0x80L;
                    }
                    else {
                            dirtyFlags |= 0x40L;
                    }
                }

                durationFormattedTime = DurationFormatUtils.formatMillis(sceneInfoALengthMillis);

                // hide the duration of scenes without length
                durationVisibility = lengthIsZero ? android.view.View.GONE : android.view.View.VISIBLE;
        }
        if ((dirtyFlags & 0x9L) != 0) {
                // fall back to a default label when the scene has no name
                displayName = nameIsEmpty ? this.nameView.getResources().getString(R.string.dx_act_material_list_no_name_default) : sceneInfoAName;
        }
        // Only a full rebind attaches the listeners, after the constructor or invalidateAll; later
        // scene changes keep the listeners already set.
        if ((dirtyFlags & 0x8L) != 0) {
            this.moreButton.setOnClickListener(mCallback5);
            this.itemLayout.setOnClickListener(mCallback4);
            this.cardLayout.setOnClickListener(mCallback3);
        }
        if ((dirtyFlags & 0x9L) != 0) {
            TextViewBindingAdapter.setText(this.durationView, durationFormattedTime);
            this.durationView.setVisibility(durationVisibility);
            // The same default drawable is passed in both drawable arguments of loadImageUrl.
            BindingAdapters.loadImageUrl(this.coverImage, imageUrl, getDrawableFromResource(this.coverImage, R.drawable.dx_material_list_icon_def), getDrawableFromResource(this.coverImage, R.drawable.dx_material_list_icon_def));
            TextViewBindingAdapter.setText(this.nameView, displayName);
            TextViewBindingAdapter.setText(this.createTimeView, sceneInfoACreateTime);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // adapter
        BindRecyclerViewAdapter adapter = mAdapter;
        // sceneInfo
        MaterialSceneListInfo sceneInfo = mSceneInfo;
        // adapter != null
        boolean adapterJavaLangObjectNull = false;
        // position
        java.lang.Integer position = mPosition;

        switch(sourceId) {
            case 1: {
                adapterJavaLangObjectNull = (adapter) != (null);
                if (adapterJavaLangObjectNull) {
                    adapter.dispatchItemClick(callbackArg_0, position.intValue(), sceneInfo);
                }
                break;
            }
            case 2: {
                adapterJavaLangObjectNull = (adapter) != (null);
                if (adapterJavaLangObjectNull) {
                    adapter.dispatchItemClick(callbackArg_0, position.intValue(), sceneInfo);
                }
                break;
            }
            case 3: {
                adapterJavaLangObjectNull = (adapter) != (null);
                if (adapterJavaLangObjectNull) {
                    adapter.dispatchItemClick(callbackArg_0, position.intValue(), sceneInfo);
                }
                break;
            }
        }
    }
    @android.support.annotation.NonNull
    public static MaterialSceneItemBinding inflate(@android.support.annotation.NonNull android.view.LayoutInflater inflater, @android.support.annotation.Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @android.support.annotation.NonNull
    public static MaterialSceneItemBinding inflate(@android.support.annotation.NonNull android.view.LayoutInflater inflater, @android.support.annotation.Nullable android.view.ViewGroup root, boolean attachToRoot, @android.support.annotation.Nullable android.databinding.DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil.<MaterialSceneItemBinding>inflate(inflater, com.VelriTra.douxi.R.layout.dx_item_material_scene, root, attachToRoot, bindingComponent);
    }
    @android.support.annotation.NonNull
    public static MaterialSceneItemBinding inflate(@android.support.annotation.NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @android.support.annotation.NonNull
    public static MaterialSceneItemBinding inflate(@android.support.annotation.NonNull android.view.LayoutInflater inflater, @android.support.annotation.Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflates with no parent, so the XML root's layout params are not resolved against a
        // parent, then goes through bind for the tag check.
        return bind(inflater.inflate(com.VelriTra.douxi.R.layout.dx_item_material_scene, null, false), bindingComponent);
    }
    @android.support.annotation.NonNull
    public static MaterialSceneItemBinding bind(@android.support.annotation.NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @android.support.annotation.NonNull
    public static MaterialSceneItemBinding bind(@android.support.annotation.NonNull android.view.View view, @android.support.annotation.Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Only the root of this layout carries this tag; any other view is rejected before the
        // constructor casts its children.
        if (!"layout/dx_item_material_scene_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new MaterialSceneItemBinding(bindingComponent, view);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
