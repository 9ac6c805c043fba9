package com.VelriTra.douxi.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.VelriTra.douxi.base.BaseApp;
import com.VelriTra.douxi.core.api.ApiClient;
import com.VelriTra.douxi.core.user.UserInfo;
import com.VelriTra.douxi.core.user.prefs.UserPrefs;
import com.VelriTra.douxi.ui.helper.SessionUtils;
import com.VelriTra.douxi.ui.home.model.HomeViewModel;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/**
 * The home feed and the session, against the stand-in server (jobs 7 and 9). Pending (not compiled):
 * it joins src/test/java once BaseApp, ForegroundTracker, SessionUtils, AppHelper, core/api, PrefsHelper
 * and HomeViewModel compile; it passed with them staged and LoginActivity reached by name.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeFeedTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = com.VelriTra.douxi.TestServer.get();
    }

    @Before
    public void application() {
        BaseApp.setAppContext(RuntimeEnvironment.getApplication());
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("condition not reached", condition.call());
    }

    @Test
    public void theFeedLoadsThePublicPlaysAndAPullCountsWhatCame() throws Exception {
        HomeViewModel feed = new HomeViewModel(RuntimeEnvironment.getApplication());

        // other tests publish plays on the shared server, so the feed is compared with what it serves
        int served = ApiClient.Companion.getApiService().getHomeList(1, 1, "").blockingFirst().getData().size();
        feed.refreshList();
        waitFor(() -> !feed.getItems().isEmpty());
        assertEquals(served, feed.getItems().size());
        assertEquals(feed.getItems(), feed.getFirstLoadItemList().getValue());

        feed.reloadTopList(true);
        waitFor(() -> feed.getNewCountEvent().getValue() != null);
        assertEquals(served, (int) feed.getNewCountEvent().getValue());

        feed.loadNextPage();
        waitFor(() -> feed.getPage() == -1);
        assertEquals(2 * served, feed.getItems().size());
    }

    @Test
    public void aSessionTheServerDoesNotKnowSendsTheUserToLogIn() throws Exception {
        UserPrefs.INSTANCE.saveUser(new UserInfo("u-gone", "Gone", null, null, null, 1, "sid-unknown"));
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();

        SessionUtils.INSTANCE.refreshSession(screen);

        waitFor(() -> UserPrefs.INSTANCE.getUserId().isEmpty());
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.VelriTra.douxi.ui.user.activity.LoginActivity", next.getComponent().getClassName());
    }
}
