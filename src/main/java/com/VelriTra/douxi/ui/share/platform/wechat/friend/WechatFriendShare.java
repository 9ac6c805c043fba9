package com.VelriTra.douxi.ui.share.platform.wechat.friend;

import android.app.Activity;
import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.VelriTra.douxi.ui.share.ShareConfig;
import com.VelriTra.douxi.utils.Logger;

import java.util.HashMap;

public class WechatFriendShare {

    private final static String TAG = "DxShareWechatFriend";

    public static void shareFile(Context context, ShareConfig config) {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setFilePath(config.getText());
        sp.setShareType(6);
        if (context instanceof Activity) {
            sp.setActivity((Activity) context);
        }
        share(sp);
    }

    public static void shareText(ShareConfig config) {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(config.getTitle());
        sp.setText(config.getTitle());
        sp.setShareType(1);
        share(sp);
    }

    public static void shareWebPage(Context context, ShareConfig config) {
        share(webPage(config));
    }

    /**
     * The same web-page params as QQ: the text is the url field, the link is the description,
     * and the image is a network URL when selected, else the channel as a local path.
     */
    public static Platform.ShareParams webPage(ShareConfig config) {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(config.getTitle());
        sp.setText(config.getUrl());
        if (Boolean.TRUE.equals(config.getSelected())) {
            sp.setImageUrl(config.getImageUrl());
        } else {
            sp.setImagePath(config.getChannel());
        }
        sp.setUrl(config.getDesc());
        sp.setShareType(4);
        return sp;
    }

    private static void share(Platform.ShareParams sp) {
        Logger.debug(TAG, sp.toMap().toString());
        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
        if (!wechat.isClientValid()) {
            return;
        }
        wechat.setPlatformActionListener(new LogListener(TAG));
        wechat.share(sp);
    }

    /**
     * Logs the outcome of a share, as the other platforms do.
     */
    public static class LogListener implements PlatformActionListener {
        private final String tag;

        public LogListener(String tag) {
            this.tag = tag;
        }

        @Override
        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
            Logger.debug(tag, "onComplete ---->  分享成功");
        }

        @Override
        public void onError(Platform platform, int i, Throwable throwable) {
            Logger.debug(tag, "onError ---->  分享失败" + throwable.getMessage());
        }

        @Override
        public void onCancel(Platform platform, int i) {
            Logger.debug(tag, "onCancel ---->  分享取消");
        }
    }
}
