/*
 * Shares to QZone through ShareSDK in two ways. One sends a file named by the config's text. The
 * other posts content built from the title, text, image and title link. Both methods build the
 * params and log them, then stop silently if the QZone client check fails. Otherwise they attach a
 * logging listener and call share(). The content post maps fields the same way as QQFriendsShare
 * and differs only in the platform name.
 */
package com.VelriTra.douxi.ui.share.platform.qq.zone;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qzone.QZone;

import com.VelriTra.douxi.ui.share.ShareConfig;
import com.VelriTra.douxi.utils.Logger;

import java.util.HashMap;

public class QZoneShare {

    private final static String TAG = "DxShareQQZone";

    public static void shareFile(ShareConfig config) {
        Platform.ShareParams sp = new Platform.ShareParams();
        // getText() serves as the file path.
        sp.setFilePath(config.getText());
        // The share type of 6 is set after this log line, so the logged params show only the path.
        Logger.debug(TAG, sp.toMap().toString());
        sp.setShareType (6);
        Platform qzone = ShareSDK.getPlatform (QZone.NAME);
        // A failed client check ends the call with no share, no callback and no logging beyond the
        // params above.
        if (!qzone.isClientValid()) {
            return;
        }
        qzone.setPlatformActionListener(new PlatformActionListener() {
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
        qzone.share(sp);
    }

    public static void shareContent(ShareConfig config) {
        Platform.ShareParams sp = new Platform.ShareParams();
        // Field mapping: title from getTitle(), text from getUrl(), and title link from getDesc().
        sp.setTitle(config.getTitle());//分享标题
        sp.setText(config.getUrl());   //分享文本
        // Selected true sends getImageUrl() as a network image, and false sends getChannel() as a
        // local path. For example, selected false with channel holding a file path gives params
        // with imagePath set and imageUrl absent.
        if(config.getSelected()) {
            sp.setImageUrl(config.getImageUrl());//网络图片url
        }else{
            sp.setImagePath(config.getChannel());
        }

        sp.setTitleUrl(config.getDesc());
        Logger.debug(TAG, sp.toMap() .toString());

        Platform qzone = ShareSDK.getPlatform (QZone.NAME);
        if (!qzone.isClientValid()) {
            return;
        }
        qzone.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {//回调信息，可以在这里获取详细的分享信息
                Logger.debug(TAG, "onComplete ---->  分享成功");
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                // The array concatenation logs only the array's identity string; the full trace
                // comes from printStackTrace below.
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
        qzone.share(sp);
    }
}
