/*
 * Binds the home-page layout's views to a HomePageViewModel. The constructor maps the inflated
 * view tree into typed fields. executeBindings copies the model's observable counts, flag, follow
 * state, sign and nickname into texts, visibilities and a left drawable. Every change is recorded
 * as a bit in mDirtyFlags before a rebind is requested: setViewModel sets 0x80, each observable
 * callback routed through onFieldChange sets its own bit from 0x1 to 0x40, and invalidateAll sets
 * 0x100. executeBindings takes and clears those bits under the object lock, re-reads and
 * re-registers only the affected observables, then writes only the matching views.
 */
package com.VelriTra.douxi.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.databinding.ObservableInt;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.VelriTra.douxi.R;
import com.VelriTra.douxi.ui.base.customview.DrawableLeftCenterButton;
import com.VelriTra.douxi.ui.home.model.HomePageViewModel;

import de.hdodenhof.circleimageview.CircleImageView;

public class ActHomePageBinding extends ViewDataBinding {
    
    /**
     * Null means mapBindings gets no included-layout table, so every slot in the bindings array is
     * filled from this layout's own views.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps a view id to its slot in the bindings array that the constructor reads. Only slots 10
     * to 23 are listed. The constructor clears the tags of the views in slots 0 to 9 after lookup.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Example of an entry: act_homepage_abl is stored at bindings[10], which the constructor
        // casts to AppBarLayout and keeps as appBar.
        sViewsWithIds.put(R.id.act_homepage_abl, 10);
        sViewsWithIds.put(R.id.act_homepage_ll_userinfo_small, 11);
        sViewsWithIds.put(R.id.act_homepage_iv_ic_small, 12);
        sViewsWithIds.put(R.id.act_homepage_ll_userinfo, 13);
        sViewsWithIds.put(R.id.act_homepage_iv_ic, 14);
        sViewsWithIds.put(R.id.act_homepage_tv_follow, 15);
        sViewsWithIds.put(R.id.act_homepage_tv_fans, 16);
        sViewsWithIds.put(R.id.act_homepage_tv_belike, 17);
        // This id comes from another library's R class rather than the app's own. Slot 18 becomes
        // the toolbar field.
        sViewsWithIds.put(org.devio.takephoto.R.id.toolbar, 18);
        sViewsWithIds.put(R.id.act_homepage_ib_back, 19);
        sViewsWithIds.put(R.id.act_homepage_btn_empty_title, 20);
        sViewsWithIds.put(R.id.act_homepage_ib_more, 21);
        sViewsWithIds.put(R.id.act_homepage_tab, 22);
        sViewsWithIds.put(R.id.home_viewPager, 23);
    }
    // views
    @NonNull
    public final AppBarLayout appBar;
    @NonNull
    public final Button btnEmptyTitle;
    @NonNull
    public final DrawableLeftCenterButton btnFollow;
    @NonNull
    public final ImageButton ibBack;
    @NonNull
    public final ImageButton ibMore;
    @NonNull
    public final CircleImageView ivIc;
    @NonNull
    public final CircleImageView ivIcSmall;
    @NonNull
    public final ImageView ivBackground;
    @NonNull
    public final LinearLayout llUserInfo;
    @NonNull
    public final LinearLayout llUserInfoSmall;
    @NonNull
    public final TabLayout tabLayout;
    @NonNull
    public final TextView tvBelike;
    @NonNull
    public final TextView tvLikeCount;
    @NonNull
    public final TextView tvHint;
    @NonNull
    public final TextView tvFans;
    @NonNull
    public final TextView tvFansCount;
    @NonNull
    public final TextView tvFollow;
    @NonNull
    public final TextView tvTotalCount;
    @NonNull
    public final TextView tvSign;
    @NonNull
    public final TextView tvNickname;
    @NonNull
    public final TextView tvNicknameSmall;
    @NonNull
    public final ViewPager viewPager;
    /**
     * May be null. executeBindings then reads no observables and writes defaults: "0" for the
     * three counts, the no-sign hint string, null nicknames, btnFollow visible, ivBackground and
     * tvHint gone, and the follow-each drawable.
     */
    @Nullable
    private HomePageViewModel mViewModel;
    /**
     * Slot 0, the layout's root CoordinatorLayout. It is only held so its tag can be cleared.
     */
    @NonNull
    private final CoordinatorLayout mboundView0;
    @NonNull
    public final Toolbar toolbar;

    /**
     * The 7 given to super is the number of observable listener slots, matching localFieldId 0 to
     * 6 in onFieldChange. The 24 is the bindings array size, covering slots 0 to 23.
     */
    public ActHomePageBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 7);
        final Object[] bindings = mapBindings(bindingComponent, root, 24, sIncludes, sViewsWithIds);
        this.appBar = (AppBarLayout) bindings[10];
        this.btnEmptyTitle = (Button) bindings[20];
        this.btnFollow = (DrawableLeftCenterButton) bindings[4];
        // Views that receive bound values have their tag cleared once they are located. Views in
        // slots 10 and up keep their tags.
        this.btnFollow.setTag(null);
        this.ibBack = (ImageButton) bindings[19];
        this.ibMore = (ImageButton) bindings[21];
        this.ivIc = (CircleImageView) bindings[14];
        this.ivIcSmall = (CircleImageView) bindings[12];
        this.ivBackground = (ImageView) bindings[2];
        this.ivBackground.setTag(null);
        this.llUserInfo = (LinearLayout) bindings[13];
        this.llUserInfoSmall = (LinearLayout) bindings[11];
        this.tabLayout = (TabLayout) bindings[22];
        this.tvBelike = (TextView) bindings[17];
        this.tvLikeCount = (TextView) bindings[9];
        this.tvLikeCount.setTag(null);
        this.tvHint = (TextView) bindings[3];
        this.tvHint.setTag(null);
        this.tvFans = (TextView) bindings[16];
        this.tvFansCount = (TextView) bindings[8];
        this.tvFansCount.setTag(null);
        this.tvFollow = (TextView) bindings[15];
        this.tvTotalCount = (TextView) bindings[7];
        this.tvTotalCount.setTag(null);
        this.tvSign = (TextView) bindings[6];
        this.tvSign.setTag(null);
        this.tvNickname = (TextView) bindings[5];
        this.tvNickname.setTag(null);
        this.tvNicknameSmall = (TextView) bindings[1];
        this.tvNicknameSmall.setTag(null);
        this.viewPager = (ViewPager) bindings[23];
        this.mboundView0 = (CoordinatorLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.toolbar = (Toolbar) bindings[18];
        // Attaches this binding to the root view, so that the root can later be used to look the
        // binding up.
        setRootTag(root);
        // Queues the first full bind. No view shows model data until executeBindings runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Assigns rather than ORs, so any earlier bits are replaced. 0x100 is in every group mask
        // used by executeBindings (0x181, 0x182, 0x184, 0x188, 0x190, 0x1a0, 0x1c0), so every
        // group is recomputed.
        synchronized(this) {
                mDirtyFlags = 0x100L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Any set bit, including the 0x100 left by the constructor, counts as pending until
        // executeBindings clears mDirtyFlags.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (20 == variableId) {
            setViewModel((HomePageViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(@Nullable HomePageViewModel ViewModel) {
        // The reference is stored outside the lock. Bit 0x80 is part of every group mask, so the
        // next bind re-reads all seven observables from the new model, or from none if it is null.
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x80L;
        }
        // Notifies listeners of this binding itself under the same id 20 that setVariable accepts.
        notifyPropertyChanged(20);
        super.requestRebind();
    }
    @Nullable
    public HomePageViewModel getViewModel() {
        return mViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeModelLikeCount((ObservableInt) object, fieldId);
            case 1 :
                return onChangeModelShowFlag((ObservableBoolean) object, fieldId);
            case 2 :
                return onChangeModelFollowState((ObservableField<String>) object, fieldId);
            case 3 :
                return onChangeModelFansCount((ObservableInt) object, fieldId);
            case 4 :
                return onChangeModelSign((ObservableField<String>) object, fieldId);
            case 5 :
                return onChangeModelNickname((ObservableField<String>) object, fieldId);
            case 6 :
                return onChangeModelTotalCount((ObservableInt) object, fieldId);
        }
        return false;
    }
    /**
     * Only a notification with fieldId 0 marks the bit. Any other field id is ignored and returns
     * false. The six handlers below follow the same pattern with their own bit.
     */
    private boolean onChangeModelLikeCount(ObservableInt ModelLikeCount, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * The ObservableBoolean handled here is the one executeBindings gets from isSelfPage().
     */
    private boolean onChangeModelShowFlag(ObservableBoolean ModelShowFlag, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * The ObservableField handled here is the one obtained from getFollowStatus().
     */
    private boolean onChangeModelFollowState(ObservableField<String> ModelFollowState, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelFansCount(ObservableInt ModelFansCount, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    /**
     * The ObservableField handled here is the one obtained from getUserDesc().
     */
    private boolean onChangeModelSign(ObservableField<String> ModelSign, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    /**
     * The ObservableField handled here is the one obtained from getUserName().
     */
    private boolean onChangeModelNickname(ObservableField<String> ModelNickname, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelTotalCount(ObservableInt ModelTotalCount, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The bits are copied and cleared under the lock. A change arriving while views are being
        // written sets fresh bits for the next pass instead of being wiped.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean modelShowFlagGet = false;
        String modelLikeCountToString = null;
        Drawable btnFollowFollowedOrEachDrawable = null;
        int modelLikeCountGet = 0;
        boolean modelFollowStateEqualsStringZero = false;
        // A local copy, so all groups in this pass read the same model even if setViewModel runs
        // concurrently.
        HomePageViewModel modelViewModel = mViewModel;
        int modelShowFlagViewGoneViewVisible = 0;
        int modelFansCountGet = 0;
        boolean modelFollowStateEqualsString1 = false;
        String modelFansCountToString = null;
        int tvIconInt1Int0 = 0;
        Drawable btnFollowDrawable = null;
        String modelSignGet = null;
        String modelFollowStateGet = null;
        int modelShowFlagInt8Int0 = 0;
        int modelTotalCountGet = 0;
        String modelNicknameGet = null;
        String modelTotalCountToString = null;
        String modelSignToString = null;
        int modelSignLength = 0;
        boolean modelSignLengthPositive = false;

        // 0x1ff covers all source bits 0 to 8. Derived values are computed only if at least one of
        // them is set.
        if ((dirtyFlags & 0x1ffL) != 0) {

            // This group runs when likeCount changed (0x1), the model was replaced (0x80) or
            // everything was invalidated (0x100). The other groups use the same scheme with their
            // own bit.
            if ((dirtyFlags & 0x181L) != 0) {
                    ObservableInt modelLikeCount = null;
                    if (modelViewModel != null) {
                        // read ViewModel.likeCount
                        modelLikeCount = modelViewModel.getLikeCount();
                    }
                    // Moves the slot-0 listener to the current observable. When the model is null,
                    // null is passed, so the previous observable's listener is dropped.
                    updateRegistration(0, modelLikeCount);

                    // A missing observable leaves 0, so the text becomes "0" rather than empty.
                    if (modelLikeCount != null) {
                        // read ViewModel.likeCount.get()
                        modelLikeCountGet = modelLikeCount.get();
                    }

                    // read String.valueOf(ViewModel.likeCount.get())
                    modelLikeCountToString = String.valueOf(modelLikeCountGet);
            }
            if ((dirtyFlags & 0x182L) != 0) {
                    ObservableBoolean modelShowFlag = null;
                    if (modelViewModel != null) {
                        // read ViewModel.showFlag
                        modelShowFlag = modelViewModel.isSelfPage();
                    }
                    updateRegistration(1, modelShowFlag);

                    if (modelShowFlag != null) {
                        // read ViewModel.showFlag.get()
                        modelShowFlagGet = modelShowFlag.get();
                    }

                    // The bits set here go into the local copy only. mDirtyFlags is not affected,
                    // and the view writes below test only the group masks.
                    if ((dirtyFlags & 0x182L) != 0) {
                        if(modelShowFlagGet) {
                                dirtyFlags |= 0x1000L;
                                dirtyFlags |= 0x40000L;
                        } else {
                                dirtyFlags |= 0x800L;
                                dirtyFlags |= 0x20000L;
                        }
                    }

                    // read ViewModel.showFlag ? View.GONE : View.VISIBLE
                    modelShowFlagViewGoneViewVisible = modelShowFlagGet ? View.GONE : View.VISIBLE;
                    // read ViewModel.showFlag ? View.VISIBLE : View.GONE
                    tvIconInt1Int0 = modelShowFlagGet ? View.VISIBLE : View.GONE;
                    // read ViewModel.showFlag ? View.VISIBLE : View.GONE
                    modelShowFlagInt8Int0 = modelShowFlagGet ? View.VISIBLE : View.GONE;
            }
            if ((dirtyFlags & 0x184L) != 0) {
                    ObservableField<String> modelFollowState = null;
                    if (modelViewModel != null) {
                        // read ViewModel.followState
                        modelFollowState = modelViewModel.getFollowStatus();
                    }
                    updateRegistration(2, modelFollowState);

                    if (modelFollowState != null) {
                        // read ViewModel.followState.get()
                        modelFollowStateGet = modelFollowState.get();
                    }

                    // A null state leaves the "0" test false. It is then handled like any value
                    // other than "0".
                    if (modelFollowStateGet != null) {
                        // read ViewModel.followState.get().equals("0")
                        modelFollowStateEqualsStringZero = modelFollowStateGet.equals("0");
                    }

                    if ((dirtyFlags & 0x184L) != 0) {
                        if(modelFollowStateEqualsStringZero) {
                                dirtyFlags |= 0x10000L;
                        } else {
                                // 0x8000 is set only when the state is not "0". That bit gates the
                                // "1" comparison below, so for "0" the second test and its
                                // drawable lookup are skipped.
                                dirtyFlags |= 0x8000L;
                        }
                    }
            }
            if ((dirtyFlags & 0x188L) != 0) {
                    ObservableInt modelFansCount = null;
                    if (modelViewModel != null) {
                        // read ViewModel.fansCount
                        modelFansCount = modelViewModel.getFansCount();
                    }
                    updateRegistration(3, modelFansCount);

                    if (modelFansCount != null) {
                        // read ViewModel.fansCount.get()
                        modelFansCountGet = modelFansCount.get();
                    }

                    // read String.valueOf(ViewModel.fansCount.get())
                    modelFansCountToString = String.valueOf(modelFansCountGet);
            }
            if ((dirtyFlags & 0x190L) != 0) {
                    ObservableField<String> modelSign = null;
                    if (modelViewModel != null) {
                        // read ViewModel.sign
                        modelSign = modelViewModel.getUserDesc();
                    }
                    updateRegistration(4, modelSign);

                    if (modelSign != null) {
                        // read ViewModel.sign.get()
                        modelSignGet = modelSign.get();
                    }

                    // A null sign keeps length 0. Both null and "" therefore count as no sign.
                    if (modelSignGet != null) {
                        // read ViewModel.sign.get().length()
                        modelSignLength = modelSignGet.length();
                    }
                    // read ViewModel.sign.get().length() > 0
                    modelSignLengthPositive = modelSignLength > 0;

                    if ((dirtyFlags & 0x190L) != 0) {
                        if(modelSignLengthPositive) {
                                dirtyFlags |= 0x400L;
                        } else {
                                dirtyFlags |= 0x200L;
                        }
                    }
            }
            if ((dirtyFlags & 0x1a0L) != 0) {
                    ObservableField<String> modelNickname = null;
                    if (modelViewModel != null) {
                        // read ViewModel.nickname
                        modelNickname = modelViewModel.getUserName();
                    }
                    updateRegistration(5, modelNickname);

                    if (modelNickname != null) {
                        // read ViewModel.nickname.get()
                        modelNicknameGet = modelNickname.get();
                    }
            }
            // The totalCount observable uses slot 6 and bit 0x40, following the same pattern as
            // likeCount.
            if ((dirtyFlags & 0x1c0L) != 0) {
                    ObservableInt modelTotalCount = null;
                    if (modelViewModel != null) {
                        // read ViewModel.totalCount
                        modelTotalCount = modelViewModel.getTotalCount();
                    }
                    updateRegistration(6, modelTotalCount);

                    if (modelTotalCount != null) {
                        // read ViewModel.totalCount.get()
                        modelTotalCountGet = modelTotalCount.get();
                    }

                    // read String.valueOf(ViewModel.totalCount.get())
                    modelTotalCountToString = String.valueOf(modelTotalCountGet);
            }
        }

        // Chooses the sign text. For example, "hello" is shown as is, while null or "" is replaced
        // by the dx_home_page_no_sign_hint string from tvSign's resources.
        if ((dirtyFlags & 0x190L) != 0) {

                if (modelSignLengthPositive) {
                    // read ViewModel.sign.get()
                    modelSignToString = modelSignGet;
                }
                else {
                    // read tvSign.getResources().getString(R.string.dx_home_page_no_sign_hint)
                    modelSignToString = tvSign.getResources().getString(R.string.dx_home_page_no_sign_hint);
                }
        }
        // Reached only when the follow group ran this pass and the state was not "0", so
        // modelFollowStateGet is already current.
        if ((dirtyFlags & 0x8000L) != 0) {

                if (modelFollowStateGet != null) {
                    // read ViewModel.followState.get().equals("1")
                    modelFollowStateEqualsString1 = modelFollowStateGet.equals("1");
                }

                if ((dirtyFlags & 0x8000L) != 0) {
                    if(modelFollowStateEqualsString1) {
                            dirtyFlags |= 0x4000L;
                    } else {
                            dirtyFlags |= 0x2000L;
                    }
                }

                // read ViewModel.followState.equals("1") ? @drawable/dx_ic_followed_gray : @drawable/dx_ic_follow_each_gray
                btnFollowFollowedOrEachDrawable = modelFollowStateEqualsString1 ? getDrawableFromResource(btnFollow, R.drawable.dx_ic_followed_gray) : getDrawableFromResource(btnFollow, R.drawable.dx_ic_follow_each_gray);
        }
        if ((dirtyFlags & 0x184L) != 0) {

                // read ViewModel.followState.equals("0") ? @drawable/dx_ic_follow_not_black : the "1"/other drawable above
                btnFollowDrawable = modelFollowStateEqualsStringZero ? getDrawableFromResource(btnFollow, R.drawable.dx_ic_follow_not_black) : btnFollowFollowedOrEachDrawable;
        }
        // View writes come after every value is computed. Each write is gated by the mask of its
        // read group, so views whose sources did not change are not touched.
        if ((dirtyFlags & 0x182L) != 0) {

            // All three visibilities derive from the single isSelfPage flag read above.
            this.btnFollow.setVisibility(modelShowFlagViewGoneViewVisible);
            this.ivBackground.setVisibility(tvIconInt1Int0);
            this.tvHint.setVisibility(modelShowFlagInt8Int0);
        }
        if ((dirtyFlags & 0x184L) != 0) {

            // Sets btnFollow's left drawable, which may be one of three.
            TextViewBindingAdapter.setDrawableLeft(this.btnFollow, btnFollowDrawable);
        }
        if ((dirtyFlags & 0x181L) != 0) {

            // Counts are shown as plain decimal strings from String.valueOf, for example 1200
            // becomes "1200".
            TextViewBindingAdapter.setText(this.tvLikeCount, modelLikeCountToString);
        }
        if ((dirtyFlags & 0x188L) != 0) {

            TextViewBindingAdapter.setText(this.tvFansCount, modelFansCountToString);
        }
        if ((dirtyFlags & 0x1c0L) != 0) {

            TextViewBindingAdapter.setText(this.tvTotalCount, modelTotalCountToString);
        }
        if ((dirtyFlags & 0x190L) != 0) {

            TextViewBindingAdapter.setText(this.tvSign, modelSignToString);
        }
        if ((dirtyFlags & 0x1a0L) != 0) {

            // A null nickname, for example from a null model or an unset field, is passed to both
            // text views as is.
            TextViewBindingAdapter.setText(this.tvNickname, modelNicknameGet);
            TextViewBindingAdapter.setText(this.tvNicknameSmall, modelNicknameGet);
        }
    }

    @NonNull
    public static ActHomePageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActHomePageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // The cast holds only for the dx_act_home_page layout named here.
        return (ActHomePageBinding) DataBindingUtil.inflate(inflater, R.layout.dx_act_home_page, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static ActHomePageBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActHomePageBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates the layout detached and hands the root to bind, which checks its tag.
        return bind(inflater.inflate(R.layout.dx_act_home_page, null, false), bindingComponent);
    }

    @NonNull
    public static ActHomePageBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActHomePageBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The root must carry the tag "layout/dx_act_home_page_0". Any other view, or a null tag,
        // throws a RuntimeException whose message includes the tag.
        if (!"layout/dx_act_home_page_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        // Each call builds a new binding, which maps the views, clears their tags and queues a
        // full bind.
        return new ActHomePageBinding(bindingComponent, view);
    }

    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): ViewModel.likeCount
        flag 1 (0x2L): ViewModel.showFlag
        flag 2 (0x4L): ViewModel.followState
        flag 3 (0x8L): ViewModel.fansCount
        flag 4 (0x10L): ViewModel.sign
        flag 5 (0x20L): ViewModel.nickname
        flag 6 (0x40L): ViewModel.totalCount
        flag 7 (0x80L): viewModel
        flag 8 (0x100L): null
        flag 9 (0x200L): ViewModel.sign.get().length() > 0 ? ViewModel.sign.get() : @string/dx_home_page_no_sign_hint
        flag 10 (0x400L): ViewModel.sign.get().length() > 0 ? ViewModel.sign.get() : @string/dx_home_page_no_sign_hint
        flag 11 (0x800L): ViewModel.showFlag ? View.VISIBLE : View.GONE
        flag 12 (0x1000L): ViewModel.showFlag ? View.VISIBLE : View.GONE
        flag 13 (0x2000L): ViewModel.followState.equals("1") ? @drawable/dx_ic_followed_gray : @drawable/dx_ic_follow_each_gray
        flag 14 (0x4000L): ViewModel.followState.equals("1") ? @drawable/dx_ic_followed_gray : @drawable/dx_ic_follow_each_gray
        flag 15 (0x8000L): ViewModel.followState.equals("0") ? @drawable/dx_ic_follow_not_black : (flags 13/14)
        flag 16 (0x10000L): ViewModel.followState.equals("0") ? @drawable/dx_ic_follow_not_black : (flags 13/14)
        flag 17 (0x20000L): ViewModel.showFlag ? View.GONE : View.VISIBLE
        flag 18 (0x40000L): ViewModel.showFlag ? View.GONE : View.VISIBLE
    flag mapping end*/
}
