package com.VelriTra.douxi.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.VelriTra.douxi.R;
import com.VelriTra.douxi.base.BaseApp;
import com.VelriTra.douxi.core.other.UpdateAppInfo;
import com.VelriTra.douxi.ui.home.fragment.UpdateAppFragment;
import com.VelriTra.douxi.utils.PrefsHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The branch the stand-in server does not reach (HomeFeedTest meets its forced update): "later"
 * puts an optional update off for three days.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdatePromptTest {

    @Before
    public void application() {
        BaseApp.setAppContext(RuntimeEnvironment.getApplication());
    }

    private static UpdateAppFragment show(FragmentActivity screen, int forceUp) {
        UpdateAppFragment prompt = UpdateAppFragment.Companion.newInstance(
                new UpdateAppInfo(1, "http://127.0.0.1/h5/download", forceUp, "New version", "Faster feed"));
        prompt.show(screen.getSupportFragmentManager(), "updateAppFragment");
        shadowOf(Looper.getMainLooper()).idle();
        return prompt;
    }

    @Test
    public void laterPutsThePromptOffForThreeDays() {
        FragmentActivity screen = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        UpdateAppFragment prompt = show(screen, 0);
        View later = prompt.getView().findViewById(R.id.frag_update_app_btn_later_on);
        assertEquals(View.VISIBLE, later.getVisibility());

        long before = System.currentTimeMillis();
        later.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        long next = PrefsHelper.INSTANCE.getLong("sp_update_app_tips_time");
        assertTrue(next >= before + 3L * 24 * 60 * 60 * 1000);
        assertFalse(prompt.isAdded());
    }
}
