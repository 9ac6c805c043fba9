package org.cocos2dx.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.view.View;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The player view driving a play through the engine's native stand-in (target/native). */
@RunWith(RobolectricTestRunner.class)
public class Cocos2dxPlayerViewTest {
    private static final String PLAY = "{\"version\":\"1.4.1\",\"design_width\":960,\"design_height\":540,"
            + "\"audio\":[{\"source\":\"/a.mp3\",\"start_time\":0,\"type\":0,\"duration\":99999}],\"sprite\":["
            + "{\"type\":7,\"id\":11,\"start_time\":0,\"duration\":300,\"private\":{\"scale\":1}},"
            + "{\"type\":2,\"id\":12,\"start_time\":0,\"duration\":300,\"source\":\"/bg.png\","
            + "\"private\":{\"locate\":{\"pos_x\":1,\"pos_y\":2},\"duration\":5000}},"
            + "{\"type\":5,\"id\":13,\"start_time\":%d,\"duration\":400,\"private\":{\"type\":2}}]}";

    private final List<Integer> states = new CopyOnWriteArrayList<>();
    private final List<Long> progress = new CopyOnWriteArrayList<>();
    private final List<Integer> ids = new CopyOnWriteArrayList<>();
    private final List<String> screenshots = new CopyOnWriteArrayList<>();
    private Cocos2dxPlayerView view;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        ApplicationInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo;
        if (info.metaData == null) info.metaData = new Bundle();
        info.metaData.putString("android.app.lib_name", "cocos2dcpp");
        view = new Cocos2dxPlayerView(app);
        view.init();
        view.setPlayStateListener(states::add);
        view.setPlayProgressListener(progress::add);
        view.setPlayProgressIdListener(ids::add);
        view.setScreenshotListener(screenshots::add);
    }

    @After
    public void tearDown() {
        view.stop();
    }

    private void layOut() {
        view.measure(View.MeasureSpec.makeMeasureSpec(960, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(540, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 960, 540);
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) Thread.sleep(20);
        assertTrue("timed out", condition.getAsBoolean());
    }

    private long last() {
        return progress.isEmpty() ? -1 : progress.get(progress.size() - 1);
    }

    @Test
    public void playSetBeforeTheSurfaceRunsToTheEndWithScreenshots() throws Exception {
        File shots = Files.createTempDirectory("shots").toFile();
        assertEquals(-1, view.setParams("", String.format(PLAY, 200), shots.getPath()));
        view.play();
        assertEquals(0, view.getDuration());

        layOut();
        await(() -> states.contains(OnPlayStateListener.STATE_FINISH));
        assertEquals(600, view.getDuration());
        assertEquals(Integer.valueOf(2), states.get(0));
        assertEquals(600, last());
        assertEquals(7, view.getPlayerState());
        assertEquals(Arrays.asList(11, 12, 13), ids);
        File png = new File(shots, "0_0_11.png");
        assertEquals(Arrays.asList(png.getPath()), screenshots);
        byte[] head = Files.readAllBytes(png.toPath());
        assertEquals('P', head[1]);
    }

    @Test
    public void aStopBeforeTheSurfaceKeepsThePlayFromStarting() throws Exception {
        view.setParams("", String.format(PLAY, 200), null);
        view.play();
        view.stop();
        layOut();
        Thread.sleep(400);
        assertTrue(states.isEmpty());
    }

    @Test
    public void pauseHoldsTheTimeSeekIdMovesItAndStopEnds() throws Exception {
        layOut();
        File json = File.createTempFile("play", ".json");
        Files.write(json.toPath(), String.format(PLAY, 8000).getBytes());
        view.setParams("", json.getPath(), null);
        view.play();
        await(() -> last() > 100);

        view.pause();
        await(() -> states.contains(3));
        long held = last();
        Thread.sleep(400);
        assertEquals(held, last());

        view.resume();
        await(() -> last() > held);
        assertTrue(last() < held + 300);

        assertEquals(0, view.seekId(13));
        await(() -> last() >= 8000);
        assertEquals(-1, view.seekId(99));

        view.stop();
        await(() -> states.get(states.size() - 1) == 0);
        assertEquals(0, view.getPlayerState());
        assertTrue(!states.contains(7));
    }
}
