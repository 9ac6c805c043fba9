package com.VelriTra.douxi.ui.share.platform.sina;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.VelriTra.douxi.ui.share.ShareConfig;
import com.VelriTra.douxi.ui.share.platform.wechat.friend.WechatFriendShare;
import com.VelriTra.douxi.utils.Logger;

public class SinaShare {

    private final static String TAG = "DxShareSina";

    /**
     * The file path comes from the text field and the post text from the title.
     */
    public static void shareFile(ShareConfig config) {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setText(config.getTitle());
        sp.setFilePath(config.getText());
        sp.setShareType(6);
        share(sp);
    }

    /**
     * The title (which already holds the link) is the post text, with a network image when
     * selected, else the channel as a local path.
     */
    public static void shareImage(ShareConfig config) {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setText(config.getTitle());
        if (Boolean.TRUE.equals(config.getSelected())) {
            sp.setImageUrl(config.getImageUrl());
        } else {
            sp.setImagePath(config.getChannel());
        }
        share(sp);
    }

    private static void share(Platform.ShareParams sp) {
        Logger.debug(TAG, sp.toMap().toString());
        Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
        if (!weibo.isClientValid()) {
            return;
        }
        weibo.setPlatformActionListener(new WechatFriendShare.LogListener(TAG));
        weibo.share(sp);
    }
}
