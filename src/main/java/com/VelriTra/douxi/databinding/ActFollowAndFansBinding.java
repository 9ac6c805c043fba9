/*
 * Binds the follow and fans screen to a FollowListViewModel and observes only its follow list, in
 * listener slot 0. Setting the view model sets bit 0x2, a list change sets 0x1, and invalidateAll
 * sets 0x4. executeBindings snapshots those bits and updates the title, action image, list and
 * empty hint to match. The list's size decides whether the RecyclerView or the empty hint text is
 * visible. Clicks on the action image come back through the generated OnClickListener into
 * _internalCallbackOnClick, which asks the view model to refresh.
 */
package com.VelriTra.douxi.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ObservableArrayList;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.generated.callback.OnClickListener;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.VelriTra.douxi.core.home.api.FollowInfo;
import com.VelriTra.douxi.ui.base.BindingAdapters;
import com.VelriTra.douxi.ui.home.model.FollowListViewModel;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.devio.takephoto.R;

public class ActFollowAndFansBinding extends ViewDataBinding implements OnClickListener.Listener {
    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Views without binding expressions get slots 5 to 7 here; slots 0 to 4 come from layout
        // tags.
        sViewsWithIds.put(R.id.toolbar, 5);
        sViewsWithIds.put(com.VelriTra.douxi.R.id.act_follow_fans_divider, 6);
        sViewsWithIds.put(com.VelriTra.douxi.R.id.act_follow_fans_refresh, 7);
    }

    @NonNull
    public final View divider;
    @NonNull
    public final SmartRefreshLayout refreshLayout;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    private final ConstraintLayout rootToolbar;
    @NonNull
    public final Toolbar toolbarHeaderTitle;
    @NonNull
    private final TextView titleText;
    @NonNull
    private final ImageView actionImage;
    @NonNull
    private final TextView emptyHintText;
    @Nullable
    private final View.OnClickListener actionClickListener;
    private long mDirtyFlags = -1L;
    @Nullable
    private FollowListViewModel viewModel;

    public ActFollowAndFansBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The 1 reserves a single listener slot, used for the follow list.
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds);
        this.divider = (View) bindings[6];
        this.refreshLayout = (SmartRefreshLayout) bindings[7];
        this.recyclerView = (RecyclerView) bindings[3];
        this.recyclerView.setTag(null);
        this.rootToolbar = (ConstraintLayout) bindings[0];
        this.rootToolbar.setTag(null);
        this.titleText = (TextView) bindings[1];
        this.titleText.setTag(null);
        this.actionImage = (ImageView) bindings[2];
        this.actionImage.setTag(null);
        this.emptyHintText = (TextView) bindings[4];
        this.emptyHintText.setTag(null);
        this.toolbarHeaderTitle = (Toolbar) bindings[5];
        setRootTag(root);
        // The listener is created before invalidateAll so that the first executeBindings pass,
        // under bit 0x4, can attach it. Source id 1 is the id passed back to
        // _internalCallbackOnClick.
        this.actionClickListener = new OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x4 is the only bit that also triggers the setup of orientation and click listener
            // in executeBindings.
            mDirtyFlags = 0x4L;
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
        // 13 is the binding id of the view model variable
        if (13 == variableId) {
            setViewModel((FollowListViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setViewModel(@Nullable FollowListViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        // Bit 0x2 recomputes the title, the empty hint text and the action image visibility, and
        // with them the list block.
        notifyPropertyChanged(13);
        super.requestRebind();
    }

    @Nullable
    public FollowListViewModel getViewModel() {
        return viewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onFollowsChanged((ObservableArrayList<FollowInfo>) object, fieldId);
        }
        return false;
    }

    private boolean onFollowsChanged(ObservableArrayList<FollowInfo> ViewModelFollowList, int fieldId) {
        switch (fieldId) {
            // Only fieldId 0, the whole-list change id, sets bit 0x1; other ids return false and
            // cause no rebind.
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            // Clearing under the lock means that changes arriving during this pass set bits for
            // the next pass.
            mDirtyFlags = 0;
        }
        FollowListViewModel viewModel = this.viewModel;
        String viewModelTitle = null;
        String viewModelSubTitle = null;
        boolean viewModelIsSelf = false;
        int actionImageVisibility = 0;
        ObservableArrayList<FollowInfo> viewModelFollowList = null;
        boolean hasFollows = false;
        int recyclerViewVisibility = 0;
        int emptyHintVisibility = 0;

        if ((dirtyFlags & 0x7L) != 0) {


            // This group runs for a new view model (0x2) or full invalidation (0x4), not for a
            // list change alone, so a list update leaves the title and hint text as they are.
            if ((dirtyFlags & 0x6L) != 0) {
                // A null view model leaves the title and hint text null and isSelf false, which
                // hides the action image.
                if (viewModel != null) {
                    // read viewModel.isSelf()
                    viewModelIsSelf = viewModel.getSelf();
                    // read viewModel.title
                    viewModelTitle = viewModel.getTitle();
                    // read viewModel.subTitle
                    viewModelSubTitle = viewModel.getEmptyHint();
                }
                if ((dirtyFlags & 0x6L) != 0) {
                    if (viewModelIsSelf) {
                        dirtyFlags |= 0x10L;
                    } else {
                        dirtyFlags |= 0x8L;
                    }
                }


                if (viewModelIsSelf) {
                    // read viewModel.isSelf() ? View.VISIBLE : View.GONE
                    actionImageVisibility = android.view.View.VISIBLE;
                } else {
                    actionImageVisibility = android.view.View.GONE;
                }
            }


            // Unlike the other groups, this read is not gated by its own mask: any set bit within
            // 0x7 re-reads the follow list and re-registers it in slot 0.
            if (viewModel != null) {
                // read viewModel.getFollowList()
                viewModelFollowList = viewModel.getFollowList();
            }
            updateRegistration(0, viewModelFollowList);


            // read viewModel.getFollowList().size() > 0
            hasFollows = (viewModelFollowList != null ? viewModelFollowList.size() : 0) > 0;
            // Example: a list of 3 entries gives hasFollows true, so the RecyclerView is VISIBLE
            // and the empty hint GONE. A null list counts as size 0 and gives the reverse.
            if ((dirtyFlags & 0x7L) != 0) {
                if (hasFollows) {
                    dirtyFlags |= 0x40L;
                    dirtyFlags |= 0x100L;
                } else {
                    dirtyFlags |= 0x20L;
                    dirtyFlags |= 0x80L;
                }
            }


            if (hasFollows) {
                // the list is shown when it has entries, the empty hint otherwise
                recyclerViewVisibility = android.view.View.VISIBLE;
            } else {
                recyclerViewVisibility = android.view.View.GONE;
            }
            if (hasFollows) {
                emptyHintVisibility = android.view.View.GONE;
            } else {
                emptyHintVisibility = android.view.View.VISIBLE;
            }
        }
        if ((dirtyFlags & 0x7L) != 0) {

            this.recyclerView.setVisibility(recyclerViewVisibility);
            // Visibility and items are set on every pass, since every dirty bit falls within 0x7.
            BindingAdapters.bindRecyclerItems(this.recyclerView, viewModelFollowList);
            this.emptyHintText.setVisibility(emptyHintVisibility);

        }
        // Only full invalidation reaches this block. So the orientation value 1 and the click
        // listener are set after construction and again after each invalidateAll.
        if ((dirtyFlags & 0x4L) != 0) {

            BindingAdapters.setOrientation(this.recyclerView, 1);
            this.actionImage.setOnClickListener(actionClickListener);
        }
        // The empty hint's text comes from getEmptyHint, while its visibility was set above from
        // the list size.
        if ((dirtyFlags & 0x6L) != 0) {

            TextViewBindingAdapter.setText(this.titleText, viewModelTitle);
            this.actionImage.setVisibility(actionImageVisibility);
            TextViewBindingAdapter.setText(this.emptyHintText, viewModelSubTitle);
        }
    }

    // Listener Callback
    @Override
    public final void _internalCallbackOnClick(int sourceId, android.view.View view) {
        // The field is read once into a local, so the null check and the call use the same
        // instance; with no view model the click does nothing. sourceId is not checked, since this
        // binding creates only the one callback, id 1.
        FollowListViewModel viewModel = this.viewModel;

        boolean hasViewModel = (viewModel) != (null);
        if (hasViewModel) {
            viewModel.notifyRefresh();
        }

    }

    @NonNull
    public static ActFollowAndFansBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActFollowAndFansBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (ActFollowAndFansBinding) DataBindingUtil.<ActFollowAndFansBinding>inflate(inflater, com.VelriTra.douxi.R.layout.dx_act_follow_and_fans, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static ActFollowAndFansBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActFollowAndFansBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent and passes the root through bind's tag check.
        return bind(inflater.inflate(com.VelriTra.douxi.R.layout.dx_act_follow_and_fans, null, false), bindingComponent);
    }

    @NonNull
    public static ActFollowAndFansBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActFollowAndFansBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The root view must carry this layout's tag, or a RuntimeException is thrown before any
        // binding exists.
        if (!"layout/dx_act_follow_and_fans_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActFollowAndFansBinding(bindingComponent, view);
    }
}
