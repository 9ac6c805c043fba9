package com.VelriTra.douxi;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Looper;

import com.VelriTra.douxi.core.api.ApiClient;
import com.VelriTra.douxi.core.user.api.UserLoginReq;
import com.VelriTra.douxi.core.user.api.sendCodeReq;
import com.VelriTra.douxi.core.user.prefs.UserPrefs;

import io.reactivex.plugins.RxJavaPlugins;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/**
 * The stand-in server for tests, started once on the port of the server_url setting, so every test
 * class talks to the same server.
 */
public final class TestServer {
    private static StubServer server;

    public static synchronized StubServer get() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        if (app != null) {
            VelriTraApp.Companion.setApplication(app);
            // A device creates the manifest's content providers (Picasso's) before the Application;
            // Robolectric only once their authority is asked for.
            for (ProviderInfo provider : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
                app.getContentResolver().acquireContentProviderClient(provider.authority);
            }
            // Built now, while this test's package is installed, not by the app start's sync after the test ends.
            ApiClient.Companion.getApiService();
        }
        // Background work that outlives its test is logged, not handed to the crash reporter, which ends the JVM.
        RxJavaPlugins.setErrorHandler(Throwable::printStackTrace);
        if (server == null) {
            int port = java.net.URI.create(RuntimeEnvironment.getApplication().getString(R.string.server_url)).getPort();
            long end = System.currentTimeMillis() + 60000;
            while (server == null) {
                try {
                    server = StubServer.start(port, new File("stubs/server/seed"), Files.createTempDirectory("douxi-test").toFile());
                } catch (java.net.BindException stillHeldByTheLastTestJvm) {
                    if (System.currentTimeMillis() > end) throw stillHeldByTheLastTestJvm;
                    Thread.sleep(200);
                }
            }
        }
        return server;
    }

    /** Logs in through the app's own API calls and keeps the user as the app does. */
    public static void logIn(String phone) throws Exception {
        StubServer s = get();
        ApiClient.Companion.getApiService().sendCode(new sendCodeReq(phone)).blockingFirst();
        UserPrefs.INSTANCE.saveUser(ApiClient.Companion.getApiService().login(new UserLoginReq(phone,
                s.lastSmsCode(phone), "dev-1", 1, null, null, System.currentTimeMillis(), null)).blockingFirst().getData());
    }

    /** Idles the paused main looper, with short sleeps, until done holds (at most 15 s). */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    private TestServer() {
    }
}
