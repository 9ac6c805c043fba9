/*
 * Binds the script detail screen's layout to a ScriptDetail and a CommentViewModel, and holds
 * references to its views and two included layout bindings. Setters and observable callbacks only
 * set bits in mDirtyFlags and ask for a rebind. executeBindings later reads and clears those bits
 * in one locked step, recomputes only the values whose source bits are set, and pushes them to the
 * views. Observables read from the two variables (the comment count, two visibility booleans, the
 * comment list and the script contents) are registered in slots 0, 1, 2, 4 and 6, so their changes
 * come back through onFieldChange as dirty bits. Included bindings are invalidated, given the
 * lifecycle owner and executed after the parent has set their inputs.
 */
package com.VelriTra.douxi.databinding;

import android.arch.lifecycle.LifecycleOwner;
import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ObservableArrayList;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableInt;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.constraint.ConstraintLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.VelriTra.base.utils.StringUtils;
import com.VelriTra.douxi.R;
import com.VelriTra.douxi.core.home.api.CommentDetail;
import com.VelriTra.douxi.core.home.api.ScriptDetail;
import com.VelriTra.douxi.core.work.script.ScriptContent;
import com.VelriTra.douxi.ui.base.BindingAdapters;
import com.VelriTra.douxi.ui.home.model.CommentViewModel;
import com.VelriTra.douxi.utils.image.ImageUrlUtils;
import com.classic.common.MultipleStatusView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class ActScriptDetailBinding extends ViewDataBinding {
    @android.support.annotation.Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @android.support.annotation.Nullable
    private static final SparseIntArray sViewsWithIds;
    @android.support.annotation.NonNull
    public final ImageButton imageButton;
    @android.support.annotation.NonNull
    public final ConstraintLayout userInfoLayout;
    @android.support.annotation.NonNull
    public final View divider0;
    @android.support.annotation.NonNull
    public final View divider1;
    @android.support.annotation.NonNull
    public final View divider2;
    /**
     * Included layout binding at slot 18; executeBindings sets its root visibility and its view
     * model.
     */
    @android.support.annotation.Nullable
    public final CommentActionsBinding includedOperate;
    /**
     * Included layout binding at slot 17; executeBindings gives it scriptDetail's script contents.
     */
    @android.support.annotation.Nullable
    public final SubScriptBinding includedSubScript;
    @android.support.annotation.NonNull
    public final CircleImageView avatarImage;
    @android.support.annotation.NonNull
    public final MultipleStatusView statusView;
    @android.support.annotation.NonNull
    public final SmartRefreshLayout refreshLayout;
    @android.support.annotation.NonNull
    public final RecyclerView commentList;
    @android.support.annotation.NonNull
    public final NestedScrollView scrollView;
    @android.support.annotation.NonNull
    public final TextView tvTitleLabel;
    @android.support.annotation.NonNull
    public final TextView countText;
    @android.support.annotation.NonNull
    public final TextView remarkText;
    @android.support.annotation.NonNull
    public final TextView modifyTitleText;
    @android.support.annotation.NonNull
    public final TextView writerNameText;
    @android.support.annotation.NonNull
    public final TextView createTimeText;
    @android.support.annotation.NonNull
    public final TextView titleText;
    @android.support.annotation.NonNull
    private final ConstraintLayout rootContainer;
    @android.support.annotation.NonNull
    private final ConstraintLayout headerLayout;
    @android.support.annotation.NonNull
    public final TextView rolesText;
    @android.support.annotation.NonNull
    public final Toolbar toolbar;
    @android.support.annotation.Nullable
    private ScriptDetail mScriptDetail;
    @android.support.annotation.Nullable
    private CommentViewModel mCommentViewModel;
    /**
     * Starts with all bits set; invalidateAll in the constructor replaces it with 0x200 before the
     * first binding pass.
     */
    private long mDirtyFlags = -1L;

    static {
        // 23 is the total number of binding slots, the same count passed to mapBindings in the
        // constructor.
        sIncludes = new ViewDataBinding.IncludedLayouts(23);
        // The sub_script layout is included inside the view at slot 4 (headerLayout) and its
        // binding takes slot 17.
        sIncludes.setIncludes(4, new String[] {"sub_script"}, new int[] {17}, new int[] {R.layout.sub_script});
        // This layout is included directly under the root at slot 0 and its binding takes slot 18,
        // held here as CommentActionsBinding.
        sIncludes.setIncludes(0, new String[] {"dx_sub_product_and_script_operate"}, new int[] {18}, new int[] {R.layout.dx_sub_product_and_script_operate});
        // Slots 19 to 22 are views reached by id only: the toolbar, the scroll view, the first
        // divider and the user info layout.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(org.devio.takephoto.R.id.toolbar, 19);
        sViewsWithIds.put(R.id.act_script_detail_sv, 20);
        sViewsWithIds.put(R.id.act_script_detail_divider0, 21);
        sViewsWithIds.put(R.id.act_script_detail_cl_user_info, 22);
    }

    public ActScriptDetailBinding(@android.support.annotation.NonNull DataBindingComponent bindingComponent, @android.support.annotation.NonNull View root) {
        // 7 is the number of observable slots (0 to 6), the same slots handled in onFieldChange.
        super(bindingComponent, root, 7);
        // mapBindings walks the inflated tree and fills one array entry per slot, including the
        // two included bindings at 17 and 18.
        final Object[] bindings = mapBindings(bindingComponent, root, 23, sIncludes, sViewsWithIds);
        this.imageButton = (ImageButton) bindings[1];
        // Clearing the tag removes the binding marker from each bound view; the id-only views at
        // slots 19 to 22 are taken as they are.
        this.imageButton.setTag(null);
        this.userInfoLayout = (ConstraintLayout) bindings[22];
        this.divider0 = (View) bindings[21];
        this.divider1 = (View) bindings[11];
        this.divider1.setTag(null);
        this.divider2 = (View) bindings[12];
        this.divider2.setTag(null);
        this.includedOperate = (CommentActionsBinding) bindings[18];
        // Marks the included binding as contained by this one, so it is rebound as part of this
        // binding.
        setContainedBinding(this.includedOperate);
        this.includedSubScript = (SubScriptBinding) bindings[17];
        setContainedBinding(this.includedSubScript);
        this.avatarImage = (CircleImageView) bindings[5];
        this.avatarImage.setTag(null);
        this.statusView = (MultipleStatusView) bindings[15];
        this.statusView.setTag(null);
        this.refreshLayout = (SmartRefreshLayout) bindings[3];
        this.refreshLayout.setTag(null);
        this.commentList = (RecyclerView) bindings[16];
        this.commentList.setTag(null);
        this.scrollView = (NestedScrollView) bindings[20];
        this.tvTitleLabel = (TextView) bindings[13];
        this.tvTitleLabel.setTag(null);
        this.countText = (TextView) bindings[14];
        this.countText.setTag(null);
        this.remarkText = (TextView) bindings[2];
        this.remarkText.setTag(null);
        this.modifyTitleText = (TextView) bindings[8];
        this.modifyTitleText.setTag(null);
        this.writerNameText = (TextView) bindings[6];
        this.writerNameText.setTag(null);
        this.createTimeText = (TextView) bindings[7];
        this.createTimeText.setTag(null);
        this.titleText = (TextView) bindings[9];
        this.titleText.setTag(null);
        this.rootContainer = (ConstraintLayout) bindings[0];
        this.rootContainer.setTag(null);
        this.headerLayout = (ConstraintLayout) bindings[4];
        this.headerLayout.setTag(null);
        this.rolesText = (TextView) bindings[10];
        this.rolesText.setTag(null);
        this.toolbar = (Toolbar) bindings[19];
        // Stores this binding on the root view so the root can later be looked up to this binding.
        setRootTag(root);
        // Schedules the first full pass of executeBindings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x200 is the full-rebind bit; every mask tested in executeBindings includes it, so
            // the next pass recomputes and applies every value.
            mDirtyFlags = 0x200L;
        }
        // Both included bindings are also fully invalidated so their own views are rebound.
        includedSubScript.invalidateAll();
        includedOperate.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // A pending change in either included binding also counts as pending for this screen.
        if (includedSubScript.hasPendingBindings()) {
            return true;
        }
        if (includedOperate.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @android.support.annotation.Nullable Object variable) {
        // Unknown ids return false so the caller can tell the variable does not belong to this
        // layout.
        boolean variableSet = true;
        // 56: id of the "scriptDetail" variable, 6: id of the "commentViewModel" variable
        if (56 == variableId) {
            setScriptDetail((ScriptDetail) variable);
        }
        else if (6 == variableId) {
            setCommentViewModel((CommentViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setScriptDetail(@android.support.annotation.Nullable ScriptDetail ScriptDetail) {
        // Sets bit 0x80, which makes the next pass refresh the header texts, avatar, modify title,
        // script contents and roles text; notifyPropertyChanged tells observers of this binding
        // and requestRebind schedules the pass.
        this.mScriptDetail = ScriptDetail;
        synchronized (this) {
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(56);
        super.requestRebind();
    }

    @android.support.annotation.Nullable
    public ScriptDetail getScriptDetail() {
        return mScriptDetail;
    }

    public void setCommentViewModel(@android.support.annotation.Nullable CommentViewModel CommentViewModel) {
        // Bit 0x100 is part of every view-model mask in executeBindings, so all count, visibility
        // and comment list values and the included operate binding are refreshed.
        this.mCommentViewModel = CommentViewModel;
        synchronized (this) {
            mDirtyFlags |= 0x100L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @android.support.annotation.Nullable
    public CommentViewModel getCommentViewModel() {
        return mCommentViewModel;
    }

    @Override
    public void setLifecycleOwner(@android.support.annotation.Nullable LifecycleOwner lifecycleOwner) {
        // Passes the same owner on to both included bindings so their lifecycle-aware data follows
        // this screen.
        super.setLifecycleOwner(lifecycleOwner);
        includedSubScript.setLifecycleOwner(lifecycleOwner);
        includedOperate.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateRegistration; each case narrows the object to
        // the type held in that slot and sets the matching dirty bit.
        switch (localFieldId) {
            case 0:
                return onChangeCountValue((ObservableInt) object, fieldId);
            case 1:
                return onChangeShowContent((ObservableBoolean) object, fieldId);
            case 2:
                return onChangeShowRemark((ObservableBoolean) object, fieldId);
            case 3:
                return onChangeIncludedSubScript((SubScriptBinding) object, fieldId);
            case 4:
                return onChangeCommentList((ObservableArrayList<CommentDetail>) object, fieldId);
            case 5:
                return onChangeIncludedOperate((CommentActionsBinding) object, fieldId);
            case 6:
                return onChangeScriptContents((ScriptContent) object, fieldId);
        }
        return false;
    }

    // fieldId 0: change of the whole object
    private boolean onChangeCountValue(ObservableInt CountValue, int fieldId) {
        // Only fieldId 0 marks the count dirty; any other id returns false, so the base class does
        // not schedule a rebind.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 1 holds the ObservableBoolean from commentViewModel.getShowLoading(); a change sets bit
     * 0x2.
     */
    private boolean onChangeShowContent(ObservableBoolean ShowContent, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 2 holds commentViewModel.getRefreshing(); a change sets bit 0x4, which rebinds the
     * remark and content visibilities.
     */
    private boolean onChangeShowRemark(ObservableBoolean ShowRemark, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 3 is the included sub-script binding; a whole-object change sets bit 0x8.
     */
    private boolean onChangeIncludedSubScript(SubScriptBinding IncludedSubScript, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 4 holds the comment list; a change sets bit 0x10 so the RecyclerView is handed the list
     * again.
     */
    private boolean onChangeCommentList(ObservableArrayList<CommentDetail> CommentList, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 5 is the included operate binding; a whole-object change sets bit 0x20.
     */
    private boolean onChangeIncludedOperate(CommentActionsBinding IncludedOperate, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 6 holds scriptDetail's ScriptContent; a change sets bit 0x40, which reruns the roles
     * text and the sub-script content but not the header texts.
     */
    private boolean onChangeScriptContents(ScriptContent ScriptContents, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Copying and clearing the flags under the lock means changes that arrive while views are
        // being updated set new bits for the next pass instead of being lost.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Reads both variables once so the whole pass works on the same objects.
        ScriptDetail scriptDetail = mScriptDetail;
        CommentViewModel commentViewModel = mCommentViewModel;
        ScriptContent scriptDetailScriptContents;
        String scriptDetailRemark;
        List<String> scriptDetailScriptContentsRoles;
        String modifyScriptTitle;
        boolean isModifyTitleNull;
        String avatarUrlScriptDetailWriterPhoto;
        boolean isRolesEmpty;
        String scriptDetailWriterName;
        String createTimeString;
        String scriptDetailTitle;
        String modifyTitleString;

        // 0x2c0 is full rebind, a new scriptDetail or a changed scriptContents; only then are
        // script values and the roles list read.
        if ((dirtyFlags & 0x2c0L) != 0) {
            // 0x280 narrows this to full rebind or a new scriptDetail, the cases that need the
            // header texts, avatar and modify title.
            long scriptDetailDirty = dirtyFlags & 0x280L;
            if (scriptDetailDirty != 0) {
                long scriptDetailCreateTime;
                String scriptDetailWriterPhoto;
                // With no ScriptDetail the create time is 0 and every text is null, and these are
                // what get pushed to the views.
                if (scriptDetail != null) {
                    modifyScriptTitle = scriptDetail.getModifyScriptTitle();
                    scriptDetailWriterName = scriptDetail.getWriterName();
                    scriptDetailWriterPhoto = scriptDetail.getWriterPhoto();
                    scriptDetailRemark = scriptDetail.getRemark();
                    scriptDetailTitle = scriptDetail.getTitle();
                    scriptDetailCreateTime = scriptDetail.getCreateTime();
                } else {
                    scriptDetailCreateTime = 0L;
                    modifyScriptTitle = null;
                    scriptDetailWriterPhoto = null;
                    scriptDetailWriterName = null;
                    scriptDetailRemark = null;
                    scriptDetailTitle = null;
                }
                // modifyScriptTitle fills the yf_script_modify_title format even when it is null;
                // in that case the view is hidden through modifyTitleVisible below.
                modifyTitleString = String.format(modifyTitleText.getResources().getString(R.string.yf_script_modify_title), modifyScriptTitle);
                isModifyTitleNull = modifyScriptTitle == null;
                // The stored writer photo value is turned into a loadable URL before it reaches
                // the avatar view.
                avatarUrlScriptDetailWriterPhoto = ImageUrlUtils.getImageUrl(scriptDetailWriterPhoto);
                createTimeString = StringUtils.formatTime(scriptDetailCreateTime);
                if (scriptDetailDirty != 0) {
                    // Records which way the title went: 0x2000 for null, 0x1000 for non-null; only
                    // 0x1000 leads to the trim check further down.
                    dirtyFlags = isModifyTitleNull ? dirtyFlags | 0x2000L : dirtyFlags | 0x1000L;
                }
            } else {
                // Only scriptContents changed: these stay null, and the 0x280 block below that
                // would apply them is skipped.
                createTimeString = null;
                modifyScriptTitle = null;
                modifyTitleString = null;
                isModifyTitleNull = false;
                avatarUrlScriptDetailWriterPhoto = null;
                scriptDetailWriterName = null;
                scriptDetailRemark = null;
                scriptDetailTitle = null;
            }
            // Script contents are read on every pass through this block, also when only the
            // contents object signalled a change.
            if (scriptDetail != null) {
                // read scriptDetail.scriptContents
                scriptDetailScriptContents = scriptDetail.getScriptContents();
            } else {
                scriptDetailScriptContents = null;
            }
            // Registers the current contents in slot 6 and replaces any earlier object there; null
            // removes the registration, so a dropped ScriptContent no longer triggers rebinds.
            updateRegistration(6, scriptDetailScriptContents);
            if (scriptDetailScriptContents != null) {
                // read scriptDetail.scriptContents.roles
                scriptDetailScriptContentsRoles = scriptDetailScriptContents.getRoles();
            } else {
                scriptDetailScriptContentsRoles = null;
            }
            // Null contents, null roles and an empty list all count as empty; for example roles of
            // size 0 give true and size 2 give false.
            isRolesEmpty = (scriptDetailScriptContentsRoles != null ? scriptDetailScriptContentsRoles.size() : 0) == 0;
            // Picks 0x200000 for empty or 0x100000 for non-empty; only the second builds the
            // joined roles text below.
            if ((dirtyFlags & 0x2c0L) != 0) {
                if (isRolesEmpty) {
                    dirtyFlags |= 0x200000L;
                } else {
                    dirtyFlags |= 0x100000L;
                }
            }
        } else {
            scriptDetailScriptContents = null;
            scriptDetailRemark = null;
            scriptDetailScriptContentsRoles = null;
            modifyScriptTitle = null;
            modifyTitleString = null;
            isModifyTitleNull = false;
            avatarUrlScriptDetailWriterPhoto = null;
            isRolesEmpty = false;
            scriptDetailWriterName = null;
            createTimeString = null;
            scriptDetailTitle = null;
        }

        int showContentVisibility;
        int contentVisibility;
        int remarkVisibility;
        String countValueGetInt0String;
        ObservableArrayList<CommentDetail> commentViewModelCommentList;
        // 0x317 covers full rebind, a new view model, and changes of the count, the two visibility
        // booleans or the comment list.
        if ((dirtyFlags & 0x317L) != 0) {
            if ((dirtyFlags & 0x301L) != 0) {
                ObservableInt countValue;
                if (commentViewModel != null) {
                    // read commentViewModel.countValue
                    countValue = commentViewModel.getCommentCount();
                } else {
                    countValue = null;
                }
                // Registers the current count in slot 0 so later set calls on it mark bit 0x1.
                updateRegistration(0, countValue);
                // A missing view model or count shows "0"; a count of 12 shows "12".
                countValueGetInt0String = String.valueOf(countValue != null ? countValue.get() : 0);
            } else {
                countValueGetInt0String = null;
            }
            long showContentDirty = dirtyFlags & 0x302L;
            if (showContentDirty != 0) {
                ObservableBoolean commentViewModelShowContent;
                if (commentViewModel != null) {
                    // The value that drives imageButton, the operate bar and refreshLayout comes
                    // from getShowLoading().
                    commentViewModelShowContent = commentViewModel.getShowLoading();
                } else {
                    commentViewModelShowContent = null;
                }
                updateRegistration(1, commentViewModelShowContent);
                boolean showContentGet;
                if (commentViewModelShowContent != null) {
                    showContentGet = commentViewModelShowContent.get();
                } else {
                    showContentGet = false;
                }
                if (showContentDirty != 0) {
                    dirtyFlags = showContentGet ? dirtyFlags | 0x20000L : dirtyFlags | 0x10000L;
                }
                // 0 is View.VISIBLE and 8 is View.GONE: true shows the three views, false or a
                // missing value removes them from the layout.
                showContentVisibility = showContentGet ? 0 : 8;
            } else {
                showContentVisibility = 0;
            }
            long showRemarkDirty = dirtyFlags & 0x304L;
            if (showRemarkDirty != 0) {
                ObservableBoolean commentViewModelShowRemark;
                if (commentViewModel != null) {
                    // getRefreshing() drives both the remark and the rest of the content, in
                    // opposite directions.
                    commentViewModelShowRemark = commentViewModel.getRefreshing();
                } else {
                    commentViewModelShowRemark = null;
                }
                updateRegistration(2, commentViewModelShowRemark);
                boolean showRemarkGet;
                if (commentViewModelShowRemark != null) {
                    showRemarkGet = commentViewModelShowRemark.get();
                } else {
                    showRemarkGet = false;
                }
                // true shows only remarkText and hides the content views; false or a missing value
                // hides the remark and shows the content.
                remarkVisibility = showRemarkGet ? 0 : 8;
                contentVisibility = showRemarkGet ? 8 : 0;
                if (showRemarkDirty != 0) {
                    dirtyFlags = showRemarkGet ? dirtyFlags | 0x8000L | 0x80000L : dirtyFlags | 0x4000L | 0x40000L;
                }
            } else {
                // These defaults are never applied, since the views that use them are set only
                // under the 0x304 mask.
                contentVisibility = 0;
                remarkVisibility = 0;
            }
            if ((dirtyFlags & 0x310L) != 0) {
                if (commentViewModel != null) {
                    // read commentViewModel.commentList
                    commentViewModelCommentList = commentViewModel.getComments();
                } else {
                    commentViewModelCommentList = null;
                }
                // Registers the current comment list in slot 4, replacing any earlier list.
                updateRegistration(4, commentViewModelCommentList);
            } else {
                commentViewModelCommentList = null;
            }
        } else {
            showContentVisibility = 0;
            contentVisibility = 0;
            commentViewModelCommentList = null;
            remarkVisibility = 0;
            countValueGetInt0String = null;
        }

        boolean modifyTitleEmpty;
        // Runs only when a non-null modify title was seen in this pass; a title made only of
        // spaces trims to length 0 and counts as empty.
        if ((dirtyFlags & 0x1000L) != 0) {
            // read scriptDetail.modifyScriptTitle.trim().length() == 0
            String modifyScriptTitleTrim;
            if (modifyScriptTitle != null) {
                modifyScriptTitleTrim = modifyScriptTitle.trim();
            } else {
                modifyScriptTitleTrim = null;
            }
            modifyTitleEmpty = (modifyScriptTitleTrim != null ? modifyScriptTitleTrim.length() : 0) == 0;
        } else {
            modifyTitleEmpty = false;
        }

        String scriptRolesLabelText;
        // Built only for a non-empty roles list: List.toString() gives "[A, B]" for roles A and B,
        // length 6, and substring(1, 5) leaves "A, B", which fills the dx_script_roles format.
        if ((dirtyFlags & 0x100000L) != 0) {
            // roles joined without the surrounding brackets of List.toString()
            String scriptDetailScriptContentsRolesToString;
            if (scriptDetailScriptContentsRoles != null) {
                scriptDetailScriptContentsRolesToString = scriptDetailScriptContentsRoles.toString();
            } else {
                scriptDetailScriptContentsRolesToString = null;
            }
            int rolesLength;
            if (scriptDetailScriptContentsRolesToString != null) {
                rolesLength = scriptDetailScriptContentsRolesToString.length();
            } else {
                rolesLength = 0;
            }
            String rolesSubString = scriptDetailScriptContentsRolesToString != null
                    ? scriptDetailScriptContentsRolesToString.substring(1, rolesLength - 1) : null;
            String rolesFormat = rolesText.getResources().getString(R.string.dx_script_roles);
            scriptRolesLabelText = String.format(rolesFormat, rolesSubString);
        } else {
            scriptRolesLabelText = null;
        }

        long modifyTitleDirty = dirtyFlags & 0x280L;
        int modifyTitleVisible;
        if (modifyTitleDirty != 0) {
            // A null title skips the trim check, so it is forced to empty here; a null or blank
            // title hides modifyTitleText and any other title shows it.
            if (isModifyTitleNull) {
                modifyTitleEmpty = true;
            }
            if (modifyTitleDirty != 0) {
                dirtyFlags = modifyTitleEmpty ? dirtyFlags | 0x800L : dirtyFlags | 0x400L;
            }
            // read modifyTitleEmpty ? View.GONE : View.VISIBLE
            modifyTitleVisible = modifyTitleEmpty ? 8 : 0;
        } else {
            modifyTitleVisible = 0;
        }

        long scriptContentsDirty = dirtyFlags & 0x2c0L;
        if (scriptContentsDirty != 0) {
            // An empty roles list replaces the joined text with the dx_script_roles_empty string.
            if (isRolesEmpty) {
                scriptRolesLabelText = rolesText.getResources().getString(R.string.dx_script_roles_empty);
            }
        } else {
            // This null is unused, because rolesText is set only under the same mask.
            scriptRolesLabelText = null;
        }

        // Each group below writes to its views only when a bit in its mask is set, so parts of the
        // screen whose sources did not change are left untouched.
        if ((dirtyFlags & 0x302L) != 0) {
            this.imageButton.setVisibility(showContentVisibility);
            this.includedOperate.getRoot().setVisibility(showContentVisibility);
            this.refreshLayout.setVisibility(showContentVisibility);
        }
        if ((dirtyFlags & 0x304L) != 0) {
            this.divider1.setVisibility(contentVisibility);
            this.divider2.setVisibility(contentVisibility);
            this.includedSubScript.getRoot().setVisibility(contentVisibility);
            this.statusView.setVisibility(contentVisibility);
            this.tvTitleLabel.setVisibility(contentVisibility);
            this.countText.setVisibility(contentVisibility);
            this.remarkText.setVisibility(remarkVisibility);
            this.titleText.setVisibility(contentVisibility);
            this.rolesText.setVisibility(contentVisibility);
        }
        if ((dirtyFlags & 0x300L) != 0) {
            // The included operate binding gets the same view model on a full rebind or when the
            // view model is replaced.
            this.includedOperate.setViewModel(commentViewModel);
        }
        if (scriptContentsDirty != 0) {
            // The sub-script binding receives the contents object itself and binds it in its own
            // pass.
            this.includedSubScript.setContent(scriptDetailScriptContents);
            TextViewBindingAdapter.setText(this.rolesText, scriptRolesLabelText);
        }
        if ((dirtyFlags & 0x280L) != 0) {
            // The same default avatar drawable is passed for both drawable arguments of
            // loadImageUrl.
            BindingAdapters.loadImageUrl(this.avatarImage, avatarUrlScriptDetailWriterPhoto, getDrawableFromResource(avatarImage, R.drawable.dx_ic_user_def), getDrawableFromResource(avatarImage, R.drawable.dx_ic_user_def));
            TextViewBindingAdapter.setText(this.remarkText, scriptDetailRemark);
            TextViewBindingAdapter.setText(this.modifyTitleText, modifyTitleString);
            this.modifyTitleText.setVisibility(modifyTitleVisible);
            TextViewBindingAdapter.setText(this.writerNameText, scriptDetailWriterName);
            TextViewBindingAdapter.setText(this.createTimeText, createTimeString);
            TextViewBindingAdapter.setText(this.titleText, scriptDetailTitle);
        }
        if ((dirtyFlags & 0x310L) != 0) {
            // Hands the observable list, or null, to the RecyclerView helper; later list changes
            // come back here through slot 4.
            BindingAdapters.bindRecyclerItems(this.commentList, commentViewModelCommentList);
        }
        if ((dirtyFlags & 0x301L) != 0) {
            TextViewBindingAdapter.setText(this.countText, countValueGetInt0String);
        }
        // Included bindings run after this pass, so they see the visibility, content and view
        // model set above.
        executeBindingsOn(includedSubScript);
        executeBindingsOn(includedOperate);
    }

    @android.support.annotation.NonNull
    public static ActScriptDetailBinding inflate(@android.support.annotation.NonNull LayoutInflater inflater, @android.support.annotation.Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the app's default DataBindingComponent.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @android.support.annotation.NonNull
    public static ActScriptDetailBinding inflate(@android.support.annotation.NonNull LayoutInflater inflater, @android.support.annotation.Nullable ViewGroup root, boolean attachToRoot, @android.support.annotation.Nullable DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates act_script_detail and creates this binding for the inflated
        // root.
        return (ActScriptDetailBinding) DataBindingUtil.<ActScriptDetailBinding>inflate(inflater, R.layout.act_script_detail, root, attachToRoot, bindingComponent);
    }

    @android.support.annotation.NonNull
    public static ActScriptDetailBinding inflate(@android.support.annotation.NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @android.support.annotation.NonNull
    public static ActScriptDetailBinding inflate(@android.support.annotation.NonNull LayoutInflater inflater, @android.support.annotation.Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent and without attaching, then goes through the tag-checked bind
        // path.
        return bind(inflater.inflate(R.layout.act_script_detail, null, false), bindingComponent);
    }

    @android.support.annotation.NonNull
    public static ActScriptDetailBinding bind(@android.support.annotation.NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @android.support.annotation.NonNull
    public static ActScriptDetailBinding bind(@android.support.annotation.NonNull View view, @android.support.annotation.Nullable DataBindingComponent bindingComponent) {
        // Only a view tagged "layout/act_script_detail_0", the tag on this layout's root, is
        // accepted; any other view, including one with no tag, gives a RuntimeException.
        if (!"layout/act_script_detail_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActScriptDetailBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): commentViewModel.countValue
        flag 1 (0x2L): commentViewModel.showContent
        flag 2 (0x4L): commentViewModel.showRemark
        flag 3 (0x8L): includedSubScript
        flag 4 (0x10L): commentViewModel.commentList
        flag 5 (0x20L): includedOperate
        flag 6 (0x40L): scriptDetail.scriptContents
        flag 7 (0x80L): scriptDetail
        flag 8 (0x100L): commentViewModel
        flag 9 (0x200L): null
        0x400L / 0x800L: modify title shown / hidden
        0x1000L / 0x2000L: scriptDetail.modifyScriptTitle != null / == null
        0x4000L, 0x40000L / 0x8000L, 0x80000L: commentViewModel.showRemark false / true
        0x10000L / 0x20000L: commentViewModel.showContent false / true
        0x100000L / 0x200000L: scriptDetail.scriptContents.roles not empty / empty
    flag mapping end*/
}
