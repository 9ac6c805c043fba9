package com.VelriTra.douxi.ui.home.activity;

import static com.VelriTra.douxi.TestServer.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Intent;
import android.widget.TextView;

import com.VelriTra.douxi.R;
import com.VelriTra.douxi.TestServer;
import com.VelriTra.douxi.core.api.ApiClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The more menu of one's own product deletes it on the server, and the page says so and closes. In its own class, as it removes the seed product the other page tests open. */
@RunWith(RobolectricTestRunner.class)
public class ProductDetailDeleteTest {

    @Test
    public void theDirectorDeletesTheProduct() throws Exception {
        TestServer.logIn("13800000001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity.class).putExtra("KEY_PRODUCT_ID", "7001");
        ProductDetailActivity activity = Robolectric.buildActivity(ProductDetailActivity.class, intent).setup().get();
        idleUntil(() -> "Director Ann".equals(((TextView) activity.findViewById(R.id.act_prod_detail_tv_nickname)).getText().toString()));

        ProductDetailActivityTest.menuItem(activity, R.string.dx_delete).performClick();

        idleUntil(activity::isFinishing);
        assertEquals(activity.getString(R.string.dx_delete_success), ShadowToast.getTextOfLatestToast());
        assertNotEquals(0, ApiClient.Companion.getApiService().getProductDetail("7001", "10001").blockingFirst().getCode());
    }
}
