/*
 * Looks up and exposes the views of a playback status cover that offers three options, go on, edit
 * and replay, each a LinearLayout holding an icon and a label. Nothing is bound from data:
 * executeBindings only resets the pending flag, and setVariable accepts no variable. Callers set
 * listeners, text and visibility on the public fields themselves after inflate or bind.
 */
package com.VelriTra.douxi.databinding;

import com.VelriTra.douxi.R;

public class PlayStatusCoverItemBinding extends android.databinding.ViewDataBinding  {

    @android.support.annotation.Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @android.support.annotation.Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.dx_item_play_status_cover_go_on_ll, 1);
        sViewsWithIds.put(R.id.dx_item_play_status_cover_go_on_iv, 2);
        sViewsWithIds.put(R.id.dx_item_play_status_cover_go_on_tv, 3);
        sViewsWithIds.put(R.id.dx_item_play_status_cover_edit_ll, 4);
        sViewsWithIds.put(R.id.dx_item_play_status_cover_edit_iv, 5);
        sViewsWithIds.put(R.id.dx_item_play_status_cover_edit_tv, 6);
        sViewsWithIds.put(R.id.dx_item_play_status_cover_replay_ll, 7);
        sViewsWithIds.put(R.id.dx_item_play_status_cover_replay_iv, 8);
        sViewsWithIds.put(R.id.dx_item_play_status_cover_replay_tv, 9);
    }
    // views
    @android.support.annotation.NonNull
    public final android.widget.ImageView editIcon;
    @android.support.annotation.NonNull
    public final android.widget.LinearLayout editLayout;
    @android.support.annotation.NonNull
    public final android.widget.TextView editLabel;
    @android.support.annotation.NonNull
    public final android.widget.ImageView goOnIcon;
    @android.support.annotation.NonNull
    public final android.widget.LinearLayout goOnLayout;
    @android.support.annotation.NonNull
    public final android.widget.TextView goOnLabel;
    @android.support.annotation.NonNull
    public final android.widget.ImageView replayIcon;
    @android.support.annotation.NonNull
    public final android.widget.LinearLayout replayLayout;
    @android.support.annotation.NonNull
    public final android.widget.TextView replayLabel;
    @android.support.annotation.NonNull
    private final android.widget.LinearLayout rootLayout;

    public PlayStatusCoverItemBinding(@android.support.annotation.NonNull android.databinding.DataBindingComponent bindingComponent, @android.support.annotation.NonNull android.view.View root) {
        super(bindingComponent, root, 0);
        // Ten slots: index 0 is the root LinearLayout, found by its tag, which is then cleared;
        // the nine children come from sViewsWithIds by resource id and are not re-tagged.
        final Object[] bindings = mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds);
        this.editIcon = (android.widget.ImageView) bindings[5];
        this.editLayout = (android.widget.LinearLayout) bindings[4];
        this.editLabel = (android.widget.TextView) bindings[6];
        this.goOnIcon = (android.widget.ImageView) bindings[2];
        this.goOnLayout = (android.widget.LinearLayout) bindings[1];
        this.goOnLabel = (android.widget.TextView) bindings[3];
        this.replayIcon = (android.widget.ImageView) bindings[8];
        this.replayLayout = (android.widget.LinearLayout) bindings[7];
        this.replayLabel = (android.widget.TextView) bindings[9];
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Marks the binding pending with 0x1 until the first executeBindings clears it.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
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
            return variableSet;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag: 0x1 full rebind
    private  long mDirtyFlags = 0xffffffffffffffffL;
    @android.support.annotation.NonNull
    public static PlayStatusCoverItemBinding inflate(@android.support.annotation.NonNull android.view.LayoutInflater inflater, @android.support.annotation.Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @android.support.annotation.NonNull
    public static PlayStatusCoverItemBinding inflate(@android.support.annotation.NonNull android.view.LayoutInflater inflater, @android.support.annotation.Nullable android.view.ViewGroup root, boolean attachToRoot, @android.support.annotation.Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflates dx_item_paly_status_cover under root, attaching it only when attachToRoot is
        // true.
        return android.databinding.DataBindingUtil.<PlayStatusCoverItemBinding>inflate(inflater, R.layout.dx_item_paly_status_cover, root, attachToRoot, bindingComponent);
    }
    @android.support.annotation.NonNull
    public static PlayStatusCoverItemBinding inflate(@android.support.annotation.NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @android.support.annotation.NonNull
    public static PlayStatusCoverItemBinding inflate(@android.support.annotation.NonNull android.view.LayoutInflater inflater, @android.support.annotation.Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflates with no parent and no attachment, then goes through bind for the tag check.
        return bind(inflater.inflate(R.layout.dx_item_paly_status_cover, null, false), bindingComponent);
    }
    @android.support.annotation.NonNull
    public static PlayStatusCoverItemBinding bind(@android.support.annotation.NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @android.support.annotation.NonNull
    public static PlayStatusCoverItemBinding bind(@android.support.annotation.NonNull android.view.View view, @android.support.annotation.Nullable android.databinding.DataBindingComponent bindingComponent) {
        // The root of dx_item_paly_status_cover carries this tag; any other view throws here.
        if (!"layout/dx_item_paly_status_cover_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new PlayStatusCoverItemBinding(bindingComponent, view);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
