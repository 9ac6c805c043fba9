package com.VelriTra.douxi.ui.share.platform.more;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.VelriTra.douxi.ui.share.ShareConfig;

public class MoreShare {

    /**
     * Hands the title (text and link) to the system share chooser.
     */
    public static void share(Context context, ShareConfig config) {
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
