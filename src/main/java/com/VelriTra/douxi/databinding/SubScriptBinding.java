/*
 * Binds a section whose list shows the scenes of an observable script content. setContent
 * registers the content for change notification, marks it dirty and requests a rebind;
 * executeBindings then hands the content's scene list to the list through BindingAdapters. A full
 * invalidation also applies the list's orientation and divider. The dirty bits are the shared
 * state, read and written under the object's lock in every method.
 */
package com.VelriTra.douxi.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.VelriTra.douxi.R;
import com.VelriTra.douxi.core.work.script.ScriptContent;
import com.VelriTra.douxi.core.work.script.ScriptScene;
import com.VelriTra.douxi.ui.base.BindingAdapters;

import java.util.List;

public class SubScriptBinding extends ViewDataBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // fadeOut has an id but no expression. It is reached through bindings index 2 and never
        // changed here.
        sViewsWithIds.put(R.id.fade_out, 2);
    }
    // views
    @NonNull
    public final TextView fadeOut;
    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    public final RecyclerView list;
    // variables
    @Nullable
    private ScriptContent mContent;
    /**
     * Bits: 0x1 content, 0x2 full invalidation. The constructor's invalidateAll replaces the
     * initial -1 with 0x2.
     */
    private long mDirtyFlags = -1L;

    public SubScriptBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Reserves one local observable slot, which setContent uses for the content.
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.fadeOut = (TextView) bindings[2];
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.list = (RecyclerView) bindings[1];
        this.list.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is in both masks executeBindings tests, so it redoes both the item binding
                // and the list setup.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return mDirtyFlags != 0;
        }
    }
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Any other id returns false; a value that is not a ScriptContent throws
        // ClassCastException.
        if (55 == variableId) {
            setContent((ScriptContent) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setContent(@Nullable ScriptContent Content) {
        // Swaps the registration at local id 0 to the new content, so reports from earlier content
        // no longer mark this binding dirty. Null only unregisters.
        updateRegistration(0, Content);
        this.mContent = Content;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(55);
        super.requestRebind();
    }
    @Nullable
    public ScriptContent getContent() {
        return mContent;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local id 0 is the content slot; no other id is registered.
        switch (localFieldId) {
            case 0 :
                return onChangeContent((ScriptContent) object, fieldId);
        }
        return false;
    }
    private boolean onChangeContent(ScriptContent Content, int fieldId) {
        // Only a report with field id 0 marks the content dirty and returns true, which lets the
        // base class schedule a rebind. Other field ids are ignored.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshot and clear under one lock, so a concurrent change keeps its bit for the next
            // pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ScriptContent content = mContent;
        List<ScriptScene> androidDatabindingCollectionsListGetContentScenes = null;

        // A content change or full invalidation re-reads the scenes. For example, setContent(c)
        // sets 0x1, and 0x1 & 0x3 is nonzero, so c.getScenes() goes to the list. Null content
        // passes a null list.
        if ((dirtyFlags & 0x3L) != 0) {
                if (content != null) {
                    // read content.scenes
                    androidDatabindingCollectionsListGetContentScenes = content.getScenes();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            BindingAdapters.bindRecyclerItems(this.list, androidDatabindingCollectionsListGetContentScenes);
        }
        // Orientation and divider do not depend on the content, so they run only on full
        // invalidation, not on each content change.
        if ((dirtyFlags & 0x2L) != 0) {
            BindingAdapters.setOrientation(this.list, 1);
            BindingAdapters.setDivider(this.list, 0, 60, getColorFromResource(this.list, R.color.transparent));
        }
    }
    @NonNull
    public static SubScriptBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static SubScriptBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return DataBindingUtil.<SubScriptBinding>inflate(inflater, R.layout.sub_script, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static SubScriptBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static SubScriptBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates without a parent and then calls bind, so the root tag is still checked.
        return bind(inflater.inflate(R.layout.sub_script, null, false), bindingComponent);
    }
    @NonNull
    public static SubScriptBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static SubScriptBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Only a root inflated from this layout carries this tag; any other view fails with a
        // RuntimeException naming the tag it found.
        if (!"layout/sub_script_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new SubScriptBinding(bindingComponent, view);
    }
}
