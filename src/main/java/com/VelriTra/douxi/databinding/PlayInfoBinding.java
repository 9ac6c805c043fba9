/*
 * Holds references to the views of the dx_sub_play_info layout (play icon, Lottie animation,
 * progress bar, begin and end time texts), found by id through a static map. It binds no
 * expressions, so executeBindings only clears the dirty flags and callers read the public fields
 * and update the views themselves. The static inflate and bind methods build it from a newly
 * inflated or an existing view.
 */
package com.VelriTra.douxi.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.VelriTra.douxi.R;
import com.airbnb.lottie.LottieAnimationView;

public class PlayInfoBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // The values are slots in the array mapBindings returns; slot 0 is the root, so the five
        // ids take slots 1 to 5 and the array size passed below is 6.
        sViewsWithIds.put(R.id.sub_iv_play, 1);
        sViewsWithIds.put(R.id.sub_play_view_lav, 2);
        sViewsWithIds.put(R.id.sub_play_progress, 3);
        sViewsWithIds.put(R.id.sub_begin_time, 4);
        sViewsWithIds.put(R.id.sub_end_time, 5);
    }

    @NonNull
    public final TextView beginTimeText;
    @NonNull
    public final ConstraintLayout rootLayout;
    @NonNull
    public final TextView endTimeText;
    @NonNull
    public final ImageView playIcon;
    @NonNull
    public final ProgressBar progressBar;
    @NonNull
    public final LottieAnimationView playViewLottie;
    private long mDirtyFlags = -1L;

    public PlayInfoBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.beginTimeText = (TextView) bindings[4];
        this.rootLayout = (ConstraintLayout) bindings[0];
        // Only the root's tag is cleared; setTag is not called on the five child views, which are
        // located by id.
        this.rootLayout.setTag(null);
        this.endTimeText = (TextView) bindings[5];
        this.playIcon = (ImageView) bindings[1];
        this.progressBar = (ProgressBar) bindings[3];
        this.playViewLottie = (LottieAnimationView) bindings[2];
        setRootTag(root);
        // Sets bit 0x1, so hasPendingBindings reports true until the first executeBindings clears
        // it.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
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
        // No variable is stored; the argument is ignored and the result is true for any id.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are read and zeroed under the lock, and that is all a pass does here.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    @NonNull
    public static PlayInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static PlayInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (PlayInfoBinding) DataBindingUtil.<PlayInfoBinding>inflate(inflater, R.layout.dx_sub_play_info, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static PlayInfoBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static PlayInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent and hands the new view to bind, which checks its tag.
        return bind(inflater.inflate(R.layout.dx_sub_play_info, null, false), bindingComponent);
    }

    @NonNull
    public static PlayInfoBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static PlayInfoBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Throws RuntimeException unless the view carries the variant 0 tag of dx_sub_play_info,
        // so only a root inflated from that layout can be bound.
        if (!"layout/dx_sub_play_info_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new PlayInfoBinding(bindingComponent, view);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
