package com.VelriTra.douxi.ui.work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.VelriTra.douxi.R;
import com.VelriTra.douxi.core.work.WorkCompound;
import com.VelriTra.douxi.core.work.script.SmartEditItem;
import com.VelriTra.douxi.ui.other.activity.SchemeWebViewActivity;
import com.VelriTra.douxi.ui.home.activity.ScriptSelectActivity;
import com.VelriTra.douxi.ui.work.activity.ScriptEditActivity;
import com.VelriTra.douxi.ui.work.activity.SmartEditActivity;
import com.VelriTra.douxi.ui.work.adapter.SmartEditAdapter;
import android.support.v7.widget.RecyclerView;
import java.util.ArrayList;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** Script creation and smart edit through their screens against the stand-in server: the template gallery's links, the blank script, smart edit. */
@RunWith(RobolectricTestRunner.class)
public class ScriptEditingTest {
    private static StubServer server;

    /** From each test: the class hook runs before Robolectric has an Application. */
    @Before
    public void startServer() throws Exception {
        server = com.VelriTra.douxi.TestServer.get();
    }

    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void aTemplateLinkInTheGalleryOpensTheTemplateInTheEditorAndTheModuleLinkItsPage() throws Exception {
        com.VelriTra.douxi.TestServer.logIn("13900000037");
        ScriptSelectActivity select = Robolectric.buildActivity(ScriptSelectActivity.class).setup().get();
        android.webkit.WebView web = (android.webkit.WebView) select.getWebView().getView();
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "velritra://editeScriptTemplate?template=1");
        idleUntil(() -> shadowOf(select).peekNextStartedActivity() != null);
        Intent editor = shadowOf(select).getNextStartedActivity();
        assertEquals(ScriptEditActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(2, editor.getIntExtra("KEY_SCRIPT_FROM_TYPE", 0));
        String json = new String(Files.readAllBytes(new File(editor.getStringExtra("KEY_SCRIPT_PATH")).toPath()), "UTF-8");
        assertTrue(json.contains("Classroom"));

        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "velritra://templateGoToModuleList");
        assertEquals(SchemeWebViewActivity.class.getName(), shadowOf(select).getNextStartedActivity().getComponent().getClassName());
        // a scene mods link with no id opens the detail page with an empty one
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "velritra://templateGoToSceneMods");
        assertTrue(shadowOf(select).getNextStartedActivity().getStringExtra("KEY_WEB_VIEW_URL").endsWith("detail?id="));
    }

    @Test
    public void theBlankScriptButtonOpensTheEditorAsABlankScript() {
        ScriptSelectActivity select = Robolectric.buildActivity(ScriptSelectActivity.class).setup().get();
        select.findViewById(R.id.dx_frag_script_select_page_iv).performClick();
        Intent next = shadowOf(select).getNextStartedActivity();
        assertEquals(ScriptEditActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("KEY_SCRIPT_FROM_TYPE", 0));
    }

    @Test
    public void smartEditAppliesLinesIntoScenesAndRoles() throws Exception {
        SmartEditActivity edit = Robolectric.buildActivity(SmartEditActivity.class,
                new Intent().putExtra("KEY_WORK_COMPOUND_CREATE", true)).setup().get();
        idleUntil(() -> !WorkCompound.Companion.getInstances().isEmpty());
        WorkCompound work = WorkCompound.Companion.getInstances().values().iterator().next();
        SmartEditAdapter lines = (SmartEditAdapter) ((RecyclerView) edit.findViewById(R.id.act_smart_edit_rv)).getAdapter();
        idleUntil(() -> !lines.getItemList().isEmpty());
        // a third place is refused before anything is written
        lines.replaceItems(new ArrayList<>(Arrays.asList(new SmartEditItem(0, "A"), new SmartEditItem(0, "B"), new SmartEditItem(0, "C"))));
        edit.findViewById(R.id.act_smart_edit_tv_complete).performClick();
        assertTrue(!edit.isFinishing());

        lines.replaceItems(new ArrayList<>(Arrays.asList(new SmartEditItem(0, "Park"), new SmartEditItem(2, "Ann"), new SmartEditItem(3, "Hello"),
                new SmartEditItem(0, "Beach"), new SmartEditItem(2, "Bob"), new SmartEditItem(3, "Hi"))));
        edit.findViewById(R.id.act_smart_edit_tv_complete).performClick();
        Intent next = shadowOf(edit).getNextStartedActivity();
        assertEquals(ScriptEditActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(5, next.getIntExtra("KEY_SCRIPT_FROM_TYPE", 0));
        assertEquals("Park", work.getScript().getSceneEditor(0).getScene().getPlace());
        assertEquals("Ann", work.getScript().getScriptContent().getScenes().get(0).getDialog().get(0).getRole());
        // the editor opens on both scenes, under the first-run guide that points at the first role's line
        ScriptEditActivity editor = Robolectric.buildActivity(ScriptEditActivity.class, next).setup().get();
        android.support.v4.view.ViewPager scenes = editor.findViewById(R.id.scene_view_pager);
        idleUntil(() -> scenes.getAdapter() != null);
        assertEquals(2, scenes.getAdapter().getCount());
        assertTrue(editor.findViewById(R.id.script_edit_from_smart_tip0_0).isShown());
    }

    @Test
    public void smartEditWithOnePlaceLeavesOneSceneOfAThreeSceneScript() throws Exception {
        WorkCompound.Companion.getInstances().clear();
        File file = Files.createTempFile("script", ".txt").toFile();
        Files.write(file.toPath(), ("{\"editScriptId\":null,\"playerResourceMap\":{},\"sceneResource\":[],\"scriptContents\":{\"title\":\"Lunch\",\"roles\":[\"Tom\"],"
                + "\"scenes\":[{\"place\":\"Park\",\"dialog\":[]},{\"place\":\"Beach\",\"dialog\":[]},{\"place\":\"Shop\",\"dialog\":[]}]}}").getBytes("UTF-8"));
        SmartEditActivity edit = Robolectric.buildActivity(SmartEditActivity.class,
                new Intent().putExtra("KEY_SCRIPT_PATH", file.getPath())).setup().get();
        idleUntil(() -> !WorkCompound.Companion.getInstances().isEmpty());
        WorkCompound work = WorkCompound.Companion.getInstances().values().iterator().next();
        SmartEditAdapter lines = (SmartEditAdapter) ((RecyclerView) edit.findViewById(R.id.act_smart_edit_rv)).getAdapter();
        // the preview comes in a moment later, one place line per scene
        idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            return lines.getItemList().size() > 1;
        });
        assertEquals("Shop", lines.getItemList().get(2).getContent());
        assertEquals(3, work.getScript().getSceneCount());

        // the lines are cut down to a single place, so the two later scenes go
        lines.replaceItems(new ArrayList<>(Arrays.asList(new SmartEditItem(0, "Park"), new SmartEditItem(2, "Tom"), new SmartEditItem(3, "Hello"))));
        edit.findViewById(R.id.act_smart_edit_tv_complete).performClick();
        assertEquals(ScriptEditActivity.class.getName(), shadowOf(edit).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, work.getScript().getSceneCount());
        assertEquals("Park", work.getScript().getSceneEditor(0).getScene().getPlace());
        assertEquals("Hello", work.getScript().getScriptContent().getScenes().get(0).getDialog().get(0).getContent());
        WorkCompound.Companion.getInstances().clear();
    }
}
