package com.VelriTra.douxi.ui.share.platform.more;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.VelriTra.douxi.ui.share.ShareConfig;

import java.io.File;

import gdut.bsx.share2.FileUtil;
import gdut.bsx.share2.Share2;

public class MoreShare {

    /**
     * Hands the title (text and link) to the system share chooser; a file config (type 3, the
     * path in its text) hands over the video file instead.
     */
    public static void share(Context context, ShareConfig config) {
        if (config.getType() == 3) {
            new Share2.Builder((Activity) context).setContentType("video/*")
                    .setShareFileUri(FileUtil.getFileUri(context, "video/*", new File(config.getText())))
                    .build().shareBySystem();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, config.getTitle());
        Intent chooser = Intent.createChooser(intent, null);
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }
}
