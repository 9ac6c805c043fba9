package com.VelriTra.douxi.ui.share.platform.wechat.zone;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.VelriTra.douxi.ui.share.ShareConfig;
import com.VelriTra.douxi.ui.share.platform.wechat.friend.WechatFriendShare;
import com.VelriTra.douxi.utils.Logger;

public class WechatZoneShare {

    private final static String TAG = "DxShareWechatZone";

    public static void shareWebPage(Context context, ShareConfig config) {
        Platform.ShareParams sp = WechatFriendShare.webPage(config);
        Logger.debug(TAG, sp.toMap().toString());
        Platform moments = ShareSDK.getPlatform(WechatMoments.NAME);
        if (!moments.isClientValid()) {
            return;
        }
        moments.setPlatformActionListener(new WechatFriendShare.LogListener(TAG));
        moments.share(sp);
    }
}
