/*
 * Binds a view model's music list and keyword to a refresh layout, a RecyclerView, an empty-state
 * TextView and a keyword TextView. Each change, whether from setViewModel or from the listener on
 * the model's ObservableArrayList, only sets a bit in mDirtyFlags and requests a rebind. The
 * framework later calls executeBindings, which takes and clears those bits, re-reads only the
 * affected expressions and applies visibility, items, orientation and text. The static inflate and
 * bind methods build instances, and bind accepts only a root that carries this layout's tag.
 */
package com.VelriTra.douxi.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ObservableArrayList;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.VelriTra.douxi.R;
import com.VelriTra.douxi.core.work.audio.Music;
import com.VelriTra.douxi.ui.base.BindingAdapters;
import com.VelriTra.douxi.ui.work.model.AddMusicViewModel;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class AddMusicBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    @NonNull
    public final TextView mboundView3;
    @NonNull
    public final SmartRefreshLayout refreshLayout;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    private final TextView stateView;
    /**
     * Pending-change bits: 1 means the registered music list changed, 2 means a new view model was
     * set and 4 means everything must be recomputed; the constructor's call to invalidateAll
     * replaces the -1 start value with 4.
     */
    private long mDirtyFlags = -1L;
    @Nullable
    private AddMusicViewModel mViewModel;

    public AddMusicBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 1);
        // mapBindings returns the four views by index, and the casts below rely on that order: 0
        // is the refresh layout, 1 the empty-state text, 2 the list and 3 the keyword text.
        Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.refreshLayout = (SmartRefreshLayout) bindings[0];
        this.refreshLayout.setTag(null);
        this.recyclerView = (RecyclerView) bindings[2];
        this.recyclerView.setTag(null);
        this.mboundView3 = (TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.stateView = (TextView) bindings[1];
        this.stateView.setTag(null);
        setRootTag(root);
        // Runs last so that the first binding pass, with every bit set, sees all view fields
        // assigned.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigning 4 rather than ORing it in is enough, because every mask tested in
            // executeBindings includes bit 4.
            this.mDirtyFlags = 4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0L) {
                return true;
            }
            return false;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet;
        if (33 == variableId) {
            setViewModel((AddMusicViewModel) variable);
            variableSet = true;
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * A null model is allowed: the next pass then treats the list as empty and the keyword as
     * missing, so only the empty-state text is visible.
     */
    public void setViewModel(@Nullable AddMusicViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized (this) {
            this.mDirtyFlags |= 2L;
        }
        notifyPropertyChanged(33);
        super.requestRebind();
    }

    @Nullable
    public AddMusicViewModel getViewModel() {
        return this.mViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeViewModelMusicList((ObservableArrayList) object, fieldId);
            default:
                return false;
        }
    }

    private boolean onChangeViewModelMusicList(ObservableArrayList<Music> ViewModelMusicList, int fieldId) {
        // Only fieldId 0 sets bit 1 and reports a change; any other id leaves the flags as they
        // were.
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 1L;
            }
            return true;
        }
        return false;
    }

    // Dirty flag bits select which bound expressions are re-evaluated and applied.
    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Copying and clearing under the lock means a change that arrives while views are updating
        // sets a new bit and schedules another pass.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        AddMusicViewModel viewModel = this.mViewModel;
        long musicListFlags = dirtyFlags & 7L;
        int recyclerViewVisibility = 0;
        String keyword;
        int keywordVisibility;
        int stateViewVisibility;
        ObservableArrayList<Music> viewModelMusicList;
        if (musicListFlags != 0L) {
            if (viewModel != null) {
                viewModelMusicList = viewModel.getMusicList();
            } else {
                viewModelMusicList = null;
            }
            // Moves the slot-0 listener onto the current list, or drops it when the model or list
            // is null, so later edits to that list reach onFieldChange.
            updateRegistration(0, viewModelMusicList);
            boolean musicListEmpty = (viewModelMusicList != null ? viewModelMusicList.size() : 0) == 0;
            if (musicListFlags != 0L) {
                dirtyFlags = musicListEmpty ? dirtyFlags | 0x10L | 0x100L : dirtyFlags | 8L | 0x80L;
            }
            // 0 is View.VISIBLE and 8 is View.GONE: a list of 0 items shows the state text and
            // hides the list, and a list of 3 items does the reverse.
            stateViewVisibility = musicListEmpty ? 0 : 8;
            int musicListVisibility;
            if (musicListEmpty) {
                musicListVisibility = 8;
            } else {
                musicListVisibility = 0;
            }
            // The keyword is not observed, so it is re-read only on bit 2 or 4; a change to the
            // list alone leaves the keyword view untouched.
            long keywordFlags = dirtyFlags & 6L;
            if (keywordFlags != 0L) {
                if (viewModel != null) {
                    keyword = viewModel.getKeyword();
                } else {
                    keyword = null;
                }
                boolean keywordEmpty = (keyword != null ? keyword.length() : 0) == 0;
                if (keywordFlags != 0L) {
                    dirtyFlags = keywordEmpty ? dirtyFlags | 0x40L : dirtyFlags | 0x20L;
                }
                // The keyword view is gone for a null or empty keyword and visible otherwise, e.g.
                // "rock" gives 0 and "" gives 8.
                if (keywordEmpty) {
                    recyclerViewVisibility = 8;
                }
                keywordVisibility = recyclerViewVisibility;
                recyclerViewVisibility = musicListVisibility;
            } else {
                recyclerViewVisibility = musicListVisibility;
                keyword = null;
                keywordVisibility = 0;
            }
        } else {
            keyword = null;
            keywordVisibility = 0;
            stateViewVisibility = 0;
            viewModelMusicList = null;
        }
        if ((dirtyFlags & 7L) != 0L) {
            this.recyclerView.setVisibility(recyclerViewVisibility);
            BindingAdapters.bindRecyclerItems(this.recyclerView, viewModelMusicList);
            this.stateView.setVisibility(stateViewVisibility);
        }
        // Orientation does not depend on the model, so it is set only on a full invalidation.
        if ((dirtyFlags & 4L) != 0L) {
            BindingAdapters.setOrientation(this.recyclerView, 1);
        }
        if ((dirtyFlags & 6L) != 0L) {
            TextViewBindingAdapter.setText(this.mboundView3, keyword);
            this.mboundView3.setVisibility(keywordVisibility);
        }
    }

    @NonNull
    public static AddMusicBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static AddMusicBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (AddMusicBinding) DataBindingUtil.inflate(inflater, R.layout.frag_add_music, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static AddMusicBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static AddMusicBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.frag_add_music, null, false), bindingComponent);
    }

    @NonNull
    public static AddMusicBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static AddMusicBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Any other tag, including null, makes bind throw a RuntimeException instead of binding
        // the view.
        if ("layout/frag_add_music_0".equals(view.getTag())) {
            return new AddMusicBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
