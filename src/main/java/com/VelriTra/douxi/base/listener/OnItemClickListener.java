package com.VelriTra.douxi.base.listener;

import android.view.View;

/**
 * item click listener
 */
public interface OnItemClickListener {

    /**
     * Item 点击触发的事件回调
     *
     * @param v        item view
     * @param position item view position
     */
    void onItemClick(View v, int position);
}
