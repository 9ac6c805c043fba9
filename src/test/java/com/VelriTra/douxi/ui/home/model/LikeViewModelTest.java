// Waits here, outside the test sources, until ApiClient (VelriTraApp, AppHelper, HttpParamInterceptor),
// the prefs and guards compile; then it moves to the same path under src/test/java. It passed against
// stand-ins for VelriTraApp, AppHelper and LoginActivity.
package com.VelriTra.douxi.ui.home.model;

import static com.VelriTra.douxi.TestServer.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.VelriTra.douxi.TestServer;
import com.VelriTra.douxi.core.api.ApiClient;
import com.VelriTra.douxi.ui.home.event.LikeEvent;
import com.eightbitlab.rxbus.Bus;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 18: liking a product toggles its count, tells other screens by LikeEvent and reaches the server. */
@RunWith(RobolectricTestRunner.class)
public class LikeViewModelTest {

    private static int likeStatus() {
        return ApiClient.Companion.getApiService().getProductDetail("7001", "10002").blockingFirst().getData().getLikeStatus();
    }

    @Test
    public void likeAndUnlikeProduct() throws Exception {
        TestServer.logIn("13800000002");
        List<LikeEvent> events = new CopyOnWriteArrayList<>();
        Bus.INSTANCE.observe(LikeEvent.class).subscribe(events::add);
        LikeViewModel vm = new LikeViewModel((Application) RuntimeEnvironment.getApplication());

        vm.toggleLike("dev-1", "10002", "7001", 2, 2);
        assertEquals(1, vm.getLikeState().get());
        assertEquals(1, vm.getLikeCount().get());
        assertEquals("7001", events.get(0).getBindId());
        assertTrue(events.get(0).isLike());
        idleUntil(() -> likeStatus() == 1);

        vm.toggleLike("dev-1", "10002", "7001", 2, 2);
        assertEquals(2, vm.getLikeState().get());
        assertEquals(0, vm.getLikeCount().get());
        assertFalse(events.get(1).isLike());
        idleUntil(() -> likeStatus() != 1);
    }
}
