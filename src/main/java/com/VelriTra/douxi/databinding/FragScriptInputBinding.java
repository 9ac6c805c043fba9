/*
 * Binds a script-input screen's views to a ScriptInputViewModel, so that view-model fields drive
 * visibility, hints, length limits and click actions. Setting the view model, invalidating, or a
 * change to one of five observed fields each sets a bit in dirtyFlags and requests a rebind.
 * executeBindings then takes those bits, reads only the view-model values the bits require, and
 * pushes the results to the views. The tab index works as a mode and decides most of the layout.
 * Clicks come back through _internalCallbackOnClick, which calls submit or refresh2 when a view
 * model is set.
 */
package com.VelriTra.douxi.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ObservableField;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.generated.callback.OnClickListener;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.VelriTra.base.widget.CustomViewPager;
import com.VelriTra.douxi.R;
import com.VelriTra.douxi.core.work.script.ScriptContent;
import com.VelriTra.douxi.ui.base.BindingAdapters;
import com.VelriTra.douxi.ui.base.CallbackTextWatcher;
import com.VelriTra.douxi.ui.work.customview.SelectionChangedEditText;
import com.VelriTra.douxi.ui.work.model.ScriptInputViewModel;

import java.util.List;

/**
 * Serves as the click listener for its own views: each OnClickListener created in the constructor
 * carries a source id and calls back into _internalCallbackOnClick.
 */
public class FragScriptInputBinding extends ViewDataBinding implements OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Lists views that have ids but no bound expressions, mapped to their slots in the bindings
     * array: the send button to 12 and the face container to 13.
     */
    private static final SparseIntArray viewIds = new SparseIntArray();
    /**
     * Bits 0x1 to 0x10 mark observed fields (canEdit, scriptContent, tabIndex, autoSaveEnabled,
     * panelVisible), 0x20 marks a new view model and 0x40 a full invalidate. The bits from 0x80 up
     * are set during executeBindings to record which branch each condition took. The start value
     * of -1 has every bit set, so the first pass updates everything.
     */
    private long dirtyFlags = -1;

    @Nullable
    private ScriptInputViewModel viewModel;
    /**
     * Holds the watcher currently attached to editText, so it can be removed when the view model
     * supplies a different one.
     */
    @Nullable
    private CallbackTextWatcher boundFaceWatcher;

    static {
        viewIds.put(R.id.frag_script_input_ib_send, 12);
        viewIds.put(R.id.frag_script_intput_ll_face, 13);
    }

    @NonNull
    public final ImageView imageView;
    @NonNull
    public final LinearLayout inputLayout;
    @NonNull
    public final RecyclerView roleList;
    @NonNull
    public final TextView actionText;
    @NonNull
    public final TextView hintText;
    @NonNull
    public final TextView counterText;
    @NonNull
    public final SelectionChangedEditText editText;
    @NonNull
    public final CustomViewPager pager;
    @NonNull
    public final ImageButton sendButton;
    @NonNull
    public final ImageButton faceButton;
    @NonNull
    public final LinearLayout faceContainer;
    @NonNull
    private final FrameLayout mask;
    @NonNull
    private final HorizontalScrollView scrollView;
    @NonNull
    private final LinearLayout scriptBar;
    /**
     * Click source 2 leads to submit and source 1 leads to refresh2. Both listeners are attached
     * only on a full invalidate.
     */
    @Nullable
    private final View.OnClickListener imageClickListener;
    @Nullable
    private final View.OnClickListener textClickListener;

    public FragScriptInputBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // 5 is the number of observable slots; they are indexed 0 to 4 in onFieldChange and
        // updateRegistration.
        super(bindingComponent, root, 5);
        // Finds the 14 views of the layout by their binding index; the bound views at indexes 0 to
        // 11 have their tags cleared below.
        final Object[] bindings = mapBindings(bindingComponent, root, 14, sIncludes, viewIds);
        this.editText = (SelectionChangedEditText) bindings[8];
        this.editText.setTag(null);
        this.sendButton = (ImageButton) bindings[12];
        this.faceButton = (ImageButton) bindings[9];
        this.faceButton.setTag(null);
        this.imageView = (ImageView) bindings[5];
        this.imageView.setTag(null);
        this.inputLayout = (LinearLayout) bindings[2];
        this.inputLayout.setTag(null);
        this.roleList = (RecyclerView) bindings[4];
        this.roleList.setTag(null);
        this.actionText = (TextView) bindings[3];
        this.actionText.setTag(null);
        this.hintText = (TextView) bindings[6];
        this.hintText.setTag(null);
        this.counterText = (TextView) bindings[7];
        this.counterText.setTag(null);
        this.pager = (CustomViewPager) bindings[10];
        this.pager.setTag(null);
        this.faceContainer = (LinearLayout) bindings[13];
        this.scriptBar = (LinearLayout) bindings[0];
        this.scriptBar.setTag(null);
        this.mask = (FrameLayout) bindings[1];
        this.mask.setTag(null);
        this.scrollView = (HorizontalScrollView) bindings[11];
        this.scrollView.setTag(null);
        setRootTag(root);
        // listeners
        imageClickListener = new OnClickListener(this, 2);
        textClickListener = new OnClickListener(this, 1);
        // Sets the invalidate bit, so the first rebind binds every view.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x40 is included in every mask executeBindings tests, so this forces all views to
            // update, including the click listeners and orientation that are set only under 0x40.
            dirtyFlags = 0x40L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // 58 is the id of the viewModel variable. For any other id the method returns false, so
        // the caller knows this binding did not take the variable.
        if (58 == variableId) {
            setViewModel((ScriptInputViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setViewModel(@Nullable ScriptInputViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            // 0x20 is part of every mask that reads from the view model, so a new view model
            // re-reads all of its fields.
            dirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(58);
        super.requestRebind();
    }

    @Nullable
    public ScriptInputViewModel getViewModel() {
        return viewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot passed to updateRegistration: 0 canEdit, 1 scriptContent, 2
        // tabIndex, 3 autoSaveEnabled, 4 panelVisible. The method returns false for an unknown
        // slot.
        switch (localFieldId) {
            case 0:
                return onEnabledChanged((ObservableField<Boolean>) object, fieldId);
            case 1:
                return onContentChanged((ScriptContent) object, fieldId);
            case 2:
                return onModeChanged((ObservableField<Integer>) object, fieldId);
            case 3:
                return onHintVisibleChanged((ObservableField<Boolean>) object, fieldId);
            case 4:
                return onLoadingChanged((ObservableField<Boolean>) object, fieldId);
        }
        return false;
    }

    private boolean onEnabledChanged(ObservableField<Boolean> enabled, int fieldId) {
        // fieldId 0 means the whole observable changed. Changes to a single property are ignored
        // and do not schedule a rebind.
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onContentChanged(ScriptContent content, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    private boolean onModeChanged(ObservableField<Integer> mode, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    private boolean onHintVisibleChanged(ObservableField<Boolean> hintVisible, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    private boolean onLoadingChanged(ObservableField<Boolean> loading, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Takes and clears the flags under the lock, so a change that arrives while bindings
            // run sets fresh bits and causes a new pass.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        final ScriptInputViewModel viewModel = this.viewModel;
        ObservableField<Integer> mode;
        Integer modeBoxed;
        int modeValue;
        boolean isRecap;
        boolean isPlace;
        int counterVisibility;
        int faceButtonVisibility;
        int hintVisibility;
        int roleListVisibility;
        int maskVisibility;
        int panelVisibility;
        int dividerSize;
        CallbackTextWatcher faceWatcher;
        List<String> roles;
        // the higher dirty bits mark which conditional expressions have to be evaluated
        if ((dirtyFlags & 0x7fL) != 0) {
            // 0x62 means scriptContent, the view model or a full invalidate changed. The content
            // is re-registered, so later content changes set bit 0x2.
            if ((dirtyFlags & 0x62L) != 0) {
                final ScriptContent scriptContent = viewModel != null ? viewModel.getScriptContent() : null;
                updateRegistration(1, scriptContent);
                roles = scriptContent != null ? scriptContent.getRoles() : null;
                // A null or empty role list counts as no roles. For example, 0 roles hides
                // roleList (GONE) and 2 roles shows it.
                final boolean hasRoles = (roles != null ? roles.size() : 0) > 0;
                dirtyFlags = hasRoles ? dirtyFlags | 0x100L : dirtyFlags | 0x80L;
                roleListVisibility = hasRoles ? View.VISIBLE : View.GONE;
            } else {
                roles = null;
                roleListVisibility = 0;
            }
            if ((dirtyFlags & 0x65L) != 0) {
                // The tab index acts as the input mode: 0 normal, 2 aside, 3 recap and 4 place. A
                // null field or value unboxes to 0, which is normal mode.
                mode = viewModel != null ? viewModel.getTabIndex() : null;
                updateRegistration(2, mode);
                modeBoxed = mode != null ? mode.get() : null;
                modeValue = ViewDataBinding.safeUnbox(modeBoxed);
                if ((dirtyFlags & 0x64L) != 0) {
                    isRecap = modeValue == 3;
                    final boolean isNormal = modeValue == 0;
                    if ((dirtyFlags & 0x800000L) != 0) {
                        dirtyFlags = isRecap ? dirtyFlags | 0x4000000L : dirtyFlags | 0x2000000L;
                    }
                    if ((dirtyFlags & 0x64L) != 0) {
                        dirtyFlags = isRecap ? dirtyFlags | 0x40000000L : dirtyFlags | 0x20000000L;
                    }
                    if ((dirtyFlags & 0x80000L) != 0) {
                        dirtyFlags = isRecap ? dirtyFlags | 0x100000000L : dirtyFlags | 0x80000000L;
                    }
                    if ((dirtyFlags & 0x64L) != 0) {
                        dirtyFlags = isNormal ? dirtyFlags | 0x400000000L : dirtyFlags | 0x200000000L;
                    }
                    // For example, mode 3 shows the counter and hides the face button, and mode 0
                    // shows the face button and hides the counter.
                    counterVisibility = isRecap ? View.VISIBLE : View.GONE;
                    faceButtonVisibility = isNormal ? View.VISIBLE : View.GONE;
                } else {
                    isRecap = false;
                    faceButtonVisibility = 0;
                    counterVisibility = 0;
                }
                // Place mode sets 0x400, 0x100000 and 0x400000, while any other mode sets 0x200,
                // 0x80000 and 0x200000. The later maxLength and hint steps check these bits
                // instead of comparing the mode again.
                isPlace = modeValue == 4;
                if ((dirtyFlags & 0x64L) != 0) {
                    if (isPlace) {
                        dirtyFlags = dirtyFlags | 0x400L | 0x100000L | 0x400000L;
                    } else {
                        dirtyFlags = dirtyFlags | 0x200L | 0x80000L | 0x200000L;
                    }
                }
                if ((dirtyFlags & 0x65L) != 0) {
                    dirtyFlags = isPlace ? dirtyFlags | 0x1000000L : dirtyFlags | 0x800000L;
                }
                // hintText is visible only in place mode (4) and gone in every other mode.
                if ((dirtyFlags & 0x64L) != 0 && !isPlace) {
                    hintVisibility = View.GONE;
                } else {
                    hintVisibility = View.VISIBLE;
                }
            } else {
                modeValue = 0;
                mode = null;
                isPlace = false;
                modeBoxed = null;
                isRecap = false;
                faceButtonVisibility = 0;
                counterVisibility = 0;
                hintVisibility = 0;
            }
            if ((dirtyFlags & 0x68L) != 0) {
                final ObservableField<Boolean> hintVisible = viewModel != null ? viewModel.getAutoSaveEnabled() : null;
                updateRegistration(3, hintVisible);
                // autoSaveEnabled is read into hintVisibility1. A null field or value counts as
                // false, which shows the mask.
                final boolean hintVisibility1 = ViewDataBinding.safeUnbox(hintVisible != null ? hintVisible.get() : null);
                maskVisibility = hintVisibility1 ? View.GONE : View.VISIBLE;
                dirtyFlags = hintVisibility1 ? dirtyFlags | 0x10000L : dirtyFlags | 0x8000L;
            } else {
                maskVisibility = 0;
            }
            // The face watcher and face size are read only when the view model itself changes or
            // on a full invalidate, not when an observed field changes.
            if ((dirtyFlags & 0x60L) != 0 && viewModel != null) {
                faceWatcher = viewModel.getFaceWatcher();
                dividerSize = viewModel.getFaceSizePx();
            } else {
                faceWatcher = null;
                dividerSize = 0;
            }
            if ((dirtyFlags & 0x70L) != 0) {
                final ObservableField<Boolean> panelVisible = viewModel != null ? viewModel.getPanelVisible() : null;
                updateRegistration(4, panelVisible);
                // One value controls both the pager and the horizontal scroll view. A null value
                // counts as false and hides both.
                final boolean panelShown = ViewDataBinding.safeUnbox(panelVisible != null ? panelVisible.get() : null);
                dirtyFlags = panelShown ? dirtyFlags | 0x10000000L : dirtyFlags | 0x8000000L;
                panelVisibility = panelShown ? View.VISIBLE : View.GONE;
            } else {
                panelVisibility = 0;
            }
        } else {
            dividerSize = 0;
            modeValue = 0;
            mode = null;
            counterVisibility = 0;
            faceButtonVisibility = 0;
            faceWatcher = null;
            modeBoxed = null;
            isPlace = false;
            hintVisibility = 0;
            isRecap = false;
            roleListVisibility = 0;
            roles = null;
            panelVisibility = 0;
            maskVisibility = 0;
        }
        int maxLength;
        // 0x880200 includes only not-place branch bits, so this block runs only outside place
        // mode. It re-reads the tab index and registers it again.
        if ((dirtyFlags & 0x880200L) != 0) {
            if (viewModel != null) {
                mode = viewModel.getTabIndex();
            }
            updateRegistration(2, mode);
            modeValue = ViewDataBinding.safeUnbox(mode != null ? mode.get() : modeBoxed);
            isRecap = modeValue == 3;
            if ((dirtyFlags & 0x800000L) != 0) {
                dirtyFlags = isRecap ? dirtyFlags | 0x4000000L : dirtyFlags | 0x2000000L;
            }
            if ((dirtyFlags & 0x64L) != 0) {
                dirtyFlags = isRecap ? dirtyFlags | 0x40000000L : dirtyFlags | 0x20000000L;
            }
            if ((dirtyFlags & 0x80000L) != 0) {
                dirtyFlags = isRecap ? dirtyFlags | 0x100000000L : dirtyFlags | 0x80000000L;
            }
            // Limit traced by mode: recap (3) gives 25, other non-place modes give 50, and place
            // (4) gets 10 from the next block.
            maxLength = (dirtyFlags & 0x80000L) != 0 ? (isRecap ? 25 : 50) : 0;
        } else {
            maxLength = 0;
        }
        final int inputVisibility;
        if ((dirtyFlags & 0x64L) != 0) {
            // Place and recap modes hide the whole input layout. For example, mode 3 gives GONE
            // and mode 0 gives VISIBLE.
            final boolean hideInput = isPlace || isRecap;
            if (isPlace) {
                maxLength = 10;
            }
            dirtyFlags = hideInput ? dirtyFlags | 0x40000L : dirtyFlags | 0x20000L;
            inputVisibility = hideInput ? View.GONE : View.VISIBLE;
        } else {
            inputVisibility = 0;
            maxLength = 0;
        }
        final boolean isAside;
        if ((dirtyFlags & 0x2000000L) != 0) {
            // The aside check runs only when the mode is neither place nor recap, which is when
            // bit 0x2000000 was set above.
            isAside = modeValue == 2;
            dirtyFlags = isAside ? dirtyFlags | 0x1000L : dirtyFlags | 0x800L;
        } else {
            isAside = false;
        }
        final String roleHint;
        // Only in modes other than aside is canEdit read and registered. Its value chooses between
        // the two role input hints, and a null value picks the second hint.
        if ((dirtyFlags & 0x800L) != 0) {
            final ObservableField<Boolean> enabled = viewModel != null ? viewModel.getCanEdit() : null;
            updateRegistration(0, enabled);
            final boolean enabledValue = ViewDataBinding.safeUnbox(enabled != null ? enabled.get() : null);
            dirtyFlags = enabledValue ? dirtyFlags | 0x4000L : dirtyFlags | 0x2000L;
            if (enabledValue) {
                roleHint = editText.getResources().getString(R.string.dx_role_dialog_input_hint1);
            } else {
                roleHint = editText.getResources().getString(R.string.dx_role_dialog_input_hint2);
            }
        } else {
            roleHint = null;
        }
        String editHint;
        // The hint is resolved in steps that can override each other: aside or role hint, then
        // recap, then place. Traced by mode: 2 gives the aside hint, 3 the recap hint, 4 the place
        // hint, and 0 with canEdit true gives the first role hint.
        if ((dirtyFlags & 0x2000000L) != 0) {
            editHint = isAside ? editText.getResources().getString(R.string.dx_aside_dialog_input_hint) : roleHint;
        } else {
            editHint = null;
        }
        if ((dirtyFlags & 0x800000L) != 0) {
            if (isRecap) {
                editHint = editText.getResources().getString(R.string.dx_recap_input_hint);
            }
        } else {
            editHint = null;
        }
        if ((dirtyFlags & 0x65L) != 0) {
            if (isPlace) {
                editHint = editText.getResources().getString(R.string.dx_script_input_place_hint);
            }
        } else {
            editHint = null;
        }
        if ((dirtyFlags & 0x65L) != 0) {
            editText.setHint(editHint);
        }
        if ((dirtyFlags & 0x64L) != 0) {
            // The limit, face button, input layout, hint text and counter all depend only on the
            // mode, so they update together when the mode changes.
            TextViewBindingAdapter.setMaxLength(editText, maxLength);
            faceButton.setVisibility(faceButtonVisibility);
            inputLayout.setVisibility(inputVisibility);
            hintText.setVisibility(hintVisibility);
            counterText.setVisibility(counterVisibility);
        }
        if ((dirtyFlags & 0x60L) != 0) {
            // The previous watcher is removed before the new one is added, so a changed view model
            // does not leave old watchers on editText. A null watcher leaves none attached.
            if (boundFaceWatcher != null) {
                editText.removeTextChangedListener(boundFaceWatcher);
            }
            boundFaceWatcher = faceWatcher;
            if (faceWatcher != null) {
                editText.addTextChangedListener(faceWatcher);
            }
            // The divider size is the view model's face size in pixels, drawn with the transparent
            // colour; with no view model the size is 0.
            BindingAdapters.setDivider(roleList, 1, dividerSize, getColorFromResource(roleList, R.color.transparent));
        }
        // Runs only on a full invalidate: click listeners and the roleList orientation are set
        // once per invalidate, not per field change.
        if ((dirtyFlags & 0x40L) != 0) {
            imageView.setOnClickListener(imageClickListener);
            BindingAdapters.setOrientation(roleList, 0);
            actionText.setOnClickListener(textClickListener);
        }
        if ((dirtyFlags & 0x62L) != 0) {
            roleList.setVisibility(roleListVisibility);
            // Passes the role list to the list adapter; it is null when there is no view model or
            // no content.
            BindingAdapters.bindRecyclerItems(roleList, roles);
        }
        if ((dirtyFlags & 0x70L) != 0) {
            pager.setVisibility(panelVisibility);
            scrollView.setVisibility(panelVisibility);
        }
        if ((dirtyFlags & 0x68L) != 0) {
            mask.setVisibility(maskVisibility);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        switch (sourceId) {
            // Text click. When no view model is set, the click is ignored.
            case 1: {
                // viewModel
                ScriptInputViewModel viewModel = this.viewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {



                    viewModel.refresh2();
                }
                break;
            }
            // Image click. When no view model is set, the click is ignored.
            case 2: {
                // viewModel
                ScriptInputViewModel viewModel = this.viewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {



                    viewModel.submit();
                }
                break;
            }
        }
    }

    @NonNull
    public static FragScriptInputBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragScriptInputBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil.<FragScriptInputBinding>inflate(inflater, R.layout.frag_script_input, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static FragScriptInputBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragScriptInputBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflates without a parent and then goes through bind, so the same tag check applies.
        return bind(inflater.inflate(R.layout.frag_script_input, null, false), bindingComponent);
    }

    @NonNull
    public static FragScriptInputBinding bind(@NonNull android.view.View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragScriptInputBinding bind(@NonNull android.view.View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // The root view's tag must match this layout's tag; any other view is rejected with a
        // RuntimeException instead of being bound with the wrong view types.
        if (!"layout/frag_script_input_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragScriptInputBinding(bindingComponent, view);
    }

}
