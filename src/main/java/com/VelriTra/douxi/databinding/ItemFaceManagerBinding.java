/*
 * Binds one face item view to a CustomFaceInfo and forwards clicks on it to the adapter. The face
 * supplies the nickname text, picks the background drawable by selection state, and shows or hides
 * the badge and background by manager state. Clicks on the row, the nickname or the badge go to
 * the adapter. Each setter stores a value and sets a dirty bit, and executeBindings later takes
 * and clears those bits under the object lock and updates only the views whose inputs changed. The
 * adapter and position never reach a view and are read only when a click arrives.
 */
package com.VelriTra.douxi.databinding;

import android.view.View;

import com.VelriTra.douxi.R;

public class ItemFaceManagerBinding extends android.databinding.ViewDataBinding  implements android.databinding.generated.callback.OnClickListener.Listener {

    /**
     * No included layouts, so mapBindings receives null for them.
     */
    @android.support.annotation.Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps a view id to its slot in the bindings array for views located by id rather than by
     * binding tag; here only the icon, at slot 4.
     */
    @android.support.annotation.Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.item_face_manager_iv_ic, 4);
    }
    // views
    @android.support.annotation.NonNull
    public final android.support.constraint.ConstraintLayout rootLayout;
    /**
     * Slot 3; its visibility follows isManager and it has its own click callback, source id 3.
     */
    @android.support.annotation.NonNull
    public final android.widget.ImageView managerBadge;
    /**
     * Slot 4, located by id only; no expression in this class writes to it.
     */
    @android.support.annotation.NonNull
    public final android.widget.ImageView icon;
    /**
     * Slot 1; its background follows isSelected while its visibility follows isManager.
     */
    @android.support.annotation.NonNull
    public final android.widget.ImageView faceBackground;
    /**
     * Slot 2; text comes from getA_nickName and clicks arrive through callback id 2.
     */
    @android.support.annotation.NonNull
    public final android.widget.TextView nickname;
    // variables
    @android.support.annotation.Nullable
    private com.VelriTra.douxi.core.resource.CustomFaceInfo mFaceInfo;
    /**
     * Read only at click time; while it is null every click is dropped.
     */
    @android.support.annotation.Nullable
    private com.VelriTra.douxi.ui.base.BindSelectRecyclerViewAdapter mAdapter;
    /**
     * Passed unchanged to dispatchItemClick and may be null.
     */
    @android.support.annotation.Nullable
    private java.lang.Integer mPosition;
    // dirty flags
    private long mDirtyFlags = -1L;
    // listeners
    @android.support.annotation.Nullable
    private final android.view.View.OnClickListener mCallback2;
    /**
     * Each listener carries its source id (1 row, 2 nickname, 3 badge), which
     * _internalCallbackOnClick switches on.
     */
    @android.support.annotation.Nullable
    private final android.view.View.OnClickListener mCallback3;
    @android.support.annotation.Nullable
    private final android.view.View.OnClickListener mCallback1;

    public ItemFaceManagerBinding(@android.support.annotation.NonNull android.databinding.DataBindingComponent bindingComponent, @android.support.annotation.NonNull View root) {
        super(bindingComponent, root, 0);
        // Walks the view tree once and fills an array of 5 views, slots 0 to 4, using the binding
        // tags plus sViewsWithIds.
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.rootLayout = (android.support.constraint.ConstraintLayout) bindings[0];
        // Clears the binding tag once the view is found; the icon at slot 4 was located by id, so
        // its tag is left as is.
        this.rootLayout.setTag(null);
        this.managerBadge = (android.widget.ImageView) bindings[3];
        this.managerBadge.setTag(null);
        this.icon = (android.widget.ImageView) bindings[4];
        this.faceBackground = (android.widget.ImageView) bindings[1];
        this.faceBackground.setTag(null);
        this.nickname = (android.widget.TextView) bindings[2];
        this.nickname.setTag(null);
        // Tags the root with this binding so later lookups on the root return it.
        setRootTag(root);
        // listeners
        mCallback2 = new android.databinding.generated.callback.OnClickListener(this, 2);
        mCallback3 = new android.databinding.generated.callback.OnClickListener(this, 3);
        mCallback1 = new android.databinding.generated.callback.OnClickListener(this, 1);
        // Sets the full-refresh bit so the first executeBindings writes every view and attaches
        // all three listeners.
        invalidateAll();
    }

    /**
     * Replaces the mask with 0x8, the full-refresh bit; executeBindings treats it as a change to
     * every input, e.g. 0x8 & 0x9 is nonzero, so the face views update too.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    /**
     * True from construction, since mDirtyFlags starts at -1 with all bits set, and stays true
     * until executeBindings zeroes the mask.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Routes a variable id to its typed setter: 8 to setFaceInfo, 4 to setAdapter, 36 to
     * setPosition. A value of the wrong type makes the cast throw ClassCastException.
     */
    @Override
    public boolean setVariable(int variableId, @android.support.annotation.Nullable Object variable)  {
        boolean variableSet = true;
        if (8 == variableId) {
            setFaceInfo((com.VelriTra.douxi.core.resource.CustomFaceInfo) variable);
        }
        else if (4 == variableId) {
            setAdapter((com.VelriTra.douxi.ui.base.BindSelectRecyclerViewAdapter) variable);
        }
        else if (36 == variableId) {
            setPosition((java.lang.Integer) variable);
        }
        else {
            // Unknown ids are refused by returning false, with no state changed.
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Each setter keeps the same order: store the field, set its bit under the lock (0x1 face, 0x2
     * adapter, 0x4 position), notify the property id, then request a rebind. Setting the same
     * value again still marks it dirty.
     */
    public void setFaceInfo(@android.support.annotation.Nullable com.VelriTra.douxi.core.resource.CustomFaceInfo FaceInfo) {
        this.mFaceInfo = FaceInfo;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }
    @android.support.annotation.Nullable
    public com.VelriTra.douxi.core.resource.CustomFaceInfo getFaceInfo() {
        return mFaceInfo;
    }
    public void setAdapter(@android.support.annotation.Nullable com.VelriTra.douxi.ui.base.BindSelectRecyclerViewAdapter Adapter) {
        this.mAdapter = Adapter;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }
    @android.support.annotation.Nullable
    public com.VelriTra.douxi.ui.base.BindSelectRecyclerViewAdapter getAdapter() {
        return mAdapter;
    }
    public void setPosition(@android.support.annotation.Nullable java.lang.Integer Position) {
        this.mPosition = Position;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(36);
        super.requestRebind();
    }
    @android.support.annotation.Nullable
    public java.lang.Integer getPosition() {
        return mPosition;
    }

    /**
     * Example: after setFaceInfo alone the mask is 0x1, so 0x1 & 0x9 updates the nickname, badge
     * and background, while 0x1 & 0x8 is zero and the listeners are not attached again. After
     * setAdapter alone the mask is 0x2 and no view is touched.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Take-and-clear under the lock, so a setter that runs during this pass sets a fresh
            // bit and schedules another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        java.lang.String javaLangStringA_nickName = null;
        int faceInfoIsManagerViewVISIBLEViewGONE = 0;
        android.graphics.drawable.Drawable faceInfoIsSelectedFaceBackgroundDrawable = null;
        // Copies the fields to locals so the whole pass uses one set of values even if a setter
        // runs meanwhile.
        com.VelriTra.douxi.core.resource.CustomFaceInfo faceInfo = mFaceInfo;
        com.VelriTra.douxi.ui.base.BindSelectRecyclerViewAdapter adapter = mAdapter;
        java.lang.Integer position = mPosition;
        boolean faceInfoIsSelected = false;
        boolean faceInfoIsManager = false;

        if ((dirtyFlags & 0x9L) != 0) {

                // With a null face the nickname stays null and both flags stay false, so the badge
                // and background are GONE and the unselected drawable is chosen.
                if (faceInfo != null) {
                    // read faceInfo.aNickName
                    javaLangStringA_nickName = faceInfo.getA_nickName();

                    // read faceInfo.isManager()
                    faceInfoIsManager = faceInfo.isManager();
                    // read faceInfo.isSelected()
                    faceInfoIsSelected = faceInfo.isSelected();
                }
            // Records the branch taken in the local mask: 0x80 for a manager, 0x40 otherwise; the
            // selection block below uses 0x20 or 0x10. These bits never reach mDirtyFlags.
            if((dirtyFlags & 0x9L) != 0) {
                if(faceInfoIsManager) {
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x40L;
                }
            }
            if((dirtyFlags & 0x9L) != 0) {
                if(faceInfoIsSelected) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }


                // read faceInfo.isManager() ? View.VISIBLE : View.GONE
                faceInfoIsManagerViewVISIBLEViewGONE = ((faceInfoIsManager) ? (android.view.View.VISIBLE) : (android.view.View.GONE));

                // read faceInfo.isSelected() ? @drawable/dx_ic_face_selected : @drawable/dx_ic_face_unselected
                faceInfoIsSelectedFaceBackgroundDrawable = ((faceInfoIsSelected) ? (getDrawableFromResource(faceBackground, R.drawable.dx_ic_face_selected)) : (getDrawableFromResource(faceBackground, R.drawable.dx_ic_face_unselected)));
        }
        // batch finished
        if ((dirtyFlags & 0x8L) != 0) {

            // Listeners are attached only on a full refresh; they read the fields at click time,
            // so later setter calls need no reattachment.
            this.rootLayout.setOnClickListener(mCallback1);
            this.managerBadge.setOnClickListener(mCallback3);
            this.nickname.setOnClickListener(mCallback2);
        }
        if ((dirtyFlags & 0x9L) != 0) {

            this.managerBadge.setVisibility(faceInfoIsManagerViewVISIBLEViewGONE);
            // The badge and the background take their visibility from the same manager flag, so a
            // non-manager face shows neither, whatever drawable was chosen.
            android.databinding.adapters.ViewBindingAdapter.setBackground(this.faceBackground, faceInfoIsSelectedFaceBackgroundDrawable);
            this.faceBackground.setVisibility(faceInfoIsManagerViewVISIBLEViewGONE);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.nickname, javaLangStringA_nickName);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        com.VelriTra.douxi.core.resource.CustomFaceInfo faceInfo = mFaceInfo;
        // Reads the fields at click time, so a click sees the latest setter values even before a
        // rebind has run. With no adapter the click is dropped.
        java.lang.Integer position = mPosition;
        boolean adapterJavaLangObjectNull = false;
        com.VelriTra.douxi.ui.base.BindSelectRecyclerViewAdapter adapter = mAdapter;



        // All three cases dispatch the same view, position and face; the adapter can tell the row,
        // nickname and badge apart only by the view argument.
        switch(sourceId) {
            case 1: {
                // adapter != null
                adapterJavaLangObjectNull = (adapter) != (null);
                if (adapterJavaLangObjectNull) {
                    adapter.dispatchItemClick(callbackArg_0, position, faceInfo);
                }
                break;
            }
            case 2: {
                // adapter != null
                adapterJavaLangObjectNull = (adapter) != (null);
                if (adapterJavaLangObjectNull) {
                    adapter.dispatchItemClick(callbackArg_0, position, faceInfo);
                }
                break;
            }
            case 3: {
                // adapter != null
                adapterJavaLangObjectNull = (adapter) != (null);
                if (adapterJavaLangObjectNull) {
                    adapter.dispatchItemClick(callbackArg_0, position, faceInfo);
                }
                break;
            }
        }
    }
    @android.support.annotation.NonNull
    public static ItemFaceManagerBinding inflate(@android.support.annotation.NonNull android.view.LayoutInflater inflater, @android.support.annotation.Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @android.support.annotation.NonNull
    public static ItemFaceManagerBinding inflate(@android.support.annotation.NonNull android.view.LayoutInflater inflater, @android.support.annotation.Nullable android.view.ViewGroup root, boolean attachToRoot, @android.support.annotation.Nullable android.databinding.DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates the layout and builds this binding, attaching it to root only
        // when attachToRoot is true.
        return android.databinding.DataBindingUtil.<ItemFaceManagerBinding>inflate(inflater, com.VelriTra.douxi.R.layout.item_face_manager, root, attachToRoot, bindingComponent);
    }
    @android.support.annotation.NonNull
    public static ItemFaceManagerBinding inflate(@android.support.annotation.NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @android.support.annotation.NonNull
    public static ItemFaceManagerBinding inflate(@android.support.annotation.NonNull android.view.LayoutInflater inflater, @android.support.annotation.Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflates with no parent, then goes through bind so the tag check still applies.
        return bind(inflater.inflate(com.VelriTra.douxi.R.layout.item_face_manager, null, false), bindingComponent);
    }
    @android.support.annotation.NonNull
    public static ItemFaceManagerBinding bind(@android.support.annotation.NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @android.support.annotation.NonNull
    public static ItemFaceManagerBinding bind(@android.support.annotation.NonNull android.view.View view, @android.support.annotation.Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Accepts only a view inflated from this layout: the root tag must equal the layout tag
        // string. Otherwise a RuntimeException reports the actual tag, including null.
        if (!"layout/item_face_manager_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemFaceManagerBinding(bindingComponent, view);
    }

    /**
     * No observable fields are registered, so a field change never marks anything dirty.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
