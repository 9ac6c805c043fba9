/*
 * Connects the dx_act_login layout to a LoginViewModel. The constructor collects the views,
 * executeBindings attaches the model's two text watchers to the input fields, and clicks on two
 * buttons are forwarded to the model. No observable fields are watched, so the only triggers for a
 * rebind are invalidateAll and setViewModel, and each of them sets one bit in dirtyFlags. The
 * static inflate and bind methods build instances after checking the root view's tag.
 */
package com.VelriTra.douxi.databinding;

import android.databinding.ViewDataBinding;
import android.databinding.generated.callback.OnClickListener;
import android.view.View;
import android.widget.TextView;

import com.VelriTra.douxi.ui.base.CallbackTextWatcher;
import com.VelriTra.douxi.ui.user.model.LoginViewModel;

import org.devio.takephoto.R;

/**
 * Implements OnClickListener.Listener so that both button listeners report their ids back to
 * _internalCallbackOnClick.
 */
public class LoginBinding extends ViewDataBinding implements OnClickListener.Listener {
    @android.support.annotation.Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Places ten views found by id into slots 5 to 14 of the mapBindings array. These views keep
     * their tags, while the tagged views in slots 0 to 4 have their tags cleared in the
     * constructor.
     */
    @android.support.annotation.Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.toolbar, 5);
        sViewsWithIds.put(com.VelriTra.douxi.R.id.bg, 6);
        sViewsWithIds.put(com.VelriTra.douxi.R.id.act_login_iv_logo, 7);
        sViewsWithIds.put(com.VelriTra.douxi.R.id.act_login_tv_area_code, 8);
        sViewsWithIds.put(com.VelriTra.douxi.R.id.act_login_divider1, 9);
        sViewsWithIds.put(com.VelriTra.douxi.R.id.act_login_divider2, 10);
        sViewsWithIds.put(com.VelriTra.douxi.R.id.act_login_tv_agree, 11);
        sViewsWithIds.put(com.VelriTra.douxi.R.id.act_login_tv_agreement, 12);
        sViewsWithIds.put(com.VelriTra.douxi.R.id.act_login_tv_and, 13);
        sViewsWithIds.put(com.VelriTra.douxi.R.id.act_login_tv_privacy_agreement, 14);
    }
    // views
    @android.support.annotation.NonNull
    public final android.widget.Button primaryButton;
    @android.support.annotation.NonNull
    public final android.widget.Button secondaryButton;
    @android.support.annotation.NonNull
    public final android.widget.EditText accountInput;
    @android.support.annotation.NonNull
    public final android.widget.EditText passwordInput;
    @android.support.annotation.NonNull
    public final android.widget.ImageView logoImage;
    @android.support.annotation.NonNull
    public final View headerView;
    @android.support.annotation.NonNull
    public final TextView agreeText;
    @android.support.annotation.NonNull
    public final TextView agreementText;
    @android.support.annotation.NonNull
    public final TextView andText;
    @android.support.annotation.NonNull
    public final TextView areaCodeText;
    @android.support.annotation.NonNull
    public final TextView privacyAgreementText;
    @android.support.annotation.NonNull
    public final View dividerTop;
    @android.support.annotation.NonNull
    public final View dividerBottom;
    // variables
    @android.support.annotation.Nullable
    private LoginViewModel viewModel;

    @android.support.annotation.NonNull
    private final android.support.constraint.ConstraintLayout rootLayout;
    @android.support.annotation.NonNull
    public final android.support.v7.widget.Toolbar toolbar;
    /**
     * Bits: 0x1 means a new view model was set and 0x2 means a full rebind. The starting -1 is
     * overwritten by invalidateAll at the end of the constructor.
     */
    private long dirtyFlags = -1;
    public LoginBinding(@android.support.annotation.NonNull android.databinding.DataBindingComponent bindingComponent, @android.support.annotation.NonNull View root) {
        // The 0 means no observer slots, which matches onFieldChange ignoring every call.
        super(bindingComponent, root, 0);
        // Uses 15 slots: 0 to 4 come from the layout's tags and 5 to 14 from sViewsWithIds.
        final Object[] bindings = mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds);
        this.primaryButton = (android.widget.Button) bindings[4];
        this.primaryButton.setTag(null);
        this.secondaryButton = (android.widget.Button) bindings[2];
        this.secondaryButton.setTag(null);
        this.accountInput = (android.widget.EditText) bindings[1];
        this.accountInput.setTag(null);
        this.passwordInput = (android.widget.EditText) bindings[3];
        this.passwordInput.setTag(null);
        this.logoImage = (android.widget.ImageView) bindings[7];
        this.headerView = (android.view.View) bindings[6];
        this.agreeText = (TextView) bindings[11];
        this.agreementText = (TextView) bindings[12];
        this.andText = (TextView) bindings[13];
        this.areaCodeText = (TextView) bindings[8];
        this.privacyAgreementText = (TextView) bindings[14];
        this.dividerTop = (android.view.View) bindings[9];
        this.dividerBottom = (android.view.View) bindings[10];
        this.rootLayout = (android.support.constraint.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.toolbar = (android.support.v7.widget.Toolbar) bindings[5];
        // Stores this binding on the root view so it can be looked up from that view later.
        setRootTag(root);
        // listeners
        primaryButtonClickListener = new OnClickListener(this, 2);
        secondaryButtonClickListener = new OnClickListener(this, 1);
        // Sets the full-rebind bit so the first pass attaches the click listeners and the model's
        // watchers.
        invalidateAll();
    }
    /**
     * Replaces the flags with 0x2, which both masks tested in executeBindings include.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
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
    /**
     * Accepts only variable id 25, the id that setViewModel announces; any other id returns false.
     */
    @Override
    public boolean setVariable(int variableId, @android.support.annotation.Nullable Object variable)  {
        boolean variableSet = true;
        if (25 == variableId) {
            setViewModel((LoginViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Bit 0x1 makes executeBindings fetch the watchers from the new model without setting the
     * click listeners again.
     */
    public void setViewModel(@android.support.annotation.Nullable LoginViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(25);
        super.requestRebind();
    }
    @android.support.annotation.Nullable
    public LoginViewModel getViewModel() {
        return viewModel;
    }

    /**
     * No observable is registered with this binding, so there is never a field change to handle.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Copies and clears dirtyFlags under the lock, so a change during this pass schedules another
     * one. Mask 0x3 matches either a new model or a full rebind.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        CallbackTextWatcher viewModelPhoneWatcher = null;
        CallbackTextWatcher viewModelCodeWatcher = null;
        com.VelriTra.douxi.ui.user.model.LoginViewModel viewModel = this.viewModel;

        if ((dirtyFlags & 0x3L) != 0) {
                // With a null model, both watchers stay null.
                if (viewModel != null) {
                    // read viewModel.phoneWatcher
                    viewModelPhoneWatcher = viewModel.getPhoneWatcher();
                    // read viewModel.codeWatcher
                    viewModelCodeWatcher = viewModel.getCodeWatcher();
                }
        }
        // The click listeners use nothing from the model, so they are set only on a full rebind.
        if ((dirtyFlags & 0x2L) != 0) {

            this.primaryButton.setOnClickListener(primaryButtonClickListener);
            this.secondaryButton.setOnClickListener(secondaryButtonClickListener);
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // addTextChangedListener adds to the view's list of watchers rather than replacing it,
            // so each matching pass adds the model's current watchers.
            this.accountInput.addTextChangedListener(viewModelPhoneWatcher);
            this.passwordInput.addTextChangedListener(viewModelCodeWatcher);
        }
    }
    /**
     * sourceId 1 calls sendCode and 2 calls login. A click while no model is set does nothing.
     */
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // viewModel
        com.VelriTra.douxi.ui.user.model.LoginViewModel viewModel = this.viewModel;
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;



        switch(sourceId) {
            case 1: {
                // viewModel != null
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {




                    viewModel.sendCode();
                }
                break;
            }
            case 2: {
                // viewModel != null
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {




                    viewModel.login();
                }
                break;
            }
        }
    }
    // Listeners
    @android.support.annotation.Nullable
    private final View.OnClickListener primaryButtonClickListener;
    @android.support.annotation.Nullable
    private final View.OnClickListener secondaryButtonClickListener;
      /**
       * Inflates and binds a new LoginBinding from the provided parameters.
       */
      @android.support.annotation.NonNull
      public static LoginBinding inflate(@android.support.annotation.NonNull android.view.LayoutInflater inflater, @android.support.annotation.Nullable android.view.ViewGroup root, boolean attachToRoot) {
        // Uses the default binding component of DataBindingUtil.
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
      }

      /**
       * Inflates and binds a new LoginBinding from the provided parameters.
       */
      @android.support.annotation.NonNull
      public static LoginBinding inflate(@android.support.annotation.NonNull android.view.LayoutInflater inflater, @android.support.annotation.Nullable android.view.ViewGroup root, boolean attachToRoot, @android.support.annotation.Nullable android.databinding.DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates dx_act_login and returns its binding, attaching it to root only
        // when attachToRoot is true.
        return (LoginBinding)android.databinding.DataBindingUtil.<LoginBinding>inflate(inflater, com.VelriTra.douxi.R.layout.dx_act_login, root, attachToRoot, bindingComponent);
      }

      /**
       * Inflates and binds a new LoginBinding from the provided parameter. The view is
       * inflated without a parent.
       */
      @android.support.annotation.NonNull
      public static LoginBinding inflate(@android.support.annotation.NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
      }

      /**
       * Inflates and binds a new LoginBinding from the provided parameters. The view is
       * inflated without a parent.
       */
      @android.support.annotation.NonNull
      public static LoginBinding inflate(@android.support.annotation.NonNull android.view.LayoutInflater inflater, @android.support.annotation.Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflates with no parent, so the root element's layout parameters are not applied, and
        // then binds the resulting view.
        return bind(inflater.inflate(com.VelriTra.douxi.R.layout.dx_act_login, null, false), bindingComponent);
      }

      /**
       * Binds inflated view.
       */
      @android.support.annotation.NonNull
      public static LoginBinding bind(@android.support.annotation.NonNull View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
      }

      /**
       * Binds inflated view.
       */
      @android.support.annotation.NonNull
      public static LoginBinding bind(@android.support.annotation.NonNull View view, @android.support.annotation.Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Only a view tagged layout/dx_act_login_0, the root of this layout, is accepted. Any
        // other tag, null included, throws before the constructor casts any views.
        if (!"layout/dx_act_login_0".equals(view.getTag())) {
          throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new LoginBinding(bindingComponent, view);
      }
}
