package com.VelriTra.douxi.ui.home;

import static com.VelriTra.douxi.TestServer.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.VelriTra.douxi.R;
import com.VelriTra.douxi.TestServer;
import com.VelriTra.douxi.base.BaseApp;
import com.VelriTra.douxi.core.api.ApiClient;
import com.VelriTra.douxi.core.home.api.HomeListItem;
import com.VelriTra.douxi.core.user.UserInfo;
import com.VelriTra.douxi.core.user.prefs.UserPrefs;
import com.VelriTra.douxi.databinding.ActHomeBinding;
import com.VelriTra.douxi.databinding.ItemHomeListBinding;
import com.VelriTra.douxi.ui.home.activity.HomeActivity;
import com.VelriTra.douxi.ui.home.adapter.HomeListAdapter;
import com.VelriTra.douxi.utils.PrefsHelper;
import org.cocos2dx.lib.Cocos2dxPlayerView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** The home screen against the stand-in server: privacy tip and update prompt, session, offline panel, the feed, its player, re-shoot and buttons. */
@RunWith(RobolectricTestRunner.class)
public class HomeFeedTest {

    @Before
    public void setUp() throws Exception {
        TestServer.get();
        BaseApp.setAppContext(RuntimeEnvironment.getApplication());
        UserPrefs.INSTANCE.saveUser(null);
        PrefsHelper.INSTANCE.setInt("sp_agree_privacy_policy", 1);
    }

    private final List<ActivityController<HomeActivity>> screens = new ArrayList<>();

    private HomeActivity open() {
        screens.add(Robolectric.buildActivity(HomeActivity.class, new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class)).setup());
        return screens.get(screens.size() - 1).get();
    }

    /** Leaves the screens, so their players release the one engine of the process. */
    @After
    public void leave() {
        for (ActivityController<HomeActivity> screen : screens) screen.pause();
    }

    private static ActHomeBinding binding(Activity home) {
        return DataBindingUtil.getBinding(((ViewGroup) home.findViewById(android.R.id.content)).getChildAt(0));
    }

    /** The next intent started, past the storage permission request. */
    /** Measures and lays the screen out at 1080x1920, so the list binds its visible rows. */
    private static void layOut(ActHomeBinding screen) {
        View root = screen.getRoot();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    private static Intent opened(Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        while (i != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(i.getAction())) i = shadowOf(a).getNextStartedActivity();
        return i;
    }

    private static String next(Activity a) {
        Intent i = opened(a);
        return i == null ? null : i.getComponent() != null ? i.getComponent().getShortClassName() : i.getAction();
    }

    private static DialogFragment dialog(HomeActivity home, String tag) {
        return (DialogFragment) home.getSupportFragmentManager().findFragmentByTag(tag);
    }

    @Test
    public void firstRunAsksForPrivacyConsentAndPromptsTheUpdate() throws Exception {
        PrefsHelper.INSTANCE.setInt("sp_agree_privacy_policy", 0);
        HomeActivity home = open();
        idleUntil(() -> dialog(home, "privacyTipFragment") != null && dialog(home, "updateAppFragment") != null);
        dialog(home, "privacyTipFragment").getView().findViewById(R.id.frag_privacy_tip_btn_agree).performClick();
        idleUntil(() -> dialog(home, "privacyTipFragment") == null);
        assertEquals(1, PrefsHelper.INSTANCE.getInt("sp_agree_privacy_policy"));
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);

        // the app (1.0.0) is behind the stand-in's latest (1.1.0) but above its minimum: "later" shows, "now" opens the page
        View update = dialog(home, "updateAppFragment").getView();
        assertEquals(View.VISIBLE, update.findViewById(R.id.frag_update_app_btn_later_on).getVisibility());
        update.findViewById(R.id.frag_update_app_btn_immediately).performClick();
        Intent[] page = new Intent[1];
        idleUntil(() -> page[0] != null || (page[0] = opened(home)) != null);
        assertEquals(TestServer.get().baseUrl() + "h5/download", page[0].getDataString());

        PrefsHelper.INSTANCE.setInt("sp_agree_privacy_policy", 0);
        HomeActivity again = open();
        idleUntil(() -> dialog(again, "privacyTipFragment") != null);
        dialog(again, "privacyTipFragment").getView().findViewById(R.id.frag_privacy_tip_btn_later).performClick();
        idleUntil(again::isFinishing);
        assertEquals(0, PrefsHelper.INSTANCE.getInt("sp_agree_privacy_policy"));
    }

    @Test
    public void theFeedShowsTheServedPlaysAndItsButtonsLeadOut() throws Exception {
        List<HomeListItem> served = ApiClient.Companion.getApiService().getHomeList(1, 1, "").blockingFirst().getData();
        HomeActivity home = open();
        ActHomeBinding screen = binding(home);
        idleUntil(() -> screen.recyclerView.getAdapter().getItemCount() == served.size());
        layOut(screen);
        ItemHomeListBinding row = DataBindingUtil.getBinding(screen.recyclerView.getChildAt(0));
        assertEquals(served.get(0).getTitle(), row.titleText.getText().toString());

        row.avatarImage.performClick();
        Intent author = opened(home);
        assertEquals(".ui.home.activity.HomePageActivity", author.getComponent().getShortClassName());
        assertEquals(served.get(0).getDirectorId(), author.getStringExtra("KEY_HOME_PAGE_USERID"));
        row.titleText.performClick();
        Intent detail = opened(home);
        assertEquals(served.get(0).getId(), detail.getStringExtra("KEY_PRODUCT_ID"));

        screen.leftIcon.performClick();
        assertEquals(".ui.home.activity.HomePageActivity", next(home));
        screen.refreshIcon.performClick();
        assertEquals(".ui.home.activity.ScriptSelectActivity", next(home));
        screen.iconImage.performClick();
        assertEquals(".ui.other.activity.SettingActivity", next(home));

        // a pull brings only what was published since, in front
        pull(screen);
        idleUntil(() -> ShadowToast.showedToast(home.getString(R.string.dx_home_list_pull_no_data)));
        TestServer.logIn("13800000003");
        String fresh = publishInScene(served.get(0), "201");
        UserPrefs.INSTANCE.saveUser(null);
        pull(screen);
        idleUntil(() -> ShadowToast.showedToast(String.format(home.getString(R.string.dx_home_list_pull_data), 1)));
        assertEquals(served.size() + 1, screen.recyclerView.getAdapter().getItemCount());
        assertEquals(fresh, ((HomeListAdapter) screen.recyclerView.getAdapter()).getItem(0).getId());
    }

    private static void pull(ActHomeBinding screen) {
        for (int y = 100, action = MotionEvent.ACTION_DOWN; y <= 1300; y += 300, action = y > 1300 - 300 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE) {
            screen.refreshLayout.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 500, y, 0));
        }
    }

    @Test
    public void aFeedRowLikesItsPlayAndFollowsItsAuthorOnTheServer() throws Exception {
        TestServer.logIn("13800000031");
        String me = UserPrefs.INSTANCE.getUserId();
        HomeActivity home = open();
        ActHomeBinding screen = binding(home);
        idleUntil(() -> screen.recyclerView.getAdapter().getItemCount() > 0);
        layOut(screen);
        ItemHomeListBinding row = DataBindingUtil.getBinding(screen.recyclerView.getChildAt(0));
        HomeListItem item = row.getItem();
        String shown = String.valueOf(item.getLikeNum() + 1);
        int likes = ApiClient.Companion.getApiService().getProductDetail(item.getId(), me).blockingFirst().getData().getLikeNum();

        row.praiseLayout.performClick();
        assertEquals(shown, row.likeCountText.getText().toString());
        idleUntil(() -> ApiClient.Companion.getApiService().getProductDetail(item.getId(), me).blockingFirst().getData().getLikeNum() == likes + 1);

        row.followButton.performClick();
        idleUntil(() -> ShadowToast.showedToast(home.getString(R.string.dx_followed)));
        assertEquals("1", ApiClient.Companion.getApiService().getUserInfo(item.getDirectorId(), "", me).blockingFirst().getData().getFollowStatus());
    }

    @Test
    public void aPlayOfTheFeedPlaysOnATapPausesOnTheNextAndALongPressReShootsIt() throws Exception {
        // a play its director saved again
        TestServer.logIn("13800000003");
        String me = UserPrefs.INSTANCE.getUserId();
        String played = publishInScene(ApiClient.Companion.getApiService().getHomeList(1, 1, "").blockingFirst().getData().get(0), "201");
        com.VelriTra.douxi.core.home.api.ProductDetail d = ApiClient.Companion.getApiService().getProductDetail(played, me).blockingFirst().getData();
        ApiClient.Companion.getApiService().saveProduct(new com.VelriTra.douxi.core.work.api.LoadProductParam("preload-201", me, d.getWriterId(), d.getScriptId(), d.getScriptTitle(),
                d.getTitle(), d.getDescription(), d.getPlayContents(), 1, d.getStaticCover(), played, null, null, null, null, null, new ArrayList<>(), null, null, null, null)).blockingFirst();
        UserPrefs.INSTANCE.saveUser(null);
        HomeActivity home = open();
        ActHomeBinding screen = binding(home);
        HomeListAdapter feed = (HomeListAdapter) screen.recyclerView.getAdapter();
        idleUntil(() -> feed.getItemCount() > 0);
        int seed = 0;
        while (!played.equals(feed.getItem(seed).getId())) seed++;
        screen.recyclerView.scrollToPosition(seed);
        layOut(screen);
        ItemHomeListBinding row = DataBindingUtil.getBinding(screen.recyclerView.findViewHolderForAdapterPosition(seed).itemView);
        row.coverImage.performClick();
        idleUntil(() -> row.playViewLayout.getChildCount() > 0 && ((Cocos2dxPlayerView) row.playViewLayout.getChildAt(0)).getPlayerState() == 2);
        Cocos2dxPlayerView player = (Cocos2dxPlayerView) row.playViewLayout.getChildAt(0);
        player.performClick();
        idleUntil(() -> player.getPlayerState() == 3);

        // a long press on re-shoot, logged in, opens the editor on the downloaded play and script
        TestServer.logIn("13800000003");
        while (opened(home) != null) ;
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1)); // past the fast-click guard
        row.rephotographImage.performLongClick();
        Intent[] opened = new Intent[1];
        idleUntil(() -> opened[0] != null || (opened[0] = opened(home)) != null);
        Intent edit = opened[0];
        assertEquals(".ui.work.activity.ProductEditActivity", edit.getComponent().getShortClassName());
        assertTrue(new java.io.File(edit.getStringExtra("KEY_WORK_PRODUCT_CHANGE")).isFile());
        assertTrue(new java.io.File(edit.getStringExtra("KEY_WORK_PRODUCT_CHANGE_SCRIPTE")).isFile());
    }

    @Test
    public void aPlayOfTheFeedPlayedToItsEndLeavesNoLoadingAndATapReplaysIt() throws Exception {
        HomeActivity home = open();
        ActHomeBinding screen = binding(home);
        idleUntil(() -> screen.recyclerView.getAdapter().getItemCount() > 0);
        layOut(screen);
        ItemHomeListBinding row = DataBindingUtil.getBinding(screen.recyclerView.getChildAt(0));
        row.coverImage.performClick();
        idleUntil(() -> row.playViewLayout.getChildCount() > 0 && ((Cocos2dxPlayerView) row.playViewLayout.getChildAt(0)).getPlayerState() == 2);
        Cocos2dxPlayerView player = (Cocos2dxPlayerView) row.playViewLayout.getChildAt(0);

        // watched to the end, no loading dialog stays over the feed, and a tap plays it again
        idleUntil(() -> player.getPlayerState() == 7);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertTrue(!loadingShows());

        player.performClick();
        idleUntil(() -> player.getPlayerState() == 2);
        assertTrue(!loadingShows());
    }

    private static boolean loadingShows() {
        for (android.app.Dialog dialog : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            if (dialog instanceof android.app.ProgressDialog && dialog.isShowing()) {
                return true;
            }
        }
        return false;
    }

    /** A play deleted after the feed loaded is refused by the player check, with a toast. */
    @Test
    public void aPlayDeletedSinceTheFeedLoadedSaysItCannotPlay() throws Exception {
        TestServer.logIn("13800000003");
        HomeListItem seed = ApiClient.Companion.getApiService().getHomeList(1, 1, "").blockingFirst().getData().get(0);
        String gone = publishInScene(seed, "201");
        publishInScene(seed, "201");
        HomeActivity home = open();
        ActHomeBinding screen = binding(home);
        idleUntil(() -> screen.recyclerView.getAdapter().getItemCount() > 1);
        ApiClient.Companion.getApiService().deletePlay(new com.VelriTra.douxi.core.home.api.PlayDeleteReq("dev-1", UserPrefs.INSTANCE.getUserId(), gone)).blockingFirst();
        screen.recyclerView.scrollToPosition(1);
        layOut(screen);
        ItemHomeListBinding row = DataBindingUtil.getBinding(screen.recyclerView.findViewHolderForAdapterPosition(1).itemView);
        assertEquals(gone, row.getItem().getId());
        row.coverImage.performClick();
        idleUntil(() -> ShadowToast.showedToast(home.getString(R.string.dx_all_player_check_status_4_5)));
        assertEquals(View.GONE, row.loadingLayout.getVisibility());
    }

    /** Publishes a copy of the seed play set in another scene, as the logged-in user; returns its id. */
    private static String publishInScene(HomeListItem seed, String scene) {
        com.VelriTra.douxi.core.product.Product content = seed.getPlayContents();
        content.getPlayContent().getSprite().get(0).setSource("/" + scene + "/scene_" + scene + ".png");
        return ApiClient.Companion.getApiService().saveProduct(new com.VelriTra.douxi.core.work.api.LoadProductParam(
                "preload-" + scene, UserPrefs.INSTANCE.getUserId(), "10002", "8001", seed.getScriptTitle(), "In " + scene, null,
                content, 1, seed.getStaticCover(), null, null, null, null, null, null, new ArrayList<>(), null, null, null, null))
                .blockingFirst().getData().getPlayerId();
    }

    private static boolean fetched(String resource) {
        String[] files = new java.io.File(com.VelriTra.douxi.config.Paths.RESOURCE_DIR + resource).list();
        return files != null && files.length > 0;
    }

    @Test
    public void theFeedPreloadsTheCurrentAndNextPlaysResourcesOnWifiOnly() throws Exception {
        // two new plays of their own scenes lead the feed (ids no other test queued or cancelled)
        TestServer.logIn("13800000003");
        HomeListItem seed = ApiClient.Companion.getApiService().getHomeList(1, 1, "").blockingFirst().getData().get(0);
        publishInScene(seed, "202");
        String newest = publishInScene(seed, "203");
        for (String scene : new String[]{"202", "203"}) kotlin.io.FilesKt.deleteRecursively(new java.io.File(com.VelriTra.douxi.config.Paths.RESOURCE_DIR + scene));
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);

        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, android.telephony.TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED));
        HomeListAdapter onMobile = (HomeListAdapter) binding(open()).recyclerView.getAdapter();
        idleUntil(() -> onMobile.getItemCount() > 1 && newest.equals(onMobile.getItem(0).getId()));
        // the shown play's own resources come with its player; the next one's are not preloaded
        idleUntil(() -> fetched("203"));
        assertTrue(!fetched("202"));

        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        open();
        idleUntil(() -> fetched("202"));
    }

    @Test
    public void offlineTheScreenShowsThePanelAndReloadsOnReconnect() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        HomeActivity home = open();
        ActHomeBinding screen = binding(home);
        assertEquals(View.VISIBLE, screen.networkContentImage.getVisibility());
        screen.networkErrorView.performClick();
        assertEquals(Settings.ACTION_SETTINGS, next(home));

        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        home.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idleUntil(() -> screen.networkContentImage.getVisibility() == View.GONE && screen.recyclerView.getAdapter().getItemCount() > 0);
    }

    @Test
    public void aSessionTheServerDoesNotKnowSendsTheUserToLogIn() throws Exception {
        UserPrefs.INSTANCE.saveUser(new UserInfo("u-gone", "Gone", null, null, null, 1, "sid-unknown"));
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();

        idleUntil(() -> UserPrefs.INSTANCE.getUserId().isEmpty());
        assertEquals(".ui.user.activity.LoginActivity", next(screen));
    }
}
