package android.viewbinding;

import android.view.View;

/** Stand-in for com.android.databinding:viewbinding (not served): ViewDataBinding 9.5.0 implements it. */
public interface ViewBinding {
    View getRoot();
}
