/*
 * Connects the dx_act_invite_friends layout to an InviteFriendsViewModel. The constructor collects
 * the views, and executeBindings turns three observable values of the model into view visibilities
 * and the friends list. setViewModel and the change callbacks from the model's observables only
 * set bits in dirtyFlags and ask for a rebind. A later executeBindings pass reads and clears those
 * bits and updates only the views whose inputs changed. Clicks on the three buttons come back
 * through _internalCallbackOnClick, which forwards them to the model when one is set, and the
 * static inflate and bind methods are the ways to build an instance.
 */
package com.VelriTra.douxi.databinding;

import android.databinding.ObservableArrayList;
import android.databinding.ObservableBoolean;
import android.databinding.ViewDataBinding;
import android.databinding.generated.callback.OnClickListener;
import android.view.View;
import android.widget.TextView;

import com.VelriTra.douxi.core.home.api.FriendsRegisterInfo;
import com.VelriTra.douxi.ui.base.BindingAdapters;
import com.VelriTra.douxi.ui.home.model.InviteFriendsViewModel;

import org.devio.takephoto.R;

/**
 * Implements OnClickListener.Listener so that each button's listener reports its numeric id back
 * to _internalCallbackOnClick.
 */
public class InviteFriendsBinding extends ViewDataBinding implements OnClickListener.Listener {
    @android.support.annotation.Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Views listed here are found by their id rather than by a layout tag; the toolbar goes into
     * slot 8 of the array built by mapBindings.
     */
    @android.support.annotation.Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.toolbar, 8);
    }
    // views
    @android.support.annotation.NonNull
    public final android.widget.Button firstButton;
    @android.support.annotation.NonNull
    public final android.widget.Button secondButton;
    @android.support.annotation.NonNull
    public final android.widget.Button thirdButton;
    @android.support.annotation.NonNull
    public final com.scwang.smartrefresh.layout.SmartRefreshLayout refreshLayout;
    @android.support.annotation.NonNull
    public final TextView statusText;
    @android.support.annotation.NonNull
    public final android.support.v7.widget.RecyclerView friendsList;
    // variables
    @android.support.annotation.Nullable
    private InviteFriendsViewModel viewModel;

    @android.support.annotation.NonNull
    private final android.widget.RelativeLayout rootLayout;
    @android.support.annotation.NonNull
    private final android.widget.LinearLayout footerLayout;
    @android.support.annotation.NonNull
    public final android.support.v7.widget.Toolbar toolbar;
    /**
     * Bit set of pending work: 0x1 showTip changed, 0x2 friends list changed, 0x4 isEmpty changed,
     * 0x8 a new view model was set, 0x10 full rebind. The starting -1 is replaced when the
     * constructor calls invalidateAll.
     */
    private long dirtyFlags = -1;
    public InviteFriendsBinding(@android.support.annotation.NonNull android.databinding.DataBindingComponent bindingComponent, @android.support.annotation.NonNull View root) {
        // The 3 reserves observer slots 0, 1 and 2, the ids that updateRegistration uses and that
        // onFieldChange switches on.
        super(bindingComponent, root, 3);
        // Collects 9 views into an array indexed by slot: 0 to 7 come from the layout's tags and 8
        // from sViewsWithIds. The toolbar, found by id, is the one view whose tag is not cleared
        // below.
        final Object[] bindings = mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds);
        this.firstButton = (android.widget.Button) bindings[2];
        this.firstButton.setTag(null);
        this.secondButton = (android.widget.Button) bindings[3];
        this.secondButton.setTag(null);
        this.thirdButton = (android.widget.Button) bindings[7];
        this.thirdButton.setTag(null);
        this.statusText = (TextView) bindings[4];
        this.statusText.setTag(null);
        this.refreshLayout = (com.scwang.smartrefresh.layout.SmartRefreshLayout) bindings[5];
        this.refreshLayout.setTag(null);
        this.friendsList = (android.support.v7.widget.RecyclerView) bindings[6];
        this.friendsList.setTag(null);
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.footerLayout = (android.widget.LinearLayout) bindings[1];
        this.footerLayout.setTag(null);
        this.toolbar = (android.support.v7.widget.Toolbar) bindings[8];
        // Stores this binding on the root view so it can be looked up from that view later.
        setRootTag(root);
        // listeners
        secondButtonClickListener = new OnClickListener(this, 2);
        thirdButtonClickListener = new OnClickListener(this, 3);
        firstButtonClickListener = new OnClickListener(this, 1);
        // Marks everything dirty so the first executeBindings attaches the listeners and reads
        // every model value.
        invalidateAll();
    }
    /**
     * Resets dirtyFlags to 0x10 alone. Every mask tested in executeBindings includes 0x10, so this
     * one bit forces all three model reads and the listener setup.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                dirtyFlags = 0x10L;
        }
        requestRebind();
    }
    /**
     * True from a change notification until the executeBindings call that clears the flags.
     */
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
     * Accepts only variable id 22, the same id that setViewModel announces through
     * notifyPropertyChanged. Any other id returns false, which tells the caller the variable does
     * not belong to this layout.
     */
    @Override
    public boolean setVariable(int variableId, @android.support.annotation.Nullable Object variable)  {
        boolean variableSet = true;
        if (22 == variableId) {
            setViewModel((InviteFriendsViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Bit 0x8 makes all three groups in executeBindings re-read their observables from the new
     * model and move their registrations to it. With a null model, showTip reads false
     * (thirdButton VISIBLE, footerLayout GONE), the friends count is 0 (refreshLayout GONE) and
     * isEmpty reads false (statusText VISIBLE).
     */
    public void setViewModel(@android.support.annotation.Nullable InviteFriendsViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized(this) {
            dirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(22);
        super.requestRebind();
    }
    @android.support.annotation.Nullable
    public InviteFriendsViewModel getViewModel() {
        return viewModel;
    }

    /**
     * Routes a change from a registered observable by its slot: 0 is showTip, 1 is friends, 2 is
     * isEmpty. Returning true reports that this binding is now dirty and needs a rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onStateBooleanChanged((android.databinding.ObservableBoolean) object, fieldId);
            case 1 :
                return onFriendsListChanged((android.databinding.ObservableArrayList<com.VelriTra.douxi.core.home.api.FriendsRegisterInfo>) object, fieldId);
            case 2 :
                return onSecondStateChanged((android.databinding.ObservableBoolean) object, fieldId);
        }
        return false;
    }
    /**
     * Only fieldId 0, the whole-value change that an ObservableBoolean reports, sets bit 0x1. Any
     * other field id is ignored and returns false.
     */
    private boolean onStateBooleanChanged(android.databinding.ObservableBoolean stateBoolean, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    dirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * A list change arrives as fieldId 0 and sets bit 0x2, so adding or removing friends re-runs
     * the friends block.
     */
    private boolean onFriendsListChanged(android.databinding.ObservableArrayList<com.VelriTra.douxi.core.home.api.FriendsRegisterInfo> friendsList, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    dirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Same rule as the other two handlers, here for the isEmpty observable and bit 0x4.
     */
    private boolean onSecondStateChanged(android.databinding.ObservableBoolean secondState, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    dirtyFlags |= 0x4L;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Copies and clears dirtyFlags under the lock, so a change that arrives while views are being
     * updated sets fresh bits and schedules another pass. Each block's mask combines its own bit
     * with 0x8 and 0x10: 0x19 for showTip, 0x1a for friends and 0x1c for isEmpty.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        int thirdButtonVisibility = 0;
        int statusTextVisibility = 0;
        ObservableArrayList<FriendsRegisterInfo> viewModelFriends = null;
        ObservableBoolean viewModelShowTip = null;
        boolean showTip = false;
        // Read once into a local so that a single pass works from a single model, even if
        // setViewModel runs in the meantime.
        InviteFriendsViewModel viewModel = this.viewModel;
        boolean hasFriends = false;
        int footerVisibility = 0;
        int refreshLayoutVisibility = 0;
        ObservableBoolean viewModelIsEmpty = null;
        int friendsCount = 0;
        boolean isEmpty = false;

        // 0x1f covers all five bits; when none of them is set, no model value is read.
        if ((dirtyFlags & 0x1fL) != 0) {


            // With showTip true, thirdButton becomes GONE and footerLayout VISIBLE; with false it
            // is the reverse, so exactly one of the two is shown.
            if ((dirtyFlags & 0x19L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.showTip
                        viewModelShowTip = viewModel.getShowTip();
                    }
                    // Moves the listener in slot 0 to the current showTip observable and drops any
                    // earlier one. A null model or null observable leaves slot 0 with no listener.
                    updateRegistration(0, viewModelShowTip);


                    if (viewModelShowTip != null) {
                        // read viewModel.showTip.get()
                        showTip = viewModelShowTip.get();
                    }
                if((dirtyFlags & 0x19L) != 0) {
                    if(showTip) {
                            dirtyFlags |= 0x400L;
                            dirtyFlags |= 0x1000L;
                    }
                    else {
                            dirtyFlags |= 0x200L;
                            dirtyFlags |= 0x800L;
                    }
                }


                    // showTip ? View.GONE : View.VISIBLE
                    thirdButtonVisibility = ((showTip) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
                    // showTip ? View.VISIBLE : View.GONE
                    footerVisibility = ((showTip) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            // The list size alone decides refreshLayout: 3 friends gives VISIBLE, while an empty
            // or missing list gives GONE. The same list is also handed to the RecyclerView further
            // down.
            if ((dirtyFlags & 0x1aL) != 0) {


                    if (viewModel != null) {
                        // read viewModel.friends
                        viewModelFriends = viewModel.getFriends();
                    }
                    // Slot 1 watches the list itself, so changes to its entries mark bit 0x2 even
                    // when the model reference stays the same.
                    updateRegistration(1, viewModelFriends);


                    if (viewModelFriends != null) {
                        // read viewModel.friends.size()
                        friendsCount = viewModelFriends.size();
                    }


                    // read viewModel.friends.size() > 0
                    hasFriends = (friendsCount) > (0);
                if((dirtyFlags & 0x1aL) != 0) {
                    if(hasFriends) {
                            dirtyFlags |= 0x100L;
                    }
                    else {
                            dirtyFlags |= 0x80L;
                    }
                }


                    // viewModel.friends.size() > 0 ? View.VISIBLE : View.GONE
                    refreshLayoutVisibility = ((hasFriends) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            // isEmpty true hides statusText and false shows it. A missing model or observable
            // reads as false, so the text is shown.
            if ((dirtyFlags & 0x1cL) != 0) {


                    if (viewModel != null) {
                        // read viewModel.isEmpty
                        viewModelIsEmpty = viewModel.isEmpty();
                    }
                    updateRegistration(2, viewModelIsEmpty);


                    if (viewModelIsEmpty != null) {
                        // read viewModel.isEmpty.get()
                        isEmpty = viewModelIsEmpty.get();
                    }
                if((dirtyFlags & 0x1cL) != 0) {
                    if(isEmpty) {
                            dirtyFlags |= 0x40L;
                    }
                    else {
                            dirtyFlags |= 0x20L;
                    }
                }


                    // viewModel.isEmpty.get() ? View.GONE : View.VISIBLE
                    statusTextVisibility = ((isEmpty) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
            }
        }
        // Click listeners and the vertical orientation use nothing from the model, so they are set
        // only on a full invalidation and not when only the model changes.
        if ((dirtyFlags & 0x10L) != 0) {

            this.firstButton.setOnClickListener(firstButtonClickListener);
            this.secondButton.setOnClickListener(secondButtonClickListener);
            this.thirdButton.setOnClickListener(thirdButtonClickListener);
            BindingAdapters.setOrientation(this.friendsList, android.support.v7.widget.OrientationHelper.VERTICAL);
        }
        // Views are written only for groups whose bits were set, so a friends change touches
        // neither the buttons nor the status text.
        if ((dirtyFlags & 0x19L) != 0) {

            this.thirdButton.setVisibility(thirdButtonVisibility);
            this.footerLayout.setVisibility(footerVisibility);
        }
        if ((dirtyFlags & 0x1cL) != 0) {

            this.statusText.setVisibility(statusTextVisibility);
        }
        if ((dirtyFlags & 0x1aL) != 0) {

            this.refreshLayout.setVisibility(refreshLayoutVisibility);
            // Passes the list, possibly null, on every friends update; how the items appear is
            // left to BindingAdapters.
            BindingAdapters.bindRecyclerItems(this.friendsList, viewModelFriends);
        }
    }
    /**
     * sourceId is the id given to each OnClickListener in the constructor. The first button calls
     * emitUploadDone, and the second and third both call emitRefresh. A click while no model is
     * set does nothing.
     */
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // viewModel
        com.VelriTra.douxi.ui.home.model.InviteFriendsViewModel viewModel = this.viewModel;
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;



        switch(sourceId) {
            case 1: {
                // viewModel != null
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {




                    viewModel.emitUploadDone();
                }
                break;
            }
            case 2: {
                // viewModel != null
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {




                    viewModel.emitRefresh();
                }
                break;
            }
            case 3: {
                // viewModel != null
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {




                    viewModel.emitRefresh();
                }
                break;
            }
        }
    }
    // Listeners
    @android.support.annotation.Nullable
    private final View.OnClickListener secondButtonClickListener;
    @android.support.annotation.Nullable
    private final View.OnClickListener thirdButtonClickListener;
    @android.support.annotation.Nullable
    private final View.OnClickListener firstButtonClickListener;
      /**
       * Inflates and binds a new InviteFriendsBinding from the provided parameters.
       */
      @android.support.annotation.NonNull
      public static InviteFriendsBinding inflate(@android.support.annotation.NonNull android.view.LayoutInflater inflater, @android.support.annotation.Nullable android.view.ViewGroup root, boolean attachToRoot) {
        // Uses the default binding component of DataBindingUtil.
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
      }

      /**
       * Inflates and binds a new InviteFriendsBinding from the provided parameters.
       */
      @android.support.annotation.NonNull
      public static InviteFriendsBinding inflate(@android.support.annotation.NonNull android.view.LayoutInflater inflater, @android.support.annotation.Nullable android.view.ViewGroup root, boolean attachToRoot, @android.support.annotation.Nullable android.databinding.DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates dx_act_invite_friends and returns its binding, attaching it to
        // root only when attachToRoot is true.
        return (InviteFriendsBinding)android.databinding.DataBindingUtil.<InviteFriendsBinding>inflate(inflater, com.VelriTra.douxi.R.layout.dx_act_invite_friends, root, attachToRoot, bindingComponent);
      }

      /**
       * Inflates and binds a new InviteFriendsBinding from the provided parameter. The view is
       * inflated without a parent.
       */
      @android.support.annotation.NonNull
      public static InviteFriendsBinding inflate(@android.support.annotation.NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
      }

      /**
       * Inflates and binds a new InviteFriendsBinding from the provided parameters. The view is
       * inflated without a parent.
       */
      @android.support.annotation.NonNull
      public static InviteFriendsBinding inflate(@android.support.annotation.NonNull android.view.LayoutInflater inflater, @android.support.annotation.Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflates with no parent, so the root element's layout parameters are not applied, and
        // then binds the resulting view.
        return bind(inflater.inflate(com.VelriTra.douxi.R.layout.dx_act_invite_friends, null, false), bindingComponent);
      }

      /**
       * Binds inflated view.
       */
      @android.support.annotation.NonNull
      public static InviteFriendsBinding bind(@android.support.annotation.NonNull View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
      }

      /**
       * Binds inflated view.
       */
      @android.support.annotation.NonNull
      public static InviteFriendsBinding bind(@android.support.annotation.NonNull View view, @android.support.annotation.Nullable android.databinding.DataBindingComponent bindingComponent) {
        // The layout's root carries the tag layout/dx_act_invite_friends_0. Any other view,
        // including one with a null tag, is rejected before the constructor casts its children.
        if (!"layout/dx_act_invite_friends_0".equals(view.getTag())) {
          throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new InviteFriendsBinding(bindingComponent, view);
      }
}
