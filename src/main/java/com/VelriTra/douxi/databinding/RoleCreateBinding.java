/*
 * Binds a RoleCreateViewModel to the views of the dx_act_role_create layout using bits in
 * mDirtyFlags. Setting the view model, or a change in any of the three observables it hands out (a
 * String list, a boolean and a ResourceInfo field), sets a bit and requests a rebind.
 * executeBindings later takes and clears all bits under the object lock and re-reads only the
 * values those bits cover. Every construction path, through inflate or bind, maps the layout's
 * views into fields and marks the binding dirty, so the first pass fills every view.
 */
package com.VelriTra.douxi.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ObservableArrayList;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.VelriTra.base.widget.CustomViewPager;
import com.VelriTra.douxi.core.resource.ResourceInfo;
import com.VelriTra.douxi.ui.base.BindingAdapters;
import com.VelriTra.douxi.ui.base.CallbackTextWatcher;
import com.VelriTra.douxi.ui.work.model.RoleCreateViewModel;

import org.devio.takephoto.R;

public class RoleCreateBinding extends ViewDataBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        includedLayouts = null;
        // Views that are located by resource id get their slot in the bindings array here, slots 8
        // to 13; slots 0 to 7 hold the views that take bound values.
        sViewsWithIds = new SparseIntArray();
        // The toolbar id comes from the org.devio.takephoto R class, while the other ids come from
        // com.VelriTra.douxi.R.
        sViewsWithIds.put(R.id.toolbar, 8);
        sViewsWithIds.put(com.VelriTra.douxi.R.id.act_role_create_view_bar_bg, 9);
        sViewsWithIds.put(com.VelriTra.douxi.R.id.act_role_create_tv_name_title, 10);
        sViewsWithIds.put(com.VelriTra.douxi.R.id.act_role_create_tv_actor_title, 11);
        sViewsWithIds.put(com.VelriTra.douxi.R.id.act_role_create_tab_actor, 12);
        sViewsWithIds.put(com.VelriTra.douxi.R.id.act_role_create_vp_actor, 13);
    }
    // views
    @NonNull
    public final EditText nameEdit;
    @NonNull
    public final ImageView avatarImage;
    @NonNull
    public final RecyclerView actorList;
    @NonNull
    public final TabLayout actorTabs;
    @NonNull
    public final TextView actorTitle;
    @NonNull
    public final TextView descText;
    @NonNull
    public final TextView nameTitle;
    @NonNull
    public final View barBackground;
    @NonNull
    public final CustomViewPager actorPager;
    @NonNull
    private final ConstraintLayout rootLayout;
    @NonNull
    private final TextView titleText;
    @NonNull
    private final TextView actorActionText;
    @NonNull
    private final TextView nameText;
    @NonNull
    public final Toolbar toolbar;
    // variables
    @Nullable
    private RoleCreateViewModel viewModel;

    public RoleCreateBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The 3 is the number of observable slots this binding registers, ids 0 to 2, matching the
        // cases in onFieldChange.
        super(bindingComponent, root, 3);
        // mapBindings walks the view tree under root and fills 14 slots, placing tagged views by
        // the index in their tag and id-only views by sViewsWithIds.
        final Object[] bindings = mapBindings(bindingComponent, root, 14, includedLayouts, sViewsWithIds);
        this.nameEdit = (EditText) bindings[3];
        // The tag only served to locate the view, so it is cleared once the view is found.
        this.nameEdit.setTag(null);
        this.avatarImage = (ImageView) bindings[4];
        this.avatarImage.setTag(null);
        this.actorList = (RecyclerView) bindings[2];
        this.actorList.setTag(null);
        this.actorTabs = (TabLayout) bindings[12];
        this.actorTitle = (TextView) bindings[11];
        this.descText = (TextView) bindings[6];
        this.descText.setTag(null);
        this.nameTitle = (TextView) bindings[10];
        this.barBackground = (View) bindings[9];
        this.actorPager = (CustomViewPager) bindings[13];
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.titleText = (TextView) bindings[1];
        this.titleText.setTag(null);
        this.actorActionText = (TextView) bindings[5];
        this.actorActionText.setTag(null);
        this.nameText = (TextView) bindings[7];
        this.nameText.setTag(null);
        this.toolbar = (Toolbar) bindings[8];
        // Stores this binding on the root view so DataBindingUtil can find it from the view later.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x10 is part of every mask tested in executeBindings (0x1f, 0x19, 0x1a,
                // 0x1c, 0x18, 0x10), so this single bit re-reads every value and updates every
                // view, including the one-time orientation setup.
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending, including the all-ones start value of mDirtyFlags
            // before the constructor replaces it.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Only id 51 is accepted; any other id returns false and leaves the binding unchanged.
        boolean variableSet = true;
        // BR id of the bound view model
        if (51 == variableId) {
            setViewModel((RoleCreateViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(@Nullable RoleCreateViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized(this) {
            // Bit 0x8 is in masks 0x19, 0x1a, 0x1c and 0x18, so a new model re-reads all three
            // observables, moves the listener registrations to them, and re-reads the divider size
            // and name watcher.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(51);
        super.requestRebind();
    }
    @Nullable
    public RoleCreateViewModel getViewModel() {
        return viewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateRegistration in executeBindings: 0 for the role
        // list, 1 for the boolean, 2 for the ResourceInfo field. A true result marks a change that
        // needs a rebind.
        switch (localFieldId) {
            case 0 :
                return onListChanged((ObservableArrayList<String>) object, fieldId);
            case 1 :
                return onLoadingChanged((ObservableBoolean) object, fieldId);
            case 2 :
                return onUserChanged((ObservableField<ResourceInfo>) object, fieldId);
        }
        return false;
    }
    private boolean onListChanged(ObservableArrayList<String> ViewModelOptionsList, int fieldId) {
        // Only fieldId 0 counts; any other property id returns false and leaves the flags
        // unchanged.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onLoadingChanged(ObservableBoolean ViewModelLoading, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onUserChanged(ObservableField<ResourceInfo> ViewModelUser, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing under the lock means a change that arrives during this pass
            // sets fresh bits for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ResourceInfo viewModelUserGet = null;
        String viewModelUserGetName = null;
        String viewModelUserGetAvatarUrl = null;
        String actorActionString = null;
        String titleString = null;
        ObservableArrayList<String> viewModelOptions = null;
        int viewModelDividerSize = 0;
        ObservableBoolean viewModelLoading = null;
        String viewModelUserGetDescription = null;
        ObservableField<ResourceInfo> viewModelUser = null;
        boolean viewModelLoadingGetTrue = false;
        RoleCreateViewModel viewModel = this.viewModel;
        CallbackTextWatcher viewModelNameWatcher = null;

        if ((dirtyFlags & 0x1fL) != 0) {


            // 0x19 is list (0x1), model (0x8) or full invalidation (0x10).
            if ((dirtyFlags & 0x19L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.getOptions()
                        viewModelOptions = viewModel.getRoles();
                    }
                    // Registering in slot 0 adds a listener to this list, so edits to it set bit
                    // 0x1. With a null model, null is passed and the earlier registration in that
                    // slot is dropped.
                    updateRegistration(0, viewModelOptions);
            }
            // 0x1a is boolean (0x2), model (0x8) or full invalidation (0x10).
            if ((dirtyFlags & 0x1aL) != 0) {

                    if (viewModel != null) {
                        // read viewModel.getCreateMode()
                        viewModelLoading = viewModel.getNameEmpty();
                    }
                    updateRegistration(1, viewModelLoading);


                    if (viewModelLoading != null) {
                        // read viewModel.getCreateMode().get()
                        viewModelLoadingGetTrue = viewModelLoading.get();
                    }
                // A true value adds 0x40 and 0x100 and a false value adds 0x20 and 0x80, as in the
                // mapping below. Only the local copy changes.
                if((dirtyFlags & 0x1aL) != 0) {
                    if(viewModelLoadingGetTrue) {
                            dirtyFlags |= 0x40L;
                            dirtyFlags |= 0x100L;
                    }
                    else {
                            dirtyFlags |= 0x20L;
                            dirtyFlags |= 0x80L;
                    }
                }
                    // A true getNameEmpty() value picks dx_actor_select and dx_create_role. False,
                    // or a null model or field that leaves the value at false, picks
                    // dx_actor_reselect and dx_edit_role.
                    actorActionString = ((viewModelLoadingGetTrue) ? (actorActionText.getResources().getString(com.VelriTra.douxi.R.string.dx_actor_select)) : (actorActionText.getResources().getString(com.VelriTra.douxi.R.string.dx_actor_reselect)));
                    titleString = ((viewModelLoadingGetTrue) ? (titleText.getResources().getString(com.VelriTra.douxi.R.string.dx_create_role)) : (titleText.getResources().getString(com.VelriTra.douxi.R.string.dx_edit_role)));
            }
            // 0x1c is the ResourceInfo field (0x4), model (0x8) or full invalidation (0x10).
            if ((dirtyFlags & 0x1cL) != 0) {

                    if (viewModel != null) {
                        // read viewModel.getUser()
                        viewModelUser = viewModel.getResourceInfoField();
                    }
                    updateRegistration(2, viewModelUser);


                    if (viewModelUser != null) {
                        // read viewModel.getUser().get()
                        viewModelUserGet = viewModelUser.get();
                    }


                    // A null ResourceInfo leaves thumb, description and name null, and those nulls
                    // are passed on to the avatar and both text views.
                    if (viewModelUserGet != null) {
                        viewModelUserGetAvatarUrl = viewModelUserGet.getThumb();
                        viewModelUserGetDescription = viewModelUserGet.getDescription();
                        viewModelUserGetName = viewModelUserGet.getName();
                    }
            }
            // 0x18 means the model was set or everything was invalidated. Divider size and name
            // watcher are plain getters with no observable, so they refresh only then.
            if ((dirtyFlags & 0x18L) != 0 && viewModel != null) {
                    viewModelDividerSize = viewModel.getDividerSize();
                    viewModelNameWatcher = viewModel.getNameWatcher();
            }
        }
        if ((dirtyFlags & 0x18L) != 0) {
            // The watcher is added without removing any watcher added by an earlier pass.
            this.nameEdit.addTextChangedListener(viewModelNameWatcher);
            // Applies the model's divider size to the role list with a transparent color; the 1
            // and the color come straight from this call.
            BindingAdapters.setDivider(this.actorList, 1, viewModelDividerSize, getColorFromResource(this.actorList, com.VelriTra.douxi.R.color.transparent));
        }
        if ((dirtyFlags & 0x1cL) != 0) {
            // The same default user drawable is passed as both drawable arguments.
            BindingAdapters.loadBitmapUrl(this.avatarImage, viewModelUserGetAvatarUrl, getDrawableFromResource(this.avatarImage, com.VelriTra.douxi.R.drawable.dx_bg_user_def), getDrawableFromResource(this.avatarImage, com.VelriTra.douxi.R.drawable.dx_bg_user_def));
            TextViewBindingAdapter.setText(this.descText, viewModelUserGetDescription);
            TextViewBindingAdapter.setText(this.nameText, viewModelUserGetName);
        }
        if ((dirtyFlags & 0x19L) != 0) {
            BindingAdapters.bindRecyclerItems(this.actorList, viewModelOptions);
        }
        // Bit 0x10 is set only by invalidateAll, so the list orientation is applied once per full
        // invalidation and not on later changes.
        if ((dirtyFlags & 0x10L) != 0) {
            BindingAdapters.setOrientation(this.actorList, 0);
        }
        if ((dirtyFlags & 0x1aL) != 0) {
            TextViewBindingAdapter.setText(this.titleText, titleString);
            TextViewBindingAdapter.setText(this.actorActionText, actorActionString);
        }
    }

    @NonNull
    public static RoleCreateBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Each overload without a component falls through to DataBindingUtil's default component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static RoleCreateBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // Inflation goes through DataBindingUtil, which builds this binding for the
        // dx_act_role_create layout.
        return (RoleCreateBinding) DataBindingUtil.inflate(inflater, com.VelriTra.douxi.R.layout.dx_act_role_create, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static RoleCreateBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static RoleCreateBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent and then routes through bind, so the root tag is checked.
        return bind(inflater.inflate(com.VelriTra.douxi.R.layout.dx_act_role_create, null, false), bindingComponent);
    }

    @NonNull
    public static RoleCreateBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static RoleCreateBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The root must carry the tag layout/dx_act_role_create_0. Any other view, including one
        // with no tag, throws instead of being bound with the wrong slot layout.
        if (!"layout/dx_act_role_create_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new RoleCreateBinding(bindingComponent, view);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.getOptions()
        flag 1 (0x2L): viewModel.getCreateMode()
        flag 2 (0x4L): viewModel.getUser()
        flag 3 (0x8L): viewModel
        flag 4 (0x10L): null
        flag 5 (0x20L), flag 7 (0x80L): viewModel.getCreateMode().get() is false
        flag 6 (0x40L), flag 8 (0x100L): viewModel.getCreateMode().get() is true
    flag mapping end*/
}
