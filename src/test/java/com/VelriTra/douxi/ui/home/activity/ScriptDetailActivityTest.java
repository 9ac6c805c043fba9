package com.VelriTra.douxi.ui.home.activity;

import static com.VelriTra.douxi.TestServer.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.VelriTra.douxi.R;
import com.VelriTra.douxi.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import static org.robolectric.Shadows.shadowOf;
import org.robolectric.shadows.ShadowDialog;

/** A script's page shows its detail; a comment posted from it and a like show at once; the own comment is deleted after confirmation; its link is copied. */
@RunWith(RobolectricTestRunner.class)
public class ScriptDetailActivityTest {

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static DialogFragment input(Activity a) {
        return (DialogFragment) a.getFragmentManager().findFragmentByTag("commentInputFragment");
    }

    @Test
    public void detailCommentAndLike() throws Exception {
        TestServer.logIn("13800000001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScriptDetailActivity.class).putExtra("KEY_SCRIPT_ID", "8001");
        ScriptDetailActivity activity = Robolectric.buildActivity(ScriptDetailActivity.class, intent).setup().get();
        idleUntil(() -> "First day at school".equals(text(activity, R.id.act_script_detail_tv_title)));
        assertEquals("Writer Bo", text(activity, R.id.act_script_detail_tv_nickname));
        assertTrue(text(activity, R.id.act_script_detail_tv_roles).contains("Ming"));

        activity.findViewById(R.id.sub_tv_comment).performClick();
        idleUntil(() -> input(activity) != null && input(activity).getView() != null);
        DialogFragment input = input(activity);
        ((EditText) input.getView().findViewById(R.id.frag_comment_input_et_content)).setText("Lovely lines");
        input.getView().findViewById(R.id.frag_comment_input_tv_publish).performClick();
        idleUntil(() -> text(activity, R.id.sub_tv_comment).equals("1"));

        activity.findViewById(R.id.sub_tv_like).performClick();
        idleUntil(() -> text(activity, R.id.sub_tv_like).equals("1"));

        // Own comment: its popup offers delete, which asks first.
        View decor = activity.getWindow().getDecorView();
        idleUntil(() -> {
            decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, 1080, 1920);
            return decor.findViewById(R.id.item_comment_tv_comment) != null;
        });
        assertEquals("Lovely lines", text(activity, R.id.item_comment_tv_comment));
        activity.findViewById(R.id.item_comment_tv_comment).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.item_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dx_dia_alert_positive).performClick();
        idleUntil(() -> text(activity, R.id.sub_tv_comment).equals(activity.getString(R.string.dx_comment)));
    }

    @Test
    public void theMoreMenuCopiesTheScriptsLink() throws Exception {
        TestServer.logIn("13800000001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScriptDetailActivity.class).putExtra("KEY_SCRIPT_ID", "8001");
        ScriptDetailActivity activity = Robolectric.buildActivity(ScriptDetailActivity.class, intent).setup().get();
        idleUntil(() -> "First day at school".equals(text(activity, R.id.act_script_detail_tv_title)));
        ProductDetailActivityTest.menuItem(activity, R.id.act_script_detail_btn_more, R.string.dx_share_copy_url).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        idleUntil(() -> clipboard.hasPrimaryClip() && clipboard.getPrimaryClip().getItemAt(0).getText().toString().endsWith("share/scriptdetail/8001"));
    }
}
