/*
 * Shows one script dialog line, its role and its content, and colours both texts by whether the
 * line's integer type equals DialogType.ASIDE's ordinal. setDialog stores the dialog and also
 * registers it as an observable in slot 0, so change notifications from the dialog mark it dirty
 * just as the setter does. executeBindings reads type, role and content once, picks colour
 * resources, and writes text and colour to both TextViews whenever the dialog bit 0x1 or the full
 * bit 0x2 is set. The row has no click handling.
 */
package com.VelriTra.douxi.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.VelriTra.douxi.R;
import com.VelriTra.douxi.core.work.script.DialogType;
import com.VelriTra.douxi.core.work.script.ScriptDialog;

public class ItemScriptDialogBinding extends ViewDataBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * All three views carry binding tags, so no id-only lookup table is needed.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    public final TextView contentText;
    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    public final TextView roleText;
    // variables
    @Nullable
    private ScriptDialog dialog;

    /**
     * Bit meanings: 0x1 dialog, 0x2 full rebind.
     */
    private long dirtyFlags = -1;
    public ItemScriptDialogBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The 1 reserves one observable slot, which updateRegistration(0, ...) uses for the
        // dialog.
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.contentText = (TextView) bindings[2];
        this.contentText.setTag(null);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.roleText = (TextView) bindings[1];
        this.roleText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 alone passes the 0x3 masks in executeBindings, so a full invalidation
                // redraws both texts and colours.
                dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 57 is the only variable id this binding accepts. Every other id returns false.
        if (57 == variableId) {
            setDialog((ScriptDialog) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setDialog(@Nullable ScriptDialog Dialog) {
        // Slot 0 is switched to the new dialog before the field is stored, so notifications from a
        // replaced dialog stop reaching onFieldChange.
        updateRegistration(0, Dialog);
        this.dialog = Dialog;
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(57);
        super.requestRebind();
    }
    @Nullable
    public ScriptDialog getDialog() {
        return this.dialog;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Slot 0 is the only registered slot, so any other localFieldId returns false and
                // causes no rebind.
                return onDialogChanged((ScriptDialog) object, fieldId);
        }
        return false;
    }
    private boolean onDialogChanged(ScriptDialog Dialog, int fieldId) {
        switch (fieldId) {
            // Only field id 0 marks the dialog dirty. Any other property id returns false, so
            // changes to individual properties do not redraw the row.
            case 0: {
                synchronized(this) {
                        dirtyFlags |= 0x1L;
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
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        java.lang.String dialogRole = null;
        int roleTextColor = 0;
        java.lang.String dialogContent = null;
        int asideOrdinal = 0;
        int contentTextColor  = 0;
        com.VelriTra.douxi.core.work.script.ScriptDialog dialog = this.dialog;

        // 0x3 combines the dialog bit and the full bit, so either one makes this pass read the
        // dialog and recompute colours.
        if ((dirtyFlags & 0x3L) != 0) {
            boolean dialogTypeEqualsAside = false;
            int dialogType = 0;
            // The type is stored as an int, so it is compared with the enum constant's ordinal
            // rather than with the constant itself.
            asideOrdinal = DialogType.ASIDE.ordinal();
            // Registering again here keeps the observed object the same one whose values are read
            // below.
            updateRegistration(0, dialog);

                // A null dialog leaves role and content null and the type at 0, so the colour
                // choice then depends on comparing 0 with the ordinal.
                if (dialog != null) {
                    // read dialog.type
                    dialogType = dialog.getType();
                    // read dialog.role
                    dialogRole = dialog.getRole();
                    // read dialog.content
                    dialogContent = dialog.getContent();
                }

            dialogTypeEqualsAside = (dialogType) == (asideOrdinal);
            if((dirtyFlags & 0x3L) != 0) {
                if(dialogTypeEqualsAside) {
                        dirtyFlags |= 0x8L;
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x4L;
                        dirtyFlags |= 0x10L;
                }
            }
            // An aside line uses yf_fc04 for both texts. Any other type uses black for the role
            // and yf_fc02 for the content.
            if(dialogTypeEqualsAside) {
                roleTextColor = getColorFromResource(this.roleText, R.color.yf_fc04);
                contentTextColor = getColorFromResource(this.contentText, R.color.yf_fc04);
            } else {
                roleTextColor = getColorFromResource(this.roleText, R.color.black);
                contentTextColor = getColorFromResource(this.contentText, R.color.yf_fc02);
            }
        }

        // Text and colour share the same mask, so a row's colour is always rewritten in the same
        // pass as its text.
        if ((dirtyFlags & 0x3L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.contentText, dialogContent);
            this.contentText.setTextColor(contentTextColor);
        }
        if ((dirtyFlags & 0x3L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.roleText, dialogRole);
            this.roleText.setTextColor(roleTextColor);
        }
    }
    @NonNull
    public static ItemScriptDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemScriptDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (ItemScriptDialogBinding)DataBindingUtil.<ItemScriptDialogBinding>inflate(inflater, R.layout.item_script_dialog, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ItemScriptDialogBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemScriptDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflating without a parent and then calling bind runs the same tag check as binding an
        // existing view.
        return bind(inflater.inflate(R.layout.item_script_dialog, null, false), bindingComponent);
    }
    @NonNull
    public static ItemScriptDialogBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemScriptDialogBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The root tag confirms the view was inflated from item_script_dialog. Anything else
        // raises a RuntimeException.
        if (!"layout/item_script_dialog_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemScriptDialogBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): dialog
        flag 1 (0x2L): null
        flag 2 (0x4L): dialog.type != DialogType.ASIDE.ordinal()
        flag 3 (0x8L): dialog.type == DialogType.ASIDE.ordinal()
        flag 4 (0x10L): dialog.type != DialogType.ASIDE.ordinal()
        flag 5 (0x20L): dialog.type == DialogType.ASIDE.ordinal()
    flag mapping end*/
}
