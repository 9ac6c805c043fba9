/*
 * Binds a scene card. One observable scene supplies a description and a times string, each shown
 * in its own text view and hidden when blank after trimming. The card's list gets a fixed
 * orientation and divider on full invalidation. The scene is registered for change notification,
 * so a change it reports with field id 0 marks the scene bit and leads to a rebind without another
 * setScene call. Setters and change callbacks set bits in a shared dirty word under the object's
 * lock, and executeBindings consumes them.
 */
package com.VelriTra.douxi.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.VelriTra.douxi.R;
import com.VelriTra.douxi.core.work.script.ScriptScene;
import com.VelriTra.douxi.ui.base.BindingAdapters;

public class ItemScriptSceneBinding extends ViewDataBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // The title has only an id, so it lands in the bindings array at index 4 but is never
        // given a value here.
        sViewsWithIds.put(R.id.scene_place, 4);
    }
    // views
    @NonNull
    public final TextView description;
    @NonNull
    public final RecyclerView list;
    @NonNull
    private final ConstraintLayout mboundView0;
    @NonNull
    public final TextView title;
    @NonNull
    public final TextView times;
    // variables
    @Nullable
    private ScriptScene mScene;
    /**
     * Bits: 0x1 scene, 0x2 full invalidation. The higher bits set inside executeBindings exist
     * only in its local copy.
     */
    private long mDirtyFlags = -1L;

    public ItemScriptSceneBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The 1 reserves one local observable slot, which setScene uses for the scene.
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.description = (TextView) bindings[2];
        this.description.setTag(null);
        this.list = (RecyclerView) bindings[3];
        this.list.setTag(null);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.title = (TextView) bindings[4];
        this.times = (TextView) bindings[1];
        this.times.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 sits in both masks executeBindings tests, so it redoes the texts, the
                // visibility and the list setup.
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
        // Any other id returns false; a value that is not a ScriptScene throws ClassCastException.
        if (53 == variableId) {
            setScene((ScriptScene) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setScene(@Nullable ScriptScene Scene) {
        // Registers the new scene under local id 0 and drops the registration of any earlier
        // scene, so old scenes stop triggering rebinds. A null scene only unregisters.
        updateRegistration(0, Scene);
        this.mScene = Scene;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(53);
        super.requestRebind();
    }
    @Nullable
    public ScriptScene getScene() {
        return mScene;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local id 0 is the scene slot reserved in the constructor; no other id is registered.
        switch (localFieldId) {
            case 0 :
                return onChangeScene((ScriptScene) object, fieldId);
        }
        return false;
    }
    private boolean onChangeScene(ScriptScene Scene, int fieldId) {
        // Only a report with field id 0 marks the scene dirty and returns true, which lets the
        // base class schedule the rebind. Reports naming any other field return false and change
        // nothing.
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
            // Snapshot and clear under one lock, so a change arriving during this pass keeps its
            // bit for the next one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ScriptScene scene = mScene;
        String sceneDescription = null;
        String sceneTimes = null;
        // variable description.trim()
        String descriptionTrim = null;
        // variable times.trim()
        String timesTrim = null;
        int descriptionVisibility = 0;
        int timesVisibility = 0;

        if ((dirtyFlags & 0x3L) != 0) {
                // A null scene leaves both strings null, which clears both texts and hides both
                // views.
                if (scene != null) {
                    // read scene.description
                    sceneDescription = scene.getDescription();
                    // read scene.times
                    sceneTimes = scene.getTimes();
                }

                if (sceneDescription != null) {
                    // read description.trim()
                    descriptionTrim = sceneDescription.trim();
                }

                if (sceneTimes != null) {
                    // read times.trim()
                    timesTrim = sceneTimes.trim();
                }
            // The blank test uses the trimmed copy, but the views receive the untrimmed strings.
            // For example, a description of "  " trims to "" of length 0, so the view gets "  "
            // and is set to GONE.
            int descriptionTrimLength = descriptionTrim != null ? descriptionTrim.length() : 0;
            int timesTrimLength = timesTrim != null ? timesTrim.length() : 0;
            boolean descriptionEmpty = descriptionTrimLength == 0;
            boolean timesEmpty = timesTrimLength == 0;

                if (descriptionEmpty) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
                if (timesEmpty) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }

            // blank or missing texts hide their views
            descriptionVisibility = descriptionEmpty ? View.GONE : View.VISIBLE;
            timesVisibility = timesEmpty ? View.GONE : View.VISIBLE;
        }
        if ((dirtyFlags & 0x3L) != 0) {
            TextViewBindingAdapter.setText(this.description, sceneDescription);
            this.description.setVisibility(descriptionVisibility);
            TextViewBindingAdapter.setText(this.times, sceneTimes);
            this.times.setVisibility(timesVisibility);
        }
        if ((dirtyFlags & 0x2L) != 0) {
            // List setup ignores the scene and runs only on full invalidation, so scene changes do
            // not reapply it.
            BindingAdapters.setOrientation(this.list, 1);
            BindingAdapters.setDivider(this.list, 0, 10, getColorFromResource(this.list, R.color.transparent));
        }
    }
    @NonNull
    public static ItemScriptSceneBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemScriptSceneBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return DataBindingUtil.<ItemScriptSceneBinding>inflate(inflater, R.layout.item_script_scene, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ItemScriptSceneBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemScriptSceneBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates without a parent and then calls bind, so the root tag is still checked.
        return bind(inflater.inflate(R.layout.item_script_scene, null, false), bindingComponent);
    }
    @NonNull
    public static ItemScriptSceneBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemScriptSceneBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Only a root inflated from this layout carries this tag; any other view fails with a
        // RuntimeException naming the tag it found.
        if (!"layout/item_script_scene_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemScriptSceneBinding(bindingComponent, view);
    }
}
