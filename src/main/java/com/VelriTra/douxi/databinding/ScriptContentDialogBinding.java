/*
 * Binds one script line: a ScriptDialog supplies role and content text, and its type decides the
 * text colours of both. Unlike the other row bindings here, the dialog is observed: setDialog
 * registers it in slot 0, so a whole-object change it reports sets bit 0x1 through onFieldChange
 * and leads to a rebind. executeBindings copies and clears mDirtyFlags under the lock, reads the
 * dialog once, and writes both text views when the dialog changed or everything was invalidated.
 * The static inflate and bind methods check the layout tag before building an instance.
 */
package com.VelriTra.douxi.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.VelriTra.douxi.R;
import com.VelriTra.douxi.core.work.script.ScriptDialog;

public class ScriptContentDialogBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    private final android.widget.LinearLayout llRoot;
    @NonNull
    public final android.widget.TextView tvContent;
    @NonNull
    public final android.widget.TextView tvRole;
    // variables
    @Nullable
    private ScriptDialog dialog;

    public ScriptContentDialogBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The third argument reserves one observed-field slot, used as slot 0 for the dialog.
        super(bindingComponent, root, 1);
        // Index 0 is the root LinearLayout, 1 the role text and 2 the content text.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.tvContent = (android.widget.TextView) bindings[2];
        this.tvContent.setTag(null);
        this.llRoot = (android.widget.LinearLayout) bindings[0];
        this.llRoot.setTag(null);
        this.tvRole = (android.widget.TextView) bindings[1];
        this.tvRole.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
                // Bit 0x2 is the full-refresh bit; with the dialog bit 0x1 it forms the 0x3 mask
                // used in executeBindings.
                mDirtyFlags = 0x2L;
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
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only id 57 belongs to this layout; any other id returns false.
        if (57 == variableId) {
            setDialog((ScriptDialog) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setDialog(@Nullable ScriptDialog dialog) {
        // Registration comes before the field is stored, switching observation from any previous
        // dialog to this one.
        updateRegistration(0, dialog);
        this.dialog = dialog;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(57);
        super.requestRebind();
    }
    @Nullable
    public ScriptDialog getDialog() {
        return dialog;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the only registered slot; any other slot returns false and causes no rebind.
        switch (localFieldId) {
            case 0 :
                return onDialogChanged((ScriptDialog) object, fieldId);
        }
        return false;
    }
    private boolean onDialogChanged(ScriptDialog object, int fieldId) {
        switch (fieldId) {
            // Only fieldId 0 marks the dialog dirty; any other id reported by the dialog returns
            // false, so single-property notices do not refresh these views.
            case 0: {
                synchronized(this) {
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
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ScriptDialog dialog = this.dialog;
        java.lang.String dialogRole = null;
        int contentColor = 0;
        java.lang.String dialogContent;
        int roleColor;

        if ((dirtyFlags & 0x3L) != 0) {
                // read DialogType.ASIDE.ordinal()
                int asideOrdinal = com.VelriTra.douxi.core.work.script.DialogType.ASIDE.ordinal();
                // Registering again inside the pass keeps slot 0 pointing at the dialog actually
                // being shown.
                updateRegistration(0, dialog);
                int dialogType;
                        // A null dialog gives null role and content and type 0, which then goes
                        // through the same ordinal comparison as any other type.
                        if (dialog != null) {
                            // read dialog.type
                            dialogType = dialog.getType();
                            // read dialog.role
                            dialogRole = dialog.getRole();
                            // read dialog.content
                            dialogContent = dialog.getContent();
                        }
                        else {
                            dialogContent = null;
                            dialogRole = null;
                            dialogType = 0;
                        }

                // read (dialog.type) == (DialogType.ASIDE.ordinal())
                boolean isAside = dialogType == asideOrdinal;

            if((dirtyFlags & 0x3L) != 0) {
                if(isAside) {
                        // Marks only in the local copy which colour branch applies.
                        dirtyFlags |= 0x8L;
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x4L;
                        dirtyFlags |= 0x10L;
                }
            }

            // Example: an aside line gets yf_fc04 for both role and content; any other type gets
            // black for the role and yf_fc02 for the content.
            if (isAside) {
                roleColor = getColorFromResource(tvRole, R.color.yf_fc04);
                contentColor = getColorFromResource(tvContent, R.color.yf_fc04);
            }
            else {
                roleColor = getColorFromResource(tvRole, R.color.black);
                contentColor = getColorFromResource(tvContent, R.color.yf_fc02);
            }
        }
        else {
            // Not written to views on this path, since the writes below are guarded by the same
            // 0x3 test.
            dialogContent = null;
            roleColor = 0;
        }
        if ((dirtyFlags & 0x3L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvContent, dialogContent);
            this.tvContent.setTextColor(contentColor);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvRole, dialogRole);
            this.tvRole.setTextColor(roleColor);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    @NonNull
    public static ScriptContentDialogBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ScriptContentDialogBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil.<ScriptContentDialogBinding>inflate(inflater, com.VelriTra.douxi.R.layout.dx_item_script_content_dialog, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ScriptContentDialogBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ScriptContentDialogBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(com.VelriTra.douxi.R.layout.dx_item_script_content_dialog, null, false), bindingComponent);
    }
    @NonNull
    public static ScriptContentDialogBinding bind(@NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ScriptContentDialogBinding bind(@NonNull android.view.View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Only a view tagged as the root of dx_item_script_content_dialog passes; anything else
        // throws before a binding is built.
        if (!"layout/dx_item_script_content_dialog_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ScriptContentDialogBinding(bindingComponent, view);
    }
}
