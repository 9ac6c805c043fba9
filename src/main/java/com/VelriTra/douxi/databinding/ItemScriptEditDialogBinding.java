/*
 * Binds an editable script dialog row held in a SwipeItemLayout. Role and content text, the role
 * colour, and whether the edit and delete icons show all follow the dialog's integer type, and
 * four clickable views pass taps to a list adapter. The dialog, adapter and position setters set
 * bits 0x1, 0x2 and 0x4. The dialog is also observed in slot 0, so its own change notifications
 * set 0x1. executeBindings updates text, colour and icons when 0x1 or the full bit 0x8 is set, and
 * attaches the four listeners only under 0x8. Each listener carries a source id that
 * _internalCallbackOnClick uses to pick its case.
 */
package com.VelriTra.douxi.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.generated.callback.OnClickListener;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.VelriTra.douxi.R;
import com.VelriTra.douxi.core.work.script.ScriptDialog;
import com.VelriTra.douxi.ui.base.BindRecyclerViewAdapter;
import com.VelriTra.douxi.ui.work.customview.SwipeItemLayout;

public class ItemScriptEditDialogBinding extends ViewDataBinding implements OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    public final ImageView editIcon;
    @NonNull
    public final ImageView deleteIcon;
    @NonNull
    public final TextView contentText;
    @NonNull
    public final Button actionButton;
    @NonNull
    public final RelativeLayout itemLayout;
    @NonNull
    private final SwipeItemLayout swipeLayout;
    @NonNull
    public final ImageButton moreButton;
    @NonNull
    public final TextView roleText;
    // variables
    @Nullable
    private BindRecyclerViewAdapter adapter;
    @Nullable
    private ScriptDialog dialog;
    @Nullable
    private Integer position;
    // listeners
    @Nullable
    private final View.OnClickListener rowClickListener;
    @Nullable
    private final View.OnClickListener buttonClickListener;
    @Nullable
    private final View.OnClickListener moreClickListener;
    @Nullable
    private final View.OnClickListener deleteClickListener;

    /**
     * Bit meanings: 0x1 dialog, 0x2 adapter, 0x4 position, 0x8 full rebind. The constructor
     * replaces this starting value with 0x8.
     */
    private long dirtyFlags = -1;
    public ItemScriptEditDialogBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // One observable slot is reserved, for the dialog registered by setDialog.
        super(bindingComponent, root, 1);
        // Slots come from the views' binding tags: 0 swipe layout, 1 edit icon, 2 delete icon, 3
        // item layout, 4 role text, 5 more button, 6 content text, 7 action button. Each tag is
        // cleared once its view is captured.
        final Object[] bindings = mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds);
        this.editIcon = (ImageView) bindings[1];
        this.editIcon.setTag(null);
        this.deleteIcon = (ImageView) bindings[2];
        this.deleteIcon.setTag(null);
        this.contentText = (TextView) bindings[6];
        this.contentText.setTag(null);
        this.actionButton = (Button) bindings[7];
        this.actionButton.setTag(null);
        this.itemLayout = (RelativeLayout) bindings[3];
        this.itemLayout.setTag(null);
        this.swipeLayout = (SwipeItemLayout) bindings[0];
        this.swipeLayout.setTag(null);
        this.moreButton = (ImageButton) bindings[5];
        this.moreButton.setTag(null);
        this.roleText = (TextView) bindings[4];
        this.roleText.setTag(null);
        setRootTag(root);
        // listeners
        this.rowClickListener = new OnClickListener(this, 2);
        this.buttonClickListener = new OnClickListener(this, 4);
        this.moreClickListener = new OnClickListener(this, 3);
        this.deleteClickListener = new OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // The bits are assigned rather than ORed, which drops pending setter bits. 0x8
                // already passes both masks in executeBindings, so every view is redrawn and every
                // listener is attached.
                dirtyFlags = 0x8L;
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
        // The ids map to setters: 4 adapter, 57 dialog, 36 position. Any other id returns false.
        if (4 == variableId) {
            setAdapter((BindRecyclerViewAdapter) variable);
        }
        else if (57 == variableId) {
            setDialog((ScriptDialog) variable);
        }
        else if (36 == variableId) {
            setPosition((Integer) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * The adapter is read only when a tap arrives, so bit 0x2 matches no mask in executeBindings
     * and no view is redrawn for it.
     */
    public void setAdapter(@Nullable BindRecyclerViewAdapter Adapter) {
        this.adapter = Adapter;
        synchronized(this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }
    @Nullable
    public BindRecyclerViewAdapter getAdapter() {
        return this.adapter;
    }
    public void setDialog(@Nullable ScriptDialog Dialog) {
        // The observed object in slot 0 is switched first, so notifications from a replaced dialog
        // no longer mark this row dirty.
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
    /**
     * Like the adapter, the position is only read at tap time, so bit 0x4 updates no view.
     */
    public void setPosition(@Nullable Integer Position) {
        this.position = Position;
        synchronized(this) {
            dirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(36);
        super.requestRebind();
    }
    @Nullable
    public Integer getPosition() {
        return this.position;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Slot 0 is the only registered slot, so any other localFieldId returns false.
                return onDialogChanged((ScriptDialog) object, fieldId);
        }
        return false;
    }
    private boolean onDialogChanged(ScriptDialog Dialog, int fieldId) {
        switch (fieldId) {
            // Only field id 0 marks the dialog dirty. Any other property id returns false and does
            // not cause a redraw.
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
            // The flags are taken and cleared under the lock, so changes made during this pass set
            // new bits for the following one.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        java.lang.String dialogContent = null;
        com.VelriTra.douxi.ui.base.BindRecyclerViewAdapter adapter = this.adapter;
        int roleTextColor = 0;
        int editIconVisibility = 0;
        int deleteIconVisibility = 0;
        java.lang.String dialogRole = null;
        com.VelriTra.douxi.core.work.script.ScriptDialog dialog = this.dialog;
        java.lang.Integer position = this.position;

        // 0x9 combines the dialog bit and the full bit. For example, after only setPosition the
        // flags are 0x4, and 0x4 & 0x9 is 0, so nothing here runs.
        if ((dirtyFlags & 0x9L) != 0) {
                int dialogType = 0;

                // A null dialog leaves role and content null and the type at 0. By the rules
                // below, the delete icon then shows, the edit icon is hidden and the role uses
                // yf_fc08.
                if (dialog != null) {
                    // read dialog.type
                    dialogType = dialog.getType();
                    // read dialog.role
                    dialogRole = dialog.getRole();
                    // read dialog.content
                    dialogContent = dialog.getContent();
                }

                // Type 0 shows the delete icon. Type 2 shows the edit icon and colours the role
                // yf_fc03. Any other type, for example 1, hides both icons and uses yf_fc08.
                boolean dialogTypeEquals0 = (dialogType) == (0);
                boolean dialogTypeEquals2 = (dialogType) == (2);
                if((dirtyFlags & 0x9L) != 0) {
                    if(dialogTypeEquals0) {
                            dirtyFlags |= 0x20L;
                    }
                    else {
                            dirtyFlags |= 0x10L;
                    }
                }
                if((dirtyFlags & 0x9L) != 0) {
                    if(dialogTypeEquals2) {
                            dirtyFlags |= 0x80L;
                            dirtyFlags |= 0x200L;
                    }
                    else {
                            dirtyFlags |= 0x40L;
                            dirtyFlags |= 0x100L;
                    }
                }
                // 0 is View.VISIBLE, 8 is View.GONE
                deleteIconVisibility = ((dialogTypeEquals0) ? (0) : (8));
                roleTextColor = ((dialogTypeEquals2) ? (getColorFromResource(this.roleText, R.color.yf_fc03)) : (getColorFromResource(this.roleText, R.color.yf_fc08)));
                editIconVisibility = ((dialogTypeEquals2) ? (0) : (8));
        }
        // All five view writes share one mask, so icons, texts and role colour always change
        // together from the same dialog snapshot.
        if ((dirtyFlags & 0x9L) != 0) {
            this.editIcon.setVisibility(editIconVisibility);
            this.deleteIcon.setVisibility(deleteIconVisibility);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.contentText, dialogContent);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.roleText, dialogRole);
            this.roleText.setTextColor(roleTextColor);
        }
        // Listeners are attached only on a full rebind. They need no reattaching when the adapter,
        // dialog or position changes, because each tap reads the fields afresh.
        if ((dirtyFlags & 0x8L) != 0) {
                this.deleteIcon.setOnClickListener(deleteClickListener);
                this.actionButton.setOnClickListener(buttonClickListener);
                this.itemLayout.setOnClickListener(rowClickListener);
                this.moreButton.setOnClickListener(moreClickListener);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View view) {
        switch(sourceId) {
            // Source 1 is the delete icon. Like every case, it does nothing when no adapter is
            // set.
            case 1: {
                com.VelriTra.douxi.ui.base.BindRecyclerViewAdapter adapter = this.adapter;
                boolean adapterNotNull = false;
                com.VelriTra.douxi.core.work.script.ScriptDialog dialog = this.dialog;
                java.lang.Integer position = this.position;

                adapterNotNull = (adapter) != (null);
                if (adapterNotNull) {

                    // Unlike the other cases, this one passes the position as the Integer field
                    // rather than calling intValue on it.
                    adapter.dispatchItemClick(view, position, dialog);
                }
                break;
            }
            // Source 2 is the item layout. When an adapter is set, the position must be set too,
            // because it is unboxed here.
            case 2: {
                com.VelriTra.douxi.core.work.script.ScriptDialog dialog = this.dialog;
                boolean adapterNotNull = false;
                java.lang.Integer position = this.position;
                com.VelriTra.douxi.ui.base.BindRecyclerViewAdapter adapter = this.adapter;

                adapterNotNull = (adapter) != (null);
                if (adapterNotNull) {

                    adapter.dispatchItemClick(view, position.intValue(), dialog);
                }
                break;
            }
            // Source 3 is the more button. It uses the same adapter call and the same non-null
            // position requirement as the item layout.
            case 3: {
                com.VelriTra.douxi.core.work.script.ScriptDialog dialog = this.dialog;
                com.VelriTra.douxi.ui.base.BindRecyclerViewAdapter adapter = this.adapter;
                boolean adapterNotNull = false;
                java.lang.Integer position = this.position;

                adapterNotNull = (adapter) != (null);
                if (adapterNotNull) {

                    adapter.dispatchItemClick(view, position.intValue(), dialog);
                }
                break;
            }
            // Source 4 is the action button. It reads the same three fields, so it reports the
            // current dialog and position.
            case 4: {
                java.lang.Integer position = this.position;
                com.VelriTra.douxi.ui.base.BindRecyclerViewAdapter adapter = this.adapter;
                com.VelriTra.douxi.core.work.script.ScriptDialog dialog = this.dialog;
                boolean adapterNotNull = false;

                adapterNotNull = (adapter) != (null);
                if (adapterNotNull) {

                    adapter.dispatchItemClick(view, position.intValue(), dialog);
                }
                break;
            }
        }
    }
    @NonNull
    public static ItemScriptEditDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemScriptEditDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // The row is inflated from item_script_edit_dialog, using the given parent only if
        // attachToRoot is true.
        return (ItemScriptEditDialogBinding)DataBindingUtil.<ItemScriptEditDialogBinding>inflate(inflater, R.layout.item_script_edit_dialog, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ItemScriptEditDialogBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemScriptEditDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflating without a parent and then calling bind runs the same tag check as binding an
        // existing view.
        return bind(inflater.inflate(R.layout.item_script_edit_dialog, null, false), bindingComponent);
    }
    @NonNull
    public static ItemScriptEditDialogBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemScriptEditDialogBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The root tag confirms the view came from item_script_edit_dialog. Any other tag raises a
        // RuntimeException before construction.
        if (!"layout/item_script_edit_dialog_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemScriptEditDialogBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): dialog
        flag 1 (0x2L): adapter
        flag 2 (0x4L): position
        flag 3 (0x8L): null
        flag 4 (0x10L): dialog.type != 0
        flag 5 (0x20L): dialog.type == 0
        flag 6 (0x40L): dialog.type != 2
        flag 7 (0x80L): dialog.type == 2
        flag 8 (0x100L): dialog.type != 2
        flag 9 (0x200L): dialog.type == 2
    flag mapping end*/
}
