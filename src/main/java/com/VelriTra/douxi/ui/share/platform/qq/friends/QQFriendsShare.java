/*
 * Shares a title, text, an image and a title link to QQ friends through ShareSDK's QQ platform.
 * The text comes from getUrl() and the title link from getDesc(). The image comes from a URL or a
 * local path, as getSelected() decides. The share runs only when the QQ client check passes, and
 * its outcome is only logged.
 */
package com.VelriTra.douxi.ui.share.platform.qq.friends;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;

import com.VelriTra.douxi.ui.share.ShareConfig;
import com.VelriTra.douxi.utils.Logger;

import java.util.HashMap;

public class QQFriendsShare {

    private final static String TAG = "DxShareQQFriends";

    public static void share(Context context, ShareConfig config) {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(config.getTitle());//分享标题
        sp.setText(config.getUrl());   //分享文本
        // Exactly one image field is set: selected true uses getImageUrl(), and false uses
        // getChannel() as a file path.
        if(config.getSelected()) {
            sp.setImageUrl(config.getImageUrl());//网络图片url
        }else{
            sp.setImagePath(config.getChannel());
        }

        sp.setTitleUrl(config.getDesc());
        // This log uses the tag "ShareSDK", not the class TAG that the callbacks use.
        Logger.debug("ShareSDK", sp.toMap() .toString());

        Platform qzone = ShareSDK.getPlatform (QQ.NAME);
        // If the client check fails, the method returns before setting the listener or sharing,
        // and nothing is logged after the params.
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

}
