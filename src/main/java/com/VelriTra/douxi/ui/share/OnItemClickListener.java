/*
 * Callback through which the share bottom dialog reports the tapped ShareMenuItem.
 */
package com.VelriTra.douxi.ui.share;

public interface OnItemClickListener {

    void onItemClick(com.VelriTra.douxi.ui.share.ShareMenuItem item);
}
