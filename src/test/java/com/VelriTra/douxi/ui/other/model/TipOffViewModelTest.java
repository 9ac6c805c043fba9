package com.VelriTra.douxi.ui.other.model;

import static com.VelriTra.douxi.TestServer.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.VelriTra.douxi.TestServer;
import com.VelriTra.douxi.core.other.TipOffInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The report reasons come from the server; a report needs a reason and is accepted once. */
@RunWith(RobolectricTestRunner.class)
public class TipOffViewModelTest {

    @Test
    public void reportProductWithReason() throws Exception {
        TestServer.logIn("13800000002");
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
        idleUntil(() -> !vm.getTipOffResult().getValue());
        assertEquals("请勿重复举报", ShadowToast.getTextOfLatestToast());
    }
}
