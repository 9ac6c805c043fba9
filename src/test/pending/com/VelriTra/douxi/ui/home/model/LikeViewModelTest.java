// Waits here, outside the test sources, until ApiClient (VelriTraApp, AppKeys) and the view models
// compile; then it moves to src/test/java/com/VelriTra/douxi/ui/home/model/. Not yet run.
package com.VelriTra.douxi.ui.home.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Looper;

import com.VelriTra.douxi.core.api.ApiClient;
import com.VelriTra.douxi.core.user.api.UserLoginReq;
import com.VelriTra.douxi.core.user.api.sendCodeReq;
import com.VelriTra.douxi.core.user.prefs.UserPrefs;
import com.VelriTra.douxi.ui.home.event.LikeEvent;
import com.eightbitlab.rxbus.Bus;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

import stubserver.StubServer;

/** Job 18: liking a product toggles its count, tells other screens by LikeEvent and reaches the server. */
@RunWith(RobolectricTestRunner.class)
public class LikeViewModelTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start(0, new File("stubs/server/seed"), Files.createTempDirectory("douxi-like").toFile());
        System.setProperty("douxi.api.base", server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    static void logIn(StubServer server, String phone) {
        ApiClient.Companion.getApiService().sendCode(new sendCodeReq(phone)).blockingFirst();
        UserPrefs.INSTANCE.saveUser(ApiClient.Companion.getApiService().login(new UserLoginReq(phone,
                server.lastSmsCode(phone), "dev-1", 1, null, null, System.currentTimeMillis(), null)).blockingFirst().getData());
    }

    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void likeAndUnlikeProduct() throws Exception {
        logIn(server, "13800000002");
        List<LikeEvent> events = new CopyOnWriteArrayList<>();
        Bus.INSTANCE.observe(LikeEvent.class).subscribe(events::add);
        LikeViewModel vm = new LikeViewModel((Application) RuntimeEnvironment.getApplication());

        vm.toggleLike("dev-1", "10002", "7001", 2, 2);
        assertEquals(1, vm.getLikeState().get());
        assertEquals(1, vm.getLikeCount().get());
        assertEquals("7001", events.get(0).getBindId());
        assertTrue(events.get(0).isLike());
        idleUntil(() -> ApiClient.Companion.getApiService().getProductDetail("7001", "10002")
                .blockingFirst().getData().getLikeStatus() == 1);

        vm.toggleLike("dev-1", "10002", "7001", 2, 2);
        assertEquals(2, vm.getLikeState().get());
        assertEquals(0, vm.getLikeCount().get());
        assertEquals(false, events.get(1).isLike());
        idleUntil(() -> ApiClient.Companion.getApiService().getProductDetail("7001", "10002")
                .blockingFirst().getData().getLikeStatus() != 1);
    }
}
