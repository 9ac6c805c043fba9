/*
 * Puts the config's desc string on the system clipboard as plain text and shows a toast. Nothing
 * else from the config is read.
 */
package com.VelriTra.douxi.ui.share.platform.clipboard;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.VelriTra.douxi.ui.share.ShareConfig;
import com.VelriTra.douxi.utils.ToastHelper;

public class ClipboardShare {

    public static void copyLink(Context context, ShareConfig config) {
        //获取剪贴板管理对象
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The label "copy text" is only the clip's description; the copied content is getDesc().
        ClipData clipData = ClipData.newPlainText("copy text", config.getDesc());
        cmb.setPrimaryClip(clipData);
        ToastHelper.getInstance(context).showText("复制链接");
    }

}
