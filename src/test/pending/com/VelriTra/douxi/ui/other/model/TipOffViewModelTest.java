// Waits here, outside the test sources, until ApiClient (VelriTraApp, AppKeys) and the view models
// compile; then it moves to src/test/java/com/VelriTra/douxi/ui/other/model/. Not yet run.
package com.VelriTra.douxi.ui.other.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.VelriTra.douxi.core.api.ApiClient;
import com.VelriTra.douxi.core.other.TipOffInfo;
import com.VelriTra.douxi.core.user.api.UserLoginReq;
import com.VelriTra.douxi.core.user.api.sendCodeReq;
import com.VelriTra.douxi.core.user.prefs.UserPrefs;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Job 72: the report reasons come from the server; a report needs a reason and is then accepted once. */
@RunWith(RobolectricTestRunner.class)
public class TipOffViewModelTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start(0, new File("stubs/server/seed"), Files.createTempDirectory("douxi-report").toFile());
        System.setProperty("douxi.api.base", server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void reportProductWithReason() throws Exception {
        ApiClient.Companion.getApiService().sendCode(new sendCodeReq("13800000002")).blockingFirst();
        UserPrefs.INSTANCE.saveUser(ApiClient.Companion.getApiService().login(new UserLoginReq("13800000002",
                server.lastSmsCode("13800000002"), "dev-1", 1, null, null, System.currentTimeMillis(), null)).blockingFirst().getData());
        TipOffViewModel vm = new TipOffViewModel((Application) RuntimeEnvironment.getApplication());
        vm.updateTipOffInfo(new TipOffInfo("Director Ann", null, "", null, "Ming's first day", 1, "7001"));

        vm.loadTipOffTypes();
        idleUntil(() -> vm.getTipOffTypes().getValue() != null);
        assertEquals("Spam or advertising", vm.getTipOffTypes().getValue().get(0).getName());

        vm.submit();
        assertNull(vm.getTipOffResult().getValue());

        vm.setSelectedType(Integer.parseInt(vm.getTipOffTypes().getValue().get(1).getId()));
        vm.getSupplementText().set("not a play");
        vm.submit();
        idleUntil(() -> vm.getTipOffResult().getValue() != null);
        assertTrue(vm.getTipOffResult().getValue());

        vm.submit();
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null && !vm.getTipOffResult().getValue());
    }
}
