/*
 * Sends a file to the Douyin client through ShareSDK. It fills the share params with the config's
 * text as the file path and share type 6. It then checks the client, attaches a listener and
 * starts the share. The listener callbacks only log.
 */
package com.VelriTra.douxi.ui.share.platform.douyin;

import android.app.Activity;
import android.content.Context;

import cn.sharesdk.douyin.Douyin;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.VelriTra.douxi.ui.share.ShareConfig;
import com.VelriTra.douxi.utils.Logger;

import java.util.HashMap;

public class DouyinShare {

    private final static String TAG = "DxShareDouyin";

    public static void shareFile(Context context, ShareConfig config) {
        Platform.ShareParams sp = new Platform.ShareParams();
        // The params are logged before any field is set, so this map does not show the file path
        // or the share type.
        Logger.debug(TAG, sp.toMap().toString());
        sp.setFilePath(config.getText());
        sp.setShareType (6);
        // The context is cast to Activity, so a caller passing a non-Activity context gets a
        // ClassCastException here.
        sp.setActivity((Activity)context);
        Platform douyin = ShareSDK.getPlatform (Douyin.NAME);
        // When the client check fails the method returns silently: no listener is set, no share
        // starts and the caller gets no signal.
        if (!douyin.isClientValid()) {
            return;
        }
        douyin.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {//回调信息，可以在这里获取详细的分享信息
                Logger.debug(TAG, "onComplete ---->  分享成功");
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                Logger.debug(TAG, "onError ---->  分享失败" + throwable.getStackTrace().toString());
                Logger.debug(TAG, "onError ---->  分享失败" + throwable.getMessage());
                //throwable.getMessage()可以获取具体错误信息
                String expName = throwable.getMessage();
                throwable.printStackTrace(); //可以输出错误详情
            }

            @Override
            public void onCancel(Platform platform, int i) {
                Logger.debug(TAG, "onCancel ---->  分享取消");
                //取消分享的时候回调这里
            }
        });

        douyin.share(sp);
    }
}
