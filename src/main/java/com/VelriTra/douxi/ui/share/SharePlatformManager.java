/*
 * Routes a ShareConfig to one platform helper. The config's sort code picks the helper, and for
 * some platforms its type code picks the helper method. A single shared instance holds the Context
 * passed when it was first created. Later getInstance calls return that instance and ignore their
 * own context. Every helper that takes a Context gets that stored one, so the first caller's
 * context is the one later shares run against.
 */
package com.VelriTra.douxi.ui.share;

import android.content.Context;

import com.VelriTra.douxi.ui.share.platform.clipboard.ClipboardShare;
import com.VelriTra.douxi.ui.share.platform.douyin.DouyinShare;
import com.VelriTra.douxi.ui.share.platform.message.ShortMessageShare;
import com.VelriTra.douxi.ui.share.platform.more.MoreShare;
import com.VelriTra.douxi.ui.share.platform.qq.friends.QQFriendsShare;
import com.VelriTra.douxi.ui.share.platform.qq.zone.QZoneShare;
import com.VelriTra.douxi.ui.share.platform.sina.SinaShare;
import com.VelriTra.douxi.ui.share.platform.wechat.friend.WechatFriendShare;
import com.VelriTra.douxi.ui.share.platform.wechat.zone.WechatZoneShare;
import com.VelriTra.douxi.utils.Logger;

public class SharePlatformManager {

    private static SharePlatformManager instance = null;
    /**
     * Set once in the constructor and kept for as long as the instance lives.
     */
    private Context context = null;

    private final static String TAG = "DxSharePlatformManager";

    private SharePlatformManager(Context context) {
        this.context = context;
    }

    /**
     * Creation runs under the class lock, so concurrent first calls build only one instance. The
     * context argument matters only on the call that creates it.
     */
    public static SharePlatformManager getInstance(Context context) {
        synchronized (SharePlatformManager.class) {
            if (instance == null) {
                synchronized (SharePlatformManager.class) {
                    if (instance == null) {
                        instance = new SharePlatformManager(context);
                    }
                }
            }
        }
        return instance;
    }

    public void shareToPlatform(ShareConfig config) {
        Logger.debug(TAG, "shareForDxShareContentItemFromOneKey enter platform:" + config.getSort());
        // Sort codes 0 to 8 each map to one helper. Any other value matches no case, and the call
        // returns with nothing shared.
        switch (config.getSort()) {
            case 0:
                // Type 3 picks the file share, type 0 plain text, and every other type the web
                // page share.
                if (config.getType() == 3) {
                    WechatFriendShare.shareFile(context, config);
                } else if (config.getType() == 0) {
                    WechatFriendShare.shareText(config);
                } else {
                    WechatFriendShare.shareWebPage(context, config);
                }
                break;
            case 1:
                WechatZoneShare.shareWebPage(context, config);
                break;
            case 2:
                // Sina has two paths: type 3 shares a file, and all other types go to the image
                // share.
                if (config.getType() == 3) {
                    SinaShare.shareFile(config);
                } else {
                    SinaShare.shareImage(config);
                }
                break;
            case 3:
                QQFriendsShare.share(context, config);
                break;
            case 4:
                if (config.getType() == 3) {
                    QZoneShare.shareFile(config);
                } else {
                    QZoneShare.shareContent(config);
                }
                break;
            case 5:
                // Only type 3 is handled here; a config with sort 5 and any other type is logged
                // above and then dropped.
                if (config.getType() == 3) {
                    DouyinShare.shareFile(context, config);
                }
                break;

            case 6:
                // Same three-way split as case 0: type 3 sends a file, type 0 text, and anything
                // else text with an image.
                if (config.getType() == 3) {
                    ShortMessageShare.shareFile(config);
                } else if (config.getType() == 0) {
                    ShortMessageShare.shareText(config);
                } else {
                    ShortMessageShare.shareTextWithImage(config);
                }
                break;
            case 7:
                MoreShare.share(context, config);
                break;
            case 8:
                // Case 8 copies to the clipboard instead of sending to another app.
                ClipboardShare.copyLink(context, config);
                break;
        }
    }
}
