/*
 * Binds a script-process screen to a ProcessViewModel and passes the script content on to an
 * included sub_script layout through its SubScriptBinding. Changes to the view model or to either
 * observed field (content, title) set a dirty bit and schedule a rebind. executeBindings first
 * updates its own views and the child's content, then runs the child's bindings. Invalidation,
 * pending-binding checks and the lifecycle owner are all passed on to the child, so the two
 * bindings stay in step. A tap on the image calls notifyCompleted when a view model is set.
 */
package com.VelriTra.douxi.databinding;

import android.arch.lifecycle.LifecycleOwner;
import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ObservableField;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.generated.callback.OnClickListener;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.VelriTra.douxi.R;
import com.VelriTra.douxi.core.work.script.ScriptContent;
import com.VelriTra.douxi.ui.work.model.ProcessViewModel;

public class FragScriptProcessBinding extends ViewDataBinding implements OnClickListener.Listener {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    @Nullable
    private ProcessViewModel viewModel;

    static {
        // The container at binding index 2 includes the sub_script layout, whose binding is stored
        // at slot 4 of the 5 slots.
        sIncludes = new ViewDataBinding.IncludedLayouts(5);
        sIncludes.setIncludes(2,
                new String[]{"sub_script"},
                new int[]{4},
                new int[]{R.layout.sub_script});
        sViewsWithIds = null;
    }

    @NonNull
    private final FrameLayout root;
    @NonNull
    public final TextView titleText;
    @NonNull
    private final ImageView image;
    @NonNull
    private final LinearLayout container;
    @Nullable
    private final SubScriptBinding subScript;
    @Nullable
    private final View.OnClickListener clickListener;

    /**
     * 0x1 marks content, 0x2 title, 0x4 a new view model and 0x8 a full invalidate. The start
     * value of -1 marks everything dirty.
     */
    private long dirtyFlags = -1;

    public FragScriptProcessBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // 2 observable slots: 0 for the script content and 1 for the title.
        super(bindingComponent, root, 2);
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.root = (FrameLayout) bindings[0];
        this.root.setTag(null);
        this.image = (ImageView) bindings[1];
        this.image.setTag(null);
        this.container = (LinearLayout) bindings[2];
        this.container.setTag(null);
        this.subScript = (SubScriptBinding) bindings[4];
        // Registers the included binding as a child of this binding, so it is rebound together
        // with it.
        setContainedBinding(this.subScript);
        this.titleText = (TextView) bindings[3];
        this.titleText.setTag(null);
        setRootTag(root);
        // listeners
        clickListener = new OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x8L;
        }
        // The child is invalidated as well, so it also rebinds every view.
        subScript.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        // Bindings count as pending if either this binding or the included one has dirty bits.
        if (subScript.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // 37 is the id of the viewModel variable; other ids return false.
        if (37 == variableId) {
            setViewModel((ProcessViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setViewModel(@Nullable ProcessViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            dirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(37);
        super.requestRebind();
    }

    @Nullable
    public ProcessViewModel getViewModel() {
        return viewModel;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Passes the owner on so the included layout observes with the same lifecycle.
        subScript.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            // Slot 0 is the script content and slot 1 the title, as registered in executeBindings.
            case 0:
                return onContentChanged((ScriptContent) object, fieldId);
            case 1:
                return onTitleChanged((ObservableField<String>) object, fieldId);
        }
        return false;
    }

    private boolean onContentChanged(ScriptContent content, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onTitleChanged(ObservableField<String> title, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            // Takes and clears the flags under the lock, so a change during binding schedules
            // another pass.
            this.dirtyFlags = 0;
        }
        final ProcessViewModel viewModel = this.viewModel;
        String titleGet0 = null;
        ScriptContent content = null;
        if ((dirtyFlags & 0xf) != 0) {
            // 0xd covers content, the view model and invalidate; 0xe covers title, the view model
            // and invalidate. Each field is re-read only when its own inputs changed.
            if ((dirtyFlags & 0xd) != 0) {
                content = viewModel != null ? viewModel.getScriptContent() : null;
                updateRegistration(0, content);
            }
            if ((dirtyFlags & 0xe) != 0) {
                final ObservableField<String> title = viewModel != null ? viewModel.getTitle() : null;
                updateRegistration(1, title);
                // A null view model or title field leaves the text null.
                if (title != null) {
                    titleGet0 = title.get();
                }
            }
        }
        if ((dirtyFlags & 0x8) != 0) {
            image.setOnClickListener(clickListener);
        }
        if ((dirtyFlags & 0xd) != 0) {
            // Passes the content to the child before its bindings run below, so the child renders
            // the new content in the same pass.
            subScript.setContent(content);
        }
        if ((dirtyFlags & 0xe) != 0) {
            TextViewBindingAdapter.setText(titleText, titleGet0);
        }
        // Runs the included binding's pending updates after this binding's own views are set.
        executeBindingsOn(subScript);
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        // There is only one click source, so the source id is not checked; when no view model is
        // set, the click is ignored.
        ProcessViewModel viewModel = this.viewModel;
        boolean viewModelJavaLangObjectNull = false;
        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {
            viewModel.notifyCompleted();
        }
    }

    @NonNull
    public static FragScriptProcessBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragScriptProcessBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil.<FragScriptProcessBinding>inflate(inflater, R.layout.frag_script_process, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static FragScriptProcessBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragScriptProcessBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.frag_script_process, null, false), bindingComponent);
    }

    @NonNull
    public static FragScriptProcessBinding bind(@NonNull android.view.View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragScriptProcessBinding bind(@NonNull android.view.View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Rejects a view whose tag does not match this layout, throwing a RuntimeException.
        if (!"layout/frag_script_process_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragScriptProcessBinding(bindingComponent, view);
    }
}
