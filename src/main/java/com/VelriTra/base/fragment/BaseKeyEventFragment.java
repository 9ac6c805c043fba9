/*
 * Support fragment base that lets a host pass key events down a tree of nested fragments and gives
 * subclasses helpers to finish or pop their host. dispatchKeyDown and dispatchKeyUp recurse
 * depth-first through child fragments that extend this class and stop at the first one that
 * returns true. The base versions never consume an event themselves, so a true result can only
 * come from a subclass override. finishHost and popupSelf act only on the activity given to
 * setHostActivity, so that call must come first.
 */
package com.VelriTra.base.fragment;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;

import com.VelriTra.base.utils.Logger;

import java.lang.reflect.Field;
import java.util.List;

public class BaseKeyEventFragment extends Fragment {
    private static final String TAG = "BaseKeyEventFragment";

    /**
     * Null until setHostActivity is called; while it is null, finishHost does nothing and
     * popupSelf returns false.
     */
    private Activity activity;

    public void setHostActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clear the child fragment manager through reflection
        try {
            // If the private field can't be found or written, the error is rethrown unchecked, so
            // onDetach throws instead of returning.
            Field field = Fragment.class.getDeclaredField("mChildFragmentManager");
            field.setAccessible(true);
            field.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * @return Whether the fragment consumed the back press. The default implementation returns false.
     */
    public boolean onBackPressed() {
        return false;
    }

    /**
     * Offers the key event to the child fragments; returns true if one of them consumed it.
     */
    public boolean dispatchKeyDown(int keyCode, KeyEvent event) {
        // An unattached fragment reports the event as not consumed without asking for its child
        // manager.
        if (!isAdded()) {
            return false;
        }

        List<Fragment> children = getChildFragmentManager().getFragments();
        // Null list entries fail instanceof and are skipped. Children of other fragment types are
        // skipped too, so their own descendants are never visited.
        for (int i = 0; children != null && i < children.size(); i++){
            Fragment fragment = children.get(i);
            if (fragment instanceof BaseKeyEventFragment) {
                if (((BaseKeyEventFragment)fragment).dispatchKeyDown(keyCode, event)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Offers the key event to the child fragments; returns true if one of them consumed it.
     */
    public boolean dispatchKeyUp(int keyCode, KeyEvent event) {
        if (!isAdded()) {
            return false;
        }

        List<Fragment> children = getChildFragmentManager().getFragments();
        for (int i = 0; children != null && i < children.size(); i++){
            Fragment fragment = children.get(i);
            if (fragment instanceof BaseKeyEventFragment) {
                if (((BaseKeyEventFragment)fragment).dispatchKeyUp(keyCode, event)) {
                    return true;
                }
            }
        }

        return false;
    }

    protected void finishHost() {
        Logger.debug(TAG, "finishHost");
        if(activity != null && !activity.isFinishing()) {
            Logger.debug(TAG, "finishHost finish()");
            activity.finish();
        }
    }

    protected boolean popupSelf() {
        Logger.debug(TAG, "popupSelf");
        boolean ret = false;
        if(activity != null) {
            Logger.debug(TAG, "popupSelf popBackStackImmediate()");
            // A support FragmentActivity that isn't an AppCompatActivity takes the else branch and
            // pops the platform manager's back stack, not its support one.
            if(activity instanceof AppCompatActivity) {
                // This pops the host's top back-stack entry, which is this fragment only if it was
                // the last one pushed; false means nothing was popped.
                ret = ((AppCompatActivity)activity).getSupportFragmentManager().popBackStackImmediate();
            }
            else {
                ret = activity.getFragmentManager().popBackStackImmediate();
            }
        }

        return ret;
    }
}
