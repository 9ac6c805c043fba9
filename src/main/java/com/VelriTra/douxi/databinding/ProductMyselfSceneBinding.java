/*
 * Binds one scene entry of a selectable list to a layout with a cover image, a name, a selection
 * badge and a trailing placeholder. The three setters store the select adapter, the scene table
 * and the position. Each one ORs its own bit into mDirtyFlags and requests a rebind.
 * executeBindings later takes and clears those bits and refreshes only the views whose inputs
 * changed: the scene table drives the name and cover, while the adapter and position decide badge
 * and placeholder visibility. A click on the root layout goes through _internalCallbackOnClick
 * back to the adapter.
 */
package com.VelriTra.douxi.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.generated.callback.OnClickListener;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.VelriTra.douxi.R;
import com.VelriTra.douxi.core.resource.api.ResourceSceneTable;
import com.VelriTra.douxi.ui.base.BindSelectRecyclerViewAdapter;

public class ProductMyselfSceneBinding extends ViewDataBinding implements OnClickListener.Listener {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    @Nullable
    private static final SparseIntArray sparseViewIds = null;
    // views
    @NonNull
    public final ConstraintLayout rootLayout;
    @NonNull
    public final TextView nameText;
    @NonNull
    private final View placeholderView;
    @NonNull
    public final ImageView badgeImage;
    @NonNull
    public final ImageView coverImage;
    // variables
    @Nullable
    private BindSelectRecyclerViewAdapter selectAdapter;
    @Nullable
    private ResourceSceneTable sceneTable;
    @Nullable
    private Integer position;
    @Nullable
    private final View.OnClickListener clickListener;
    /**
     * Bit set of pending work: 0x1 is the adapter, 0x2 the scene table, 0x4 the position and 0x8 a
     * full refresh. The constructor's call to invalidateAll replaces the initial -1 with 0x8
     * before any binding pass runs.
     */
    private long mDirtyFlags = -1L;

    public ProductMyselfSceneBinding(@NonNull final DataBindingComponent bindingComponent, @NonNull final View root) {
        super(bindingComponent, root, 0);
        // Five is the number of bound views, and each cast below takes its view from a fixed slot
        // of the returned array, so the slot indices must match the layout.
        final Object[] bindings = mapBindings(bindingComponent, root, 5, includedLayouts, sparseViewIds);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.nameText = (TextView) bindings[3];
        this.nameText.setTag(null);
        this.placeholderView = (View) bindings[4];
        this.placeholderView.setTag(null);
        this.badgeImage = (ImageView) bindings[2];
        this.badgeImage.setTag(null);
        this.coverImage = (ImageView) bindings[1];
        this.coverImage.setTag(null);
        // Stores this binding on the root view so it can be found again from that view.
        setRootTag(root);
        // listeners
        clickListener = new OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // This assigns rather than ORs the flags. 0x8 is part of every mask executeBindings
            // tests (0xd, 0xa and 0x8), so every block runs on the next pass.
            mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Stays true while any setter or invalidateAll has marked work that executeBindings
            // has not yet taken.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Dispatches by variable id to the matching setter. An unknown id returns false and
        // changes nothing, and a value of the wrong type fails at the cast.
        if (4 == variableId) {
            setSelectAdapter((BindSelectRecyclerViewAdapter) variable);
        } else if (47 == variableId) {
            setSceneTable((ResourceSceneTable) variable);
        } else if (36 == variableId) {
            setPosition((Integer) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setSelectAdapter(@Nullable BindSelectRecyclerViewAdapter SelectAdapter) {
        this.selectAdapter = SelectAdapter;
        synchronized (this) {
            // Adapter bit 0x1 lies only in mask 0xd, so a new adapter refreshes the badge and
            // placeholder visibility but not the name or cover.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Nullable
    public BindSelectRecyclerViewAdapter getSelectAdapter() {
        return selectAdapter;
    }

    public void setSceneTable(@Nullable ResourceSceneTable SceneTable) {
        this.sceneTable = SceneTable;
        synchronized (this) {
            // Bit 0x2 lies only in mask 0xa. If only the scene table is set, the flags are 0x2,
            // and 0x2 & 0xd is 0, so only the name and cover are rebound.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(47);
        super.requestRebind();
    }

    @Nullable
    public ResourceSceneTable getSceneTable() {
        return sceneTable;
    }

    public void setPosition(@Nullable Integer Position) {
        this.position = Position;
        synchronized (this) {
            // Position bit 0x4 is also in mask 0xd, so a new position reruns both the last-item
            // check and the selection check.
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
            // The flags are read and cleared in one locked step. A setter that runs during this
            // pass therefore sets fresh bits and schedules another pass, and its change is not
            // lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        final BindSelectRecyclerViewAdapter selectAdapter = this.selectAdapter;
        String a_url = null;
        ResourceSceneTable sceneTable = this.sceneTable;
        final Integer position = this.position;
        String a_name = null;

        int selectAdapterItemCount = 0;
        boolean positionLastItem = false;
        boolean selectAdapterIsSelectedPosition = false;
        int badgeImageAndroidVisible = 0;
        int positionLastItemViewVISIBLEViewGONE = 0;

        // 0xd covers the adapter, the position and a full refresh, because either input can change
        // whether this row is last or selected.
        if ((dirtyFlags & 0xdL) != 0) {
            if ((dirtyFlags & 0xdL) != 0) {
                if (selectAdapter != null) {
                    // read selectAdapter.dataCount
                    selectAdapterItemCount = selectAdapter.getItemCount();
                }
                // safeUnbox turns a null position into 0.
                final int positionUnbox = ViewDataBinding.safeUnbox(position);
                // read Integer.unbox(position) == selectAdapter.dataCount - 1
                positionLastItem = (positionUnbox) == ((selectAdapterItemCount) - (1));
                if ((dirtyFlags & 0xdL) != 0) {
                    if (positionLastItem) {
                        // These branch bits go only into the local copy of the flags; mDirtyFlags
                        // was already cleared above.
                        dirtyFlags |= 0x20L;
                    } else {
                        dirtyFlags |= 0x10L;
                    }
                }

                // the placeholder is shown only below the last item
                positionLastItemViewVISIBLEViewGONE = ((positionLastItem) ? (View.VISIBLE) : (View.GONE));
            }
            if (selectAdapter != null) {
                // read selectAdapter.isSelected(Integer.unbox(position))
                selectAdapterIsSelectedPosition = selectAdapter.isSelected(ViewDataBinding.safeUnbox(position));
            }
            if ((dirtyFlags & 0xdL) != 0) {
                if (selectAdapterIsSelectedPosition) {
                    dirtyFlags |= 0x80L;
                } else {
                    dirtyFlags |= 0x40L;
                }
            }

            // read selectAdapter.isSelected(Integer.unbox(position)) ? View.VISIBLE : View.GONE
            badgeImageAndroidVisible = ((selectAdapterIsSelectedPosition) ? (View.VISIBLE) : (View.GONE));
        }
        // 0xa covers the scene table and a full refresh.
        if ((dirtyFlags & 0xaL) != 0) {

            if (sceneTable != null) {
                // read SceneTable.a_name
                a_name = sceneTable.getA_name();
                // read SceneTable.a_url
                a_url = sceneTable.getA_url();
            }
            // This runs even when sceneTable is null, in which case a null url is passed to
            // ImageUrlUtils.
            a_url = com.VelriTra.douxi.utils.image.ImageUrlUtils.getImageUrl(a_url);
        }
        if ((dirtyFlags & 0x8L) != 0) {
            // The click listener is attached only on a full refresh, which the constructor
            // triggers once.
            this.rootLayout.setOnClickListener(clickListener);
        }
        if ((dirtyFlags & 0xaL) != 0) {
            TextViewBindingAdapter.setText(this.nameText, a_name);
            // The same default scene drawable is passed for both drawable arguments of the rounded
            // image loader.
            com.VelriTra.douxi.ui.base.BindingAdapters.loadRoundImageUrl(this.coverImage, a_url, getDrawableFromResource(coverImage, R.drawable.dx_bg_prod_scene_def), getDrawableFromResource(coverImage, R.drawable.dx_bg_prod_scene_def), 3);
        }
        if ((dirtyFlags & 0xdL) != 0) {
            // The placeholder and the badge are set together because both depend only on the
            // adapter and position bits.
            this.placeholderView.setVisibility(positionLastItemViewVISIBLEViewGONE);
            this.badgeImage.setVisibility(badgeImageAndroidVisible);
        }
    }

    // Listener Stub Implementations
    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        // localize variables for thread safety
        final Integer position = this.position;
        final ResourceSceneTable sceneTable = this.sceneTable;
        final BindSelectRecyclerViewAdapter selectAdapter = this.selectAdapter;
        // selectAdapter != null
        boolean listenerSelectAdapterJavaLangObjectNull = (selectAdapter) != (null);


        // Clicks are ignored while no adapter is set. Otherwise the clicked view, the position and
        // the scene table, all read at click time rather than at the last binding pass, go to
        // dispatchItemClick.
        if (listenerSelectAdapterJavaLangObjectNull) {


            selectAdapter.dispatchItemClick(callbackArg_0, (position).intValue(), sceneTable);
        }
    }

    @NonNull
    public static ProductMyselfSceneBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Fills in the default binding component. DataBindingUtil inflates the layout, optionally
        // into root, and returns its binding.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ProductMyselfSceneBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return DataBindingUtil.<ProductMyselfSceneBinding>inflate(inflater, R.layout.item_product_myself_scene, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static ProductMyselfSceneBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ProductMyselfSceneBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent and without attaching, then checks and binds the new root view.
        return bind(inflater.inflate(R.layout.item_product_myself_scene, null, false), bindingComponent);
    }

    @NonNull
    public static ProductMyselfSceneBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ProductMyselfSceneBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The root view must carry this layout's tag. A view from another layout, or one with no
        // tag, throws here before the constructor's casts run.
        if (!"layout/item_product_myself_scene_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ProductMyselfSceneBinding(bindingComponent, view);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, final Object object, final int fieldId) {
        // Returns false for every field change, so such changes never trigger a rebind of this
        // binding.
        return false;
    }
}
