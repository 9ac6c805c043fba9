package com.VelriTra.douxi.ui.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.VelriTra.douxi.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The share menu lists the platforms, and the chosen platform shares (chooser, clipboard). */
@RunWith(RobolectricTestRunner.class)
public class ShareMenuTest {

    @Test
    public void menuItemReachesListenerAndPlatformsShare() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> clicked = new ArrayList<>();
        new BottomDialogBuilder(activity).setLayoutMode(BottomDialogBuilder.LAYOUT_LINEAR)
                .setMenu(R.menu.dx_share_menu_pro_detail_main, item -> clicked.add(item.getTitle()))
                .show();
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView list = (RecyclerView) ((ViewGroup) dialog.findViewById(R.id.container)).getChildAt(0);
        list.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 2000, 400);
        assertEquals(8, list.getAdapter().getItemCount());
        TextView copy = findText(list, activity.getString(R.string.dx_share_copy_url));
        copy.performClick();
        assertEquals(activity.getString(R.string.dx_share_copy_url), clicked.get(0));

        ShareConfig config = new ShareConfig();
        config.setSort(8);
        config.setDesc("http://share.example/p/1");
        SharePlatformManager.getInstance(activity).shareToPlatform(config);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://share.example/p/1", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        config.setSort(7);
        config.setTitle("watch this http://share.example/p/1");
        SharePlatformManager.getInstance(activity).shareToPlatform(config);
        Intent chooser = shadowOf(activity.getApplication()).getNextStartedActivity();
        if (chooser == null) chooser = shadowOf(activity).getNextStartedActivity();
        assertNotNull(chooser);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("watch this http://share.example/p/1", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    private static TextView findText(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            TextView found = child instanceof TextView ? (TextView) child
                    : (TextView) ((ViewGroup) child).getChildAt(0);
            if (text.contentEquals(found.getText())) return found;
        }
        throw new AssertionError("no item " + text);
    }
}
