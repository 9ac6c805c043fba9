/*
 * Callback through which an item view reports an action, identified by an integer tag and a name.
 */
package com.VelriTra.douxi.base.listener;

import android.view.View;

/**
 * item action listener
 */

public interface OnItemActionListener {
    void onItemAction(View v, int tag, String name);
}
