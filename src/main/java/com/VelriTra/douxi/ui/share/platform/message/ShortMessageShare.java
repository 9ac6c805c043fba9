/*
 * Sends content through ShareSDK's text-message platform in three forms: a file path, plain text,
 * or text plus an image. Each method builds fresh share params from the ShareConfig and logs them.
 * It then attaches a listener that only logs success, failure or cancel, and calls share(). None
 * of these methods checks isClientValid the way the QQ, QZone and Douyin helpers do, so share() is
 * called every time.
 */
package com.VelriTra.douxi.ui.share.platform.message;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.system.text.ShortMessage;

import com.VelriTra.douxi.ui.share.ShareConfig;
import com.VelriTra.douxi.utils.Logger;

import java.util.HashMap;

public class ShortMessageShare {

    private final static String TAG = "DxShareMsg";

    public static void shareFile(ShareConfig config) {
        Platform.ShareParams sp = new Platform.ShareParams();
        // The config's text field is used as the file path, not as message text.
        sp.setFilePath(config.getText());
        // Share type 6 is set after this log line, so the log shows the path but not the type.
        Logger.debug(TAG, sp.toMap().toString());
        sp.setShareType (6);
        Platform msg = ShareSDK.getPlatform(ShortMessage.NAME);
        msg.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {//回调信息，可以在这里获取详细的分享信息
                Logger.debug(TAG, "onComplete ---->  分享成功");
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                // Concatenating the StackTraceElement array gives the array's default toString, so
                // the frames appear only through printStackTrace below.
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

        msg.share(sp);
    }

    public static void shareText(ShareConfig config) {
        Platform.ShareParams sp = new Platform.ShareParams();
        // Both title and text take getTitle(); the config's url and desc are not used for plain
        // text messages.
        sp.setTitle(config.getTitle());//分享标题
        sp.setText(config.getTitle());   //分享文本
        Logger.debug(TAG, sp.toMap() .toString());

        Platform msg = ShareSDK.getPlatform (ShortMessage.NAME);
        msg.setPlatformActionListener(new PlatformActionListener() {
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
        msg.share(sp);
    }

    public static void shareTextWithImage(ShareConfig config) {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(config.getTitle());//分享标题
        // The message text comes from getUrl(), not getText().
        sp.setText(config.getUrl());   //分享文本
        // getSelected() chooses the image source. True sends getImageUrl() as a network image;
        // false sends getChannel() as a local image path. For example, selected false with channel
        // holding a file path attaches that file and leaves imageUrl unset.
        if(config.getSelected()) {
            sp.setImageUrl(config.getImageUrl());//网络图片url
        }else{
            sp.setImagePath(config.getChannel());
        }

        Logger.debug(TAG, sp.toMap() .toString());
        Platform msg = ShareSDK.getPlatform (ShortMessage.NAME);

        msg.setPlatformActionListener(new PlatformActionListener() {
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
        msg.share(sp);
    }
}
