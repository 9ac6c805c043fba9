package com.VelriTra.douxi.ui.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.VelriTra.douxi.core.work.script.ScriptContent;
import com.VelriTra.douxi.core.work.script.ScriptContentDel;
import com.VelriTra.douxi.core.work.script.SmartEditItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

/** The text rules smart edit and the script editor rest on. */
@RunWith(RobolectricTestRunner.class)
public class ScriptUtilsTest {

    @Test
    public void deletingTheClosingBracketRemovesTheWholeFaceTag() {
        ScriptContentDel del = ScriptUtils.INSTANCE.removeBracketRange("ab[cd]e", "ab[cde", 5);
        assertEquals(2, del.getSelection());
        assertEquals("abe", del.getNewContent());
        // Typing or deleting plain text leaves the text as it is.
        assertEquals(-1, ScriptUtils.INSTANCE.removeBracketRange("abc", "ac", 1).getSelection());
        assertEquals(-1, ScriptUtils.INSTANCE.removeBracketRange("ab", "abc", 2).getSelection());
    }

    @Test
    public void roleNamesPutTheAsideFirstAndSkipRepeats() {
        String aside = RuntimeEnvironment.getApplication().getString(com.VelriTra.douxi.R.string.yf_aside);
        assertEquals(Arrays.asList(aside, "Ann", "Bob"), ScriptUtils.INSTANCE.collectRoleNames(RuntimeEnvironment.getApplication(),
                Arrays.asList(new SmartEditItem(2, "Ann"), new SmartEditItem(3, "Hi"), new SmartEditItem(2, aside),
                        new SmartEditItem(2, "Bob"), new SmartEditItem(2, "Ann"), new SmartEditItem(2, ""))));
    }

    @Test
    public void aBlankSingleSceneHasNoContentUntilItGetsARole() {
        ScriptContent script = new ScriptContent();
        assertFalse(ScriptUtils.INSTANCE.hasSceneContent(script));
        script.setScenes(Collections.singletonList(new com.VelriTra.douxi.core.work.script.ScriptScene()));
        assertFalse(ScriptUtils.INSTANCE.hasSceneContent(script));
        script.addRole("Ann");
        assertTrue(ScriptUtils.INSTANCE.hasSceneContent(script));
    }
}
