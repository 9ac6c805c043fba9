package com.VelriTra.douxi.ui.home.activity;

import static com.VelriTra.douxi.TestServer.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.VelriTra.douxi.R;
import com.VelriTra.douxi.TestServer;
import com.VelriTra.douxi.core.api.ApiClient;
import com.VelriTra.douxi.core.home.api.CommentDetail;
import com.VelriTra.douxi.core.home.api.CommentInfo;
import com.VelriTra.douxi.core.other.TipOffInfo;
import com.VelriTra.douxi.ui.other.activity.TipOffActivity;
import com.VelriTra.douxi.ui.work.activity.ProductEditActivity;
import org.cocos2dx.lib.Cocos2dxPlayerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** A product's page shows its director, roles and voices; its cover plays it; its long picture is saved and shown; add-voice opens the editor; its link is copied or sent by SMS; someone else's product offers a report; its comments are replied to and liked. */
@RunWith(RobolectricTestRunner.class)
public class ProductDetailActivityTest {

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static TextView item(ViewGroup root, String title) {
        for (int i = 0; i < root.getChildCount(); i++) {
            View c = root.getChildAt(i);
            if (c instanceof TextView && title.contentEquals(((TextView) c).getText())) return (TextView) c;
            if (c instanceof ViewGroup) {
                TextView t = item((ViewGroup) c, title);
                if (t != null) return t;
            }
        }
        return null;
    }

    static TextView menuItem(Activity activity, int title) {
        return menuItem(activity, R.id.act_prod_detail_btn_more, title);
    }

    /** Opens the page's more menu from its button and finds the entry titled so. */
    static TextView menuItem(Activity activity, int button, int title) {
        activity.findViewById(button).performClick();
        ViewGroup content = (ViewGroup) ShadowDialog.getLatestDialog().getWindow().getDecorView();
        content.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        content.layout(0, 0, 1080, content.getMeasuredHeight());
        return item(content, activity.getString(title));
    }

    @Test
    public void shareCopiesTheLink() throws Exception {
        TestServer.logIn("13800000002");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity.class).putExtra("KEY_PRODUCT_ID", "7001");
        ProductDetailActivity activity = Robolectric.buildActivity(ProductDetailActivity.class, intent).setup().get();
        idleUntil(() -> "Director Ann".equals(text(activity, R.id.act_prod_detail_tv_nickname)));
        menuItem(activity, R.string.dx_share_copy_url).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        idleUntil(() -> clipboard.hasPrimaryClip() && clipboard.getPrimaryClip().getItemAt(0).getText().toString().contains("7001"));
    }

    @Test
    public void detailRolesAndReport() throws Exception {
        TestServer.logIn("13800000002");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity.class).putExtra("KEY_PRODUCT_ID", "7001");
        ProductDetailActivity activity = Robolectric.buildActivity(ProductDetailActivity.class, intent).setup().get();
        idleUntil(() -> "Director Ann".equals(text(activity, R.id.act_prod_detail_tv_nickname)));
        assertEquals("Writer Bo", text(activity, R.id.act_prod_detail_tv_write_name));
        LinearLayout voices = activity.findViewById(R.id.act_prod_detail_ll_voices);
        idleUntil(() -> voices.getChildCount() == 2);
        assertTrue(((TextView) voices.getChildAt(0)).getText().toString().startsWith("Ming"));

        menuItem(activity, R.string.dx_tip_off).performClick();
        Intent report = shadowOf(activity).getNextStartedActivity();
        assertEquals(TipOffActivity.class.getName(), report.getComponent().getClassName());
        TipOffInfo info = report.getParcelableExtra("KEY_TIP_OFF_INFO");
        assertEquals(1, info.getTipOffType());
        assertEquals("7001", info.getBindId());
    }

    private static Cocos2dxPlayerView player(View view) {
        if (view instanceof Cocos2dxPlayerView) return (Cocos2dxPlayerView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Cocos2dxPlayerView p = player(((ViewGroup) view).getChildAt(i));
                if (p != null) return p;
            }
        }
        return null;
    }

    @Test
    public void theCoverPlaysTheProductAndAddVoiceOpensTheEditor() throws Exception {
        TestServer.logIn("13800000002");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity.class).putExtra("KEY_PRODUCT_ID", "7001");
        org.robolectric.android.controller.ActivityController<ProductDetailActivity> screen = Robolectric.buildActivity(ProductDetailActivity.class, intent).setup();
        ProductDetailActivity activity = screen.get();
        idleUntil(() -> "Director Ann".equals(text(activity, R.id.act_prod_detail_tv_nickname)));
        View root = activity.getWindow().getDecorView();
        activity.findViewById(R.id.act_prod_detail_iv_cover).performClick();
        idleUntil(() -> player(root) != null && player(root).getPlayerState() == 2);
        // the product's length is in ms, as its sprites' times
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        assertEquals(6000, ((android.widget.ProgressBar) activity.findViewById(R.id.sub_play_progress)).getMax());
        assertEquals("00:06", text(activity, R.id.sub_end_time));
        player(root).performClick();
        idleUntil(() -> player(root).getPlayerState() == 3);

        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1)); // past the fast-click guard
        activity.findViewById(R.id.act_prod_detail_btn_add_voice).performClick();
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProductEditActivity.class.getName(), edit.getComponent().getClassName());
        assertTrue(new java.io.File(edit.getStringExtra("KEY_WORK_PRODUCT_CHANGE")).isFile());
        assertEquals(6, edit.getIntExtra("KEY_ENTER_PRO_EDIT_ACT_KIND", 0));
        screen.pause(); // the player releases the one engine of the process
    }

    @Test
    public void theLongPictureIsSavedAndShown() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity.class).putExtra("KEY_PRODUCT_ID", "7001");
        ProductDetailActivity activity = Robolectric.buildActivity(ProductDetailActivity.class, intent).setup().get();
        idleUntil(() -> "Director Ann".equals(text(activity, R.id.act_prod_detail_tv_nickname)));
        activity.findViewById(R.id.act_prod_detail_btn_long_pic).performClick();
        idleUntil(() -> activity.findViewById(R.id.view_stub_sv) != null);
        assertTrue(new java.io.File(com.VelriTra.douxi.config.Paths.CACHE_IMAGE_DIR + "7001.jpg").isFile());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.view_stub_sv).getVisibility());
    }

    private static int likeStatus() {
        return com.VelriTra.douxi.core.api.ApiClient.Companion.getApiService().getProductDetail("7001", "10002").blockingFirst().getData().getLikeStatus();
    }

    /** On a product: the like button likes, and a second tap takes the like back, on the server. */
    @Test
    public void likeAndUnlikeTheProduct() throws Exception {
        TestServer.logIn("13800000002");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity.class).putExtra("KEY_PRODUCT_ID", "7001");
        ProductDetailActivity activity = Robolectric.buildActivity(ProductDetailActivity.class, intent).setup().get();
        idleUntil(() -> "Director Ann".equals(text(activity, R.id.act_prod_detail_tv_nickname)));
        boolean liked = likeStatus() == 1;
        activity.findViewById(R.id.sub_tv_like).performClick();
        idleUntil(() -> (likeStatus() == 1) != liked);
        activity.findViewById(R.id.sub_tv_like).performClick();
        idleUntil(() -> (likeStatus() == 1) == liked);
    }

    private static ProductDetailActivity open(String phone) throws Exception {
        TestServer.logIn(phone);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity.class).putExtra("KEY_PRODUCT_ID", "7001");
        ProductDetailActivity activity = Robolectric.buildActivity(ProductDetailActivity.class, intent).setup().get();
        idleUntil(() -> "Director Ann".equals(text(activity, R.id.act_prod_detail_tv_nickname)));
        return activity;
    }

    /** The comment row whose comment is contents, once the list has laid it out. */
    private static View row(Activity activity, String contents) throws Exception {
        View decor = activity.getWindow().getDecorView();
        View[] found = new View[1];
        idleUntil(() -> {
            decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, 1080, 1920);
            found[0] = row(decor, contents);
            return found[0] != null;
        });
        return found[0];
    }

    private static View row(View view, String contents) {
        if (view.getId() == R.id.item_comment_tv_comment && contents.contentEquals(((TextView) view).getText())) return (View) view.getParent();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View r = row(((ViewGroup) view).getChildAt(i), contents);
            if (r != null) return r;
        }
        return null;
    }

    private static String rowText(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static CommentDetail onServer(String contents) {
        for (CommentDetail c : ApiClient.Companion.getApiService().getCommentList("7001", 1, 1, "10002").blockingFirst().getData().getLists()) {
            if (contents.equals(c.getContents())) return c;
        }
        return null;
    }

    /** From the page: a comment's reply icon opens the input as a reply to it; the reply reaches the server and shows quoting the comment. */
    @Test
    public void replyFromACommentsReplyIcon() throws Exception {
        TestServer.logIn("13800000001");
        ApiClient.Companion.getApiService().saveComment(new CommentInfo("dev-1", "10001", "Which scene is best?", "7001", 1, 0)).blockingFirst();
        ProductDetailActivity activity = open("13800000002");
        row(activity, "Which scene is best?").findViewById(R.id.item_comment_tv_comment_num).performClick();
        idleUntil(() -> activity.getFragmentManager().findFragmentByTag("commentInputFragment") != null);
        View input = ((DialogFragment) activity.getFragmentManager().findFragmentByTag("commentInputFragment")).getView();
        EditText content = input.findViewById(R.id.frag_comment_input_et_content);
        assertTrue(content.getHint().toString().contains("Director Ann"));
        content.setText("The school one");
        input.findViewById(R.id.frag_comment_input_tv_publish).performClick();

        assertEquals("Which scene is best?", rowText(row(activity, "The school one"), R.id.item_comment_tv_reply_content));
        assertEquals("1", rowText(row(activity, "Which scene is best?"), R.id.item_comment_tv_comment_num));
        assertEquals("Which scene is best?", onServer("The school one").getReply().getContents());
    }

    /** On a comment: its praise count likes it (type 3), on the page and on the server. */
    @Test
    public void likeACommentFromItsPraiseCount() throws Exception {
        TestServer.logIn("13800000002");
        ApiClient.Companion.getApiService().saveComment(new CommentInfo("dev-1", "10002", "Lovely voices", "7001", 1, 0)).blockingFirst();
        ProductDetailActivity activity = open("13800000002");
        assertEquals("0", rowText(row(activity, "Lovely voices"), R.id.item_comment_tv_praise_num));
        row(activity, "Lovely voices").findViewById(R.id.item_comment_tv_praise_num).performClick();
        idleUntil(() -> onServer("Lovely voices").getLikeStatus() == 1);
        assertEquals(1, onServer("Lovely voices").getLikeNum());
        assertEquals("1", rowText(row(activity, "Lovely voices"), R.id.item_comment_tv_praise_num));
    }

    /** Sharing through a platform: SMS asks the server for the product's link and hands it to ShareSDK, whose outcome reaches the platform's listener; the app logs it and shows no share-error toast. */
    @Test
    public void shareBySmsReachesThePlatform() throws Exception {
        ProductDetailActivity activity = open("13800000002");
        menuItem(activity, R.string.dx_share_sms).performClick();
        idleUntil(() -> ShadowLog.getLogsForTag("DxShareMsg").stream().anyMatch(l -> l.msg.contains("onError")));
        assertTrue(ShadowLog.getLogsForTag("DxShareMsg").get(0).msg.contains("share/playdetail/7001?fm=sms"));
        assertTrue(ShadowLog.getLogsForTag("DxShareMsg").stream().anyMatch(l -> l.msg.contains("Cannot share to ShortMessage")));
        assertNotEquals(activity.getString(R.string.dx_share_error), ShadowToast.getTextOfLatestToast());
    }
}
