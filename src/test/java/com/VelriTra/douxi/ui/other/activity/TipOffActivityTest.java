package com.VelriTra.douxi.ui.other.activity;

import static com.VelriTra.douxi.TestServer.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.VelriTra.douxi.R;
import com.VelriTra.douxi.TestServer;
import com.VelriTra.douxi.core.other.TipOffInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Report a script: the reasons load from the server, one is chosen, a note typed, and it is sent. */
@RunWith(RobolectricTestRunner.class)
public class TipOffActivityTest {

    @Test
    public void reportScriptWithReasonAndNote() throws Exception {
        TestServer.logIn("13800000001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TipOffActivity.class)
                .putExtra("KEY_TIP_OFF_INFO", new TipOffInfo("Writer Bo", null, "", null, "First day at school", 2, "8001"));
        TipOffActivity activity = Robolectric.buildActivity(TipOffActivity.class, intent).setup().get();
        assertTrue(((TextView) activity.findViewById(R.id.act_tip_off_tv_title)).getText().toString().contains("Writer Bo"));

        RadioGroup reasons = activity.findViewById(R.id.act_tip_off_rg);
        idleUntil(() -> reasons.getChildCount() > 0);
        reasons.getChildAt(2).performClick();
        ((EditText) activity.findViewById(R.id.act_tip_off_et_content)).setText("copied");
        idleUntil(() -> "6/200".contentEquals(((TextView) activity.findViewById(R.id.act_tip_off_tv_word_count)).getText()));

        activity.findViewById(R.id.act_tip_off_submit).performClick();
        idleUntil(activity::isFinishing);
    }
}
