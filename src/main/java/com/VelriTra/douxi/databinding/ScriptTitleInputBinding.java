/*
 * Connects the dx_frag_script_title_input layout to a KeyBoardTipsFragmentViewModel: a boolean
 * observable from the model hides or shows the hint text, and a click on the clear icon calls the
 * model's dismiss. Changes are recorded as bits in dirtyFlags and applied in executeBindings: 0x1
 * for the observed flag, 0x2 for a replaced model, and 0x4 for a full rebind. The input EditText
 * is only looked up by id and carries no binding. Instances come from the static inflate or bind
 * methods, which check the root tag.
 */
package com.VelriTra.douxi.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ObservableField;
import android.databinding.ViewDataBinding;
import android.databinding.generated.callback.OnClickListener;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.VelriTra.douxi.R;
import com.VelriTra.douxi.ui.work.model.KeyBoardTipsFragmentViewModel;

public class ScriptTitleInputBinding extends ViewDataBinding implements OnClickListener.Listener {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Only the EditText is found by id. It takes slot 3, after the root and the two tagged views.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.input, 3);
    }

    // views
    @NonNull
    public final ImageView clearIcon;
    @NonNull
    public final TextView hintText;
    @NonNull
    public final EditText inputEditText;
    // variables
    @Nullable
    private KeyBoardTipsFragmentViewModel viewModel;
    // onClick
    @Nullable
    private final View.OnClickListener clickListener;
    @NonNull
    private final RelativeLayout rootLayout;
    // internal
    private long dirtyFlags = -1;

    public ScriptTitleInputBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View view) {
        // One observable slot, id 0, which holds the hint flag.
        super(bindingComponent, view, 1);
        // Fills 4 slots: the root at 0, the hint text at 1, the clear icon at 2, and the id-only
        // input at 3.
        final Object[] bindings = mapBindings(bindingComponent, view, 4, sIncludes, sViewsWithIds);
        this.clearIcon = (ImageView) bindings[2];
        this.clearIcon.setTag(null);
        this.hintText = (TextView) bindings[1];
        this.hintText.setTag(null);
        this.inputEditText = (EditText) bindings[3];
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(view);
        // listeners
        clickListener = new android.databinding.generated.callback.OnClickListener(this, 1);
        // Sets the full-rebind bit, so the first pass attaches the listener and reads the hint
        // flag even before a model is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Overwrites the flags with 0x4. That bit lies in the 0x7 mask and passes the 0x4
            // check, so every binding is refreshed.
            dirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // 24 matches the id that setViewModel sends to notifyPropertyChanged. Any other id returns
        // false and changes nothing.
        if (24 == variableId) {
            setViewModel((KeyBoardTipsFragmentViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * A null model is accepted: the hint flag then reads false, which leaves the hint visible, and
     * clicks on the clear icon do nothing.
     */
    public void setViewModel(@Nullable KeyBoardTipsFragmentViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(24);
        super.requestRebind();
    }

    @Nullable
    public KeyBoardTipsFragmentViewModel getViewModel() {
        return viewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onHintVisibilityChanged((ObservableField<Boolean>) object, fieldId);
        }
        return false;
    }

    private boolean onHintVisibilityChanged(ObservableField<Boolean> viewModelHintVisibility, int fieldId) {
        // Only fieldId 0 sets bit 0x1. Other ids return false and request nothing.
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    /**
     * Snapshots and clears the flags under the lock, so a change during the pass triggers a new
     * rebind. Any of the three bits (0x7) re-reads the flag, so even a full rebind with no model
     * registers null and shows the hint.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // field declaration
        KeyBoardTipsFragmentViewModel viewModel = this.viewModel;
        ObservableField<Boolean> viewModelHintVisibility = null;
        boolean viewModelHintVisibilityValue = false;
        int hintTextVisibility = 0;
        if ((dirtyFlags & 0x7L) != 0) {
            // read viewModel.hintVisibility
            viewModelHintVisibility = viewModel != null ? viewModel.getVisible() : null;
            // Registering slot 0 moves the watch to this field, or drops it when the field is
            // null, so onHintVisibilityChanged tracks the current model.
            updateRegistration(0, viewModelHintVisibility);
            // safeUnbox maps a null field or a null value to false, which makes the hint VISIBLE.
            // True yields GONE, which also frees the hint's space in the layout.
            viewModelHintVisibilityValue = ViewDataBinding.safeUnbox(viewModelHintVisibility != null ? viewModelHintVisibility.get() : null);
            if ((dirtyFlags & 0x7L) != 0) {
                if (viewModelHintVisibilityValue) {
                    dirtyFlags |= 0x10L;
                } else {
                    dirtyFlags |= 0x8L;
                }
            }
            // read viewModel.hintVisibility.get() ? View.GONE : View.VISIBLE
            hintTextVisibility = viewModelHintVisibilityValue ? View.GONE : View.VISIBLE;
        }
        // The clear icon listener never changes, so it is set only on a full rebind.
        if ((dirtyFlags & 0x4L) != 0) {
            this.clearIcon.setOnClickListener(clickListener);
        }
        if ((dirtyFlags & 0x7L) != 0) {
            this.hintText.setVisibility(hintTextVisibility);
        }
    }

    /**
     * Only one listener exists, so sourceId is ignored. The model is read once, and dismiss runs
     * only when it is non-null.
     */
    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;
        // viewModel
        KeyBoardTipsFragmentViewModel viewModel = this.viewModel;

        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {


            viewModel.dismiss();
        }
    }

    @NonNull
    public static ScriptTitleInputBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * A root with attachToRoot false lets the root supply layout params without adding the view to
     * it.
     */
    @NonNull
    public static ScriptTitleInputBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return DataBindingUtil.<ScriptTitleInputBinding>inflate(inflater, R.layout.dx_frag_script_title_input, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static ScriptTitleInputBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Inflates with no parent, so no container layout params apply, and then binds the view.
     */
    @NonNull
    public static ScriptTitleInputBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.dx_frag_script_title_input, null, false), bindingComponent);
    }

    @NonNull
    public static ScriptTitleInputBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Only a root tagged layout/dx_frag_script_title_input_0 is accepted. Any other tag, null
     * included, throws a RuntimeException before any view is mapped.
     */
    @NonNull
    public static ScriptTitleInputBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        if (!"layout/dx_frag_script_title_input_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ScriptTitleInputBinding(bindingComponent, view);
    }
}
