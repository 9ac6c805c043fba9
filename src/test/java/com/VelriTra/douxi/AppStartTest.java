package com.VelriTra.douxi;

import static com.VelriTra.douxi.TestServer.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.VelriTra.douxi.base.util.UuidUtil;
import com.fasterxml.jackson.databind.JsonNode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The manifest's Application registers this device for push; the developer menu's four buttons. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void theApplicationRegistersThisDeviceWithItsPushId() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof VelriTraApp);
        stubserver.StubServer server = TestServer.get();
        String uuid = UuidUtil.INSTANCE.getUuid(app);
        idleUntil(() -> server.device(uuid) != null);
        JsonNode device = server.device(uuid);
        assertTrue(device.path("a_regId").asText().length() > 0);
        assertEquals("official", device.path("a_channel").asText());
    }

    @Test
    public void theDeveloperMenuOpensItsFourScreens() {
        LauncherTestActivity menu = Robolectric.buildActivity(LauncherTestActivity.class).setup().get();
        int[] buttons = {R.id.home_list, R.id.create_new_script, R.id.import_local_script, R.id.open_draft};
        String[] screens = {"ui.home.activity.HomeActivity", "ui.work.activity.ScriptEditActivity",
                "ui.work.activity.ScriptEditActivity", "ui.work.activity.DraftActivity"};
        Intent[] opened = new Intent[4];
        for (int i = 0; i < 4; i++) {
            menu.findViewById(buttons[i]).performClick();
            opened[i] = shadowOf(menu).getNextStartedActivity();
            assertEquals("com.VelriTra.douxi." + screens[i], opened[i].getComponent().getClassName());
        }
        assertTrue(opened[1].getBooleanExtra("KEY_WORK_COMPOUND_CREATE", false));
        assertEquals("/sdcard/script.json", opened[2].getStringExtra("KEY_SCRIPT_PATH"));
    }
}
