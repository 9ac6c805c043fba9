/*
 * Binds the role-selection layout to a RoleSelectViewModel through the Android data binding
 * library. The view model's script content drives the roles list and the arrow styling, and three
 * clicks are routed back to the view model. Setting the view model, or a change reported by the
 * observed ScriptContent, sets a bit in mDirtyFlags and requests a rebind. executeBindings later
 * reads and clears those bits and updates only the views each bit covers. The content is observed
 * again on each pass that reads it, so its change reports keep reaching onFieldChange.
 */
package com.VelriTra.douxi.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.generated.callback.OnClickListener;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Guideline;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.VelriTra.douxi.R;
import com.VelriTra.douxi.core.work.script.ScriptContent;
import com.VelriTra.douxi.core.work.script.ScriptScene;
import com.VelriTra.douxi.ui.base.BindingAdapters;
import com.VelriTra.douxi.ui.base.customview.ScaleAddRoleLayout;
import com.VelriTra.douxi.ui.work.model.RoleSelectViewModel;

import java.util.List;

public class FragRoleSelectBinding extends ViewDataBinding implements OnClickListener.Listener {
    @Nullable
    private static final IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Views that have an id but no binding expression are placed in slots 5 and 6 of the
        // bindings array, which the constructor reads for guideline and ivIcon.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.guideline, 5);
        sViewsWithIds.put(R.id.syn, 6);
    }

    @NonNull
    public final Guideline guideline;
    @NonNull
    public final ImageView ivIcon;
    @NonNull
    public final ScaleAddRoleLayout roleLayout;
    @NonNull
    public final RecyclerView rvRoles;
    @NonNull
    public final TextView tvArrow;
    @NonNull
    public final TextView tvTitle;
    @Nullable
    private final View.OnClickListener mCallback2;
    @Nullable
    private final View.OnClickListener mCallback3;
    @Nullable
    private final View.OnClickListener mCallback1;
    @NonNull
    private final ConstraintLayout rootLayout;
    // bit 0: script content changed, bit 1: view model changed, bit 2: full rebind
    private long mDirtyFlags;
    @Nullable
    private RoleSelectViewModel viewModel;

    public FragRoleSelectBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The 1 is the number of observable local fields this binding tracks, matching the single
        // local id 0 used for ScriptContent.
        super(bindingComponent, root, 1);
        this.mDirtyFlags = -1;
        // mapBindings fills 7 slots from the root's view tree: slots 0 to 4 hold the root and the
        // bound views, and slots 5 and 6 come from sViewsWithIds.
        final Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);

        tvTitle = (TextView) bindings[1];
        // Tags on bound views are cleared once mapBindings has found them; setRootTag below then
        // attaches this binding to the root view.
        tvTitle.setTag(null);
        roleLayout = (ScaleAddRoleLayout) bindings[3];
        roleLayout.setTag(null);
        tvArrow = (TextView) bindings[4];
        tvArrow.setTag(null);
        guideline = (Guideline) bindings[5];
        rootLayout = (ConstraintLayout) bindings[0];
        rootLayout.setTag(null);
        rvRoles = (RecyclerView) bindings[2];
        rvRoles.setTag(null);
        ivIcon = (ImageView) bindings[6];
        setRootTag(root);
        mCallback2 = new OnClickListener(this, 2);
        mCallback3 = new OnClickListener(this, 3);
        mCallback1 = new OnClickListener(this, 1);
        // invalidateAll replaces the initial -1 with the full-rebind bit 4 and schedules the first
        // pass, which installs the listeners and fills every view.
        invalidateAll();
    }

    @NonNull
    public static FragRoleSelectBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragRoleSelectBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return DataBindingUtil.<FragRoleSelectBinding>inflate(inflater, R.layout.frag_role_select, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static FragRoleSelectBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragRoleSelectBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflating with a null parent and attachToRoot false gives a detached view, which bind
        // then checks by its tag.
        return bind(inflater.inflate(R.layout.frag_role_select, null, false), bindingComponent);
    }

    @NonNull
    public static FragRoleSelectBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragRoleSelectBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Only a root whose tag is exactly this layout's tag is accepted; any other view,
        // including one with no tag, throws instead of being bound to the wrong tree.
        if (!"layout/frag_role_select_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragRoleSelectBinding(bindingComponent, view);
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigning instead of OR-ing leaves only bit 4, which on its own passes every mask in
            // executeBindings (7, 6 and 4), so all views are refreshed.
            mDirtyFlags = 4;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Stays true from any change until executeBindings clears the flags.
            if (mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // 52 is the variable id for viewModel; any other id returns false, so the caller knows
        // this layout has no such variable.
        if (52 == variableId) {
            setViewModel((RoleSelectViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setViewModel(@Nullable RoleSelectViewModel ViewModel) {
        // Bit 1 makes the next pass read spacing and script content again from this view model;
        // notifyPropertyChanged(52) tells observers of this binding that the variable changed.
        this.viewModel = ViewModel;
        synchronized (this) {
            mDirtyFlags |= 2;
        }
        notifyPropertyChanged(52);
        super.requestRebind();
    }

    @Nullable
    public RoleSelectViewModel getViewModel() {
        return viewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onContentChanged((ScriptContent) object, fieldId);
        }
        return false;
    }

    private boolean onContentChanged(ScriptContent content, int fieldId) {
        switch (fieldId) {
            case 0: {
                // Only property id 0 marks the content dirty; change reports for any other
                // property id return false and schedule no rebind.
                synchronized (this) {
                    mDirtyFlags |= 1;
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
            // Flags are copied and cleared under the lock, so a change reported while views are
            // being updated sets fresh bits for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ScriptContent scriptContent = null;
        List<ScriptScene> scriptContentScenes = null;
        List<String> scriptContentRoles = null;
        int rolesVisibility = 0;
        int tvArrowTextColor = 0;
        int modelSpacing = 0;
        Drawable tvArrowDrawableRight = null;
        RoleSelectViewModel viewModel = this.viewModel;

        if ((dirtyFlags & 7) != 0) {

            // Mask 6 excludes bit 0. A content-only change therefore leaves spacing and the
            // divider alone, because spacing comes from the view model, not the content.
            if ((dirtyFlags & 6) != 0) {

                if (viewModel != null) {
                    modelSpacing = viewModel.getSpacing();
                }
            }
            if ((dirtyFlags & 7) != 0) {

                if (viewModel != null) {
                    scriptContent = viewModel.getScriptContent();
                }
                // updateRegistration observes the current content under local id 0 so its change
                // reports reach onFieldChange. With a null view model, scriptContent stays null,
                // and roles and scenes stay null.
                updateRegistration(0, scriptContent);

                if (scriptContent != null) {
                    scriptContentRoles = scriptContent.getRoles();
                    scriptContentScenes = scriptContent.getScenes();
                }
            }

            // Null lists count as empty. For example, roles ["A","B"] and one scene give rolesSize
            // 2 and scenesSize 1, so hasRoles is true and hasSeveralScenes is false.
            int rolesSize = scriptContentRoles != null ? scriptContentRoles.size() : 0;
            int scenesSize = scriptContentScenes != null ? scriptContentScenes.size() : 0;
            boolean hasRoles = rolesSize > 0;
            boolean hasSeveralScenes = scenesSize > 1;

            if ((dirtyFlags & 7) != 0) {
                if (hasRoles) {
                    dirtyFlags |= 0x10;
                } else {
                    dirtyFlags |= 8;
                }
            }
            if ((dirtyFlags & 7) != 0) {
                if (hasSeveralScenes) {
                    dirtyFlags = dirtyFlags | 0x40 | 0x100;
                } else {
                    dirtyFlags = dirtyFlags | 0x20 | 0x80;
                }
            }

            // With no roles, rvRoles is GONE and takes no space. With two or more scenes the arrow
            // gets the dx_tv_scene_unenable color and the light yellow arrow; otherwise it gets
            // black text and the black arrow.
            rolesVisibility = hasRoles ? View.VISIBLE : View.GONE;
            tvArrowTextColor = hasSeveralScenes
                    ? getColorFromResource(tvArrow, R.color.dx_tv_scene_unenable)
                    : getColorFromResource(tvArrow, R.color.black);
            tvArrowDrawableRight = hasSeveralScenes
                    ? getDrawableFromResource(tvArrow, R.drawable.dx_ic_arrow_right_light_yellow)
                    : getDrawableFromResource(tvArrow, R.drawable.dx_ic_arrow_right_black);
        }

        // Listeners and orientation are set only on a full rebind. The click handler reads
        // this.viewModel at click time, so a new view model needs no new listeners.
        if ((dirtyFlags & 4) != 0) {
            this.tvTitle.setOnClickListener(mCallback1);
            this.roleLayout.setOnClickListener(mCallback2);
            this.tvArrow.setOnClickListener(mCallback3);
            BindingAdapters.setOrientation(this.rvRoles, 0);
        }
        if ((dirtyFlags & 7) != 0) {
            TextViewBindingAdapter.setDrawableRight(this.tvArrow, tvArrowDrawableRight);
            this.tvArrow.setTextColor(tvArrowTextColor);
            this.rvRoles.setVisibility(rolesVisibility);
            // The roles list is passed as it is, possibly null, on every pass that covers bit 0, 1
            // or 2.
            BindingAdapters.bindRecyclerItems(this.rvRoles, scriptContentRoles);
        }
        if ((dirtyFlags & 6) != 0) {
            // Runs only for bits 1 and 2, using the view model's spacing (0 when there is no view
            // model) with a transparent color.
            BindingAdapters.setDivider(this.rvRoles, 1, modelSpacing, getColorFromResource(this.rvRoles, R.color.transparent));
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        // Ids come from the constructor: 1 is tvTitle and calls confirm, 2 is roleLayout and calls
        // cancel, and 3 is tvArrow and calls addScene. With no view model set, the click does
        // nothing.
        switch (sourceId) {
            case 2: {
                RoleSelectViewModel viewModel = this.viewModel;
                boolean viewModelJavaLangObjectNull = false;

                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {

                    viewModel.cancel();
                }
                break;
            }
            case 3: {
                RoleSelectViewModel viewModel = this.viewModel;
                boolean viewModelJavaLangObjectNull = false;

                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {

                    viewModel.addScene();
                }
                break;
            }
            case 1: {
                RoleSelectViewModel viewModel = this.viewModel;
                boolean viewModelJavaLangObjectNull = false;

                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {

                    viewModel.confirm();
                }
                break;
            }
        }
    }
}
