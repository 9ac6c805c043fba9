/*
 * Binds a screenshot entry of a preview list to a layout with two containers, a preview image and
 * an indicator image, which the item's style switches between. setScreenShot, setAdapter and
 * setPosition each store their value, set one dirty bit and request a rebind. executeBindings
 * reads only the screenshot, using it to choose container visibility, background borders, the
 * indicator drawable, the image url and the alpha. The adapter and position update no view. They
 * are read only when the preview image is clicked, and then go with the screenshot to the
 * adapter's dispatchItemClick.
 */
package com.VelriTra.douxi.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.ImageViewBindingAdapter;
import android.databinding.adapters.ViewBindingAdapter;
import android.databinding.generated.callback.OnClickListener;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.VelriTra.douxi.R;
import com.VelriTra.douxi.core.work.api.ScreenShotItem;
import com.VelriTra.douxi.ui.base.BindRecyclerViewAdapter;

public class ProductPreviewBinding2 extends ViewDataBinding implements OnClickListener.Listener {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    @Nullable
    private static final SparseIntArray sparseViewIds = null;
    // views
    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    private final FrameLayout frameLayout;
    @NonNull
    public final ImageView previewImage;
    @NonNull
    private final RelativeLayout relativeLayout;
    @NonNull
    private final ImageView indicatorImage;
    // variables
    @Nullable
    private ScreenShotItem screenShot;
    @Nullable
    private BindRecyclerViewAdapter adapter;
    @Nullable
    private Integer position;
    @Nullable
    private final View.OnClickListener clickListener;
    /**
     * Pending-work bits: 0x1 is the screenshot, 0x2 the adapter, 0x4 the position and 0x8 a full
     * refresh. executeBindings tests only the masks 0x9 and 0x8.
     */
    private long mDirtyFlags = -1L;

    public ProductPreviewBinding2(@NonNull final DataBindingComponent bindingComponent, @NonNull final View root) {
        super(bindingComponent, root, 0);
        // Five bound views. The slot order differs from the field order, so each cast must keep
        // its own index.
        final Object[] bindings = mapBindings(bindingComponent, root, 5, includedLayouts, sparseViewIds);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.frameLayout = (FrameLayout) bindings[1];
        this.frameLayout.setTag(null);
        this.relativeLayout = (RelativeLayout) bindings[3];
        this.relativeLayout.setTag(null);
        this.indicatorImage = (ImageView) bindings[4];
        this.indicatorImage.setTag(null);
        this.previewImage = (ImageView) bindings[2];
        this.previewImage.setTag(null);
        setRootTag(root);
        // listeners
        clickListener = new OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x8 is in both masks that executeBindings tests (0x9 and 0x8), so the next pass
            // refreshes every view and attaches the listener.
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
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Dispatches by variable id to the matching setter. An unknown id returns false, and a
        // value of the wrong type fails at the cast.
        if (23 == variableId) {
            setScreenShot((ScreenShotItem) variable);
        } else if (4 == variableId) {
            setAdapter((BindRecyclerViewAdapter) variable);
        } else if (36 == variableId) {
            setPosition((Integer) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setScreenShot(@Nullable ScreenShotItem ScreenShot) {
        this.screenShot = ScreenShot;
        synchronized (this) {
            // Bit 0x1 is in mask 0x9, so a new screenshot redraws every styled view.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(23);
        super.requestRebind();
    }

    @Nullable
    public ScreenShotItem getScreenShot() {
        return screenShot;
    }

    public void setAdapter(@Nullable BindRecyclerViewAdapter Adapter) {
        this.adapter = Adapter;
        synchronized (this) {
            // Bit 0x2 is in neither 0x9 nor 0x8, so the rebind this requests changes no view; the
            // new adapter only changes where later clicks go.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Nullable
    public BindRecyclerViewAdapter getAdapter() {
        return adapter;
    }

    public void setPosition(@Nullable Integer Position) {
        this.position = Position;
        synchronized (this) {
            // Like the adapter, position bit 0x4 triggers no view update; the click callback reads
            // the field directly.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(36);
        super.requestRebind();
    }

    @Nullable
    public Integer getPosition() {
        return position;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // The flags are read and cleared under the lock, so a setter that runs during this
            // pass schedules another pass rather than being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        final ScreenShotItem screenShot = this.screenShot;
        final BindRecyclerViewAdapter adapter = this.adapter;
        final Integer position = this.position;
        int screenShotImageStyle3 = 0;
        int screenShotImageStyle4 = 0;
        String screenShotImageUrl = null;
        boolean screenShotBackgroundFlags = false;
        int screenShotImageStyle = 0;
        Drawable aIYellowCycle = null;
        Drawable screenShotBackgroundFlags1AndroidDrawableItemPreviewBgTwoBorderAndroidDrawableItemPreviewBgTwoNomalBorder = null;
        Drawable androidDrawableItemPreviewBgTwoBorder = null;
        boolean screenShotImageStyle1 = false;
        boolean screenShotImageStyle0 = false;

        float screenShotImageAlpha = 0;
        // Mask 0x9 means the screenshot changed or a full refresh is due.
        if ((dirtyFlags & 0x9L) != 0) {


            // With a null screenshot the defaults hold: no url, flags false, style 0 and alpha 0.
            // That shows the frame layout with normal borders and the yellow indicator, with a
            // fully transparent preview image.
            if (screenShot != null) {
                // read screenShot.imageUrl
                screenShotImageUrl = screenShot.getImageUrl();
                // read screenShot.backgroundFlags
                screenShotBackgroundFlags = screenShot.isBackgroundFlags();
                // read screenShot.imageStyle
                screenShotImageStyle = screenShot.getImageStyle();
                // read screenShot.imageAlpha
                screenShotImageAlpha = screenShot.getImageAlpha();
            }
            if ((dirtyFlags & 0x9L) != 0) {
                // These branch bits go only into the local copy of the flags; mDirtyFlags is
                // unaffected.
                if (screenShotBackgroundFlags) {
                    dirtyFlags |= 0x20L;
                    dirtyFlags |= 0x200L;
                } else {
                    dirtyFlags |= 0x10L;
                    dirtyFlags |= 0x100L;
                }
            }
            // read screenShot.backgroundFlags ? @drawable/item_preview_bg_two_border : @drawable/item_preview_bg_two_nomal_border
            if (screenShotBackgroundFlags) {


                screenShotBackgroundFlags1AndroidDrawableItemPreviewBgTwoBorderAndroidDrawableItemPreviewBgTwoNomalBorder = getDrawableFromResource(frameLayout, R.drawable.item_preview_bg_two_border);
            } else {


                screenShotBackgroundFlags1AndroidDrawableItemPreviewBgTwoBorderAndroidDrawableItemPreviewBgTwoNomalBorder = getDrawableFromResource(frameLayout, R.drawable.item_preview_bg_two_nomal_border);
            }
            if (screenShotBackgroundFlags) {


                androidDrawableItemPreviewBgTwoBorder = getDrawableFromResource(relativeLayout, R.drawable.item_preview_bg_two_border);
            } else {


                androidDrawableItemPreviewBgTwoBorder = getDrawableFromResource(relativeLayout, R.drawable.item_preview_bg_two_nomal_border);
            }
            // read screenShot.imageStyle == 1
            screenShotImageStyle1 = screenShotImageStyle == 1;
            // read screenShot.imageStyle == 0
            screenShotImageStyle0 = screenShotImageStyle == 0;

            if ((dirtyFlags & 0x9L) != 0) {
                if (screenShotImageStyle1) {
                    dirtyFlags |= 0x2000L;
                } else {
                    dirtyFlags |= 0x1000L;
                }
            }
            if ((dirtyFlags & 0x9L) != 0) {
                if (screenShotImageStyle0) {
                    dirtyFlags |= 0x80L;
                    dirtyFlags |= 0x800L;
                } else {
                    dirtyFlags |= 0x40L;
                    dirtyFlags |= 0x400L;
                }
            }
            // read screenShot.imageStyle == 1 ? @drawable/yf_white_cycle : @drawable/yf_yellow_cycle
            if (screenShotImageStyle1) {


                aIYellowCycle = getDrawableFromResource(indicatorImage, R.drawable.yf_white_cycle);
            } else {


                aIYellowCycle = getDrawableFromResource(indicatorImage, R.drawable.yf_yellow_cycle);
            }
            // read screenShot.imageStyle == 0 ? View.GONE : View.VISIBLE
            screenShotImageStyle3 = ((screenShotImageStyle0) ? (View.GONE) : (View.VISIBLE));
            // read screenShot.imageStyle == 0 ? View.VISIBLE : View.GONE
            screenShotImageStyle4 = ((screenShotImageStyle0) ? (View.VISIBLE) : (View.GONE));
        }
        if ((dirtyFlags & 0x9L) != 0) {
            this.frameLayout.setVisibility(screenShotImageStyle4);
            ViewBindingAdapter.setBackground(this.frameLayout, screenShotBackgroundFlags1AndroidDrawableItemPreviewBgTwoBorderAndroidDrawableItemPreviewBgTwoNomalBorder);
            ViewBindingAdapter.setBackground(this.relativeLayout, androidDrawableItemPreviewBgTwoBorder);
            this.relativeLayout.setVisibility(screenShotImageStyle3);
            ImageViewBindingAdapter.setImageDrawable(this.indicatorImage, aIYellowCycle);
            // The url goes to loadUrl exactly as read from the screenshot, null included.
            com.VelriTra.douxi.ui.base.BindingAdapters.loadUrl(this.previewImage, screenShotImageUrl);


            // Alpha is applied only when getBuildSdkInt() reports API 11 or later, the level where
            // View.setAlpha exists. On older levels the call is skipped.
            if (getBuildSdkInt() >= 11) {

                this.previewImage.setAlpha(screenShotImageAlpha);
            }
        }
        if ((dirtyFlags & 0x8L) != 0) {
            // Only the preview image gets the click listener in this binding.
            this.previewImage.setOnClickListener(clickListener);
        }
    }

    // Listener Stub Implementations
    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        // localize variables for thread safety
        final ScreenShotItem screenShot = this.screenShot;
        final Integer position = this.position;
        final BindRecyclerViewAdapter adapter = this.adapter;
        // adapter != null
        boolean adapterJavaLangObjectNull = (adapter) != (null);


        // A click while no adapter is set does nothing. Otherwise the view, position and
        // screenshot, read at click time, are dispatched to the adapter.
        if (adapterJavaLangObjectNull) {


            adapter.dispatchItemClick(callbackArg_0, (position).intValue(), screenShot);
        }
    }

    @NonNull
    public static ProductPreviewBinding2 inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Fills in the default binding component, then inflates R.layout.item_product_preview,
        // optionally attaching it to root.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }


    @NonNull
    public static ProductPreviewBinding2 inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return DataBindingUtil.<ProductPreviewBinding2>inflate(inflater, R.layout.item_product_preview, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static ProductPreviewBinding2 inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ProductPreviewBinding2 inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent and without attaching, then checks the tag and binds the new
        // root view.
        return bind(inflater.inflate(R.layout.item_product_preview, null, false), bindingComponent);
    }

    @NonNull
    public static ProductPreviewBinding2 bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ProductPreviewBinding2 bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The root view must carry this layout's tag, otherwise a RuntimeException naming the
        // actual tag is thrown before any cast.
        if (!"layout/item_product_preview_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ProductPreviewBinding2(bindingComponent, view);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, final Object object, final int fieldId) {
        // Returns false for every field change, so such changes never cause a rebind here.
        return false;
    }
}
