package com.VelriTra.douxi.core.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.VelriTra.base.utils.json.JacksonUtils;
import com.VelriTra.douxi.core.home.api.ProductDetail;
import com.VelriTra.douxi.core.work.product.NewTextSprite;
import com.VelriTra.douxi.core.work.product.Sprite;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The data field of a reply is read with the shared mapper, into the app's Kotlin data classes. */
@RunWith(RobolectricTestRunner.class)
public class ApiDataReadTest {

    @Test
    public void productDetailIsReadWithItsPlayContentSprites() {
        String json = "{\"id\":\"p1\",\"createTime\":1600000000000,\"title\":\"T\",\"directorName\":\"D\","
                + "\"commentNum\":2,\"likeNum\":5,\"likeStatus\":1,\"length\":30,\"editStatus\":1,\"modifyNum\":0,"
                + "\"status\":null,\"unknownField\":true,"
                + "\"playerResourceMap\":{\"r1\":{\"id\":\"a1\",\"url\":\"http://x/a1.zip\",\"voices\":[\"v1\"]}},"
                + "\"sceneResource\":[{\"id\":\"s1\",\"url\":\"http://x/s1.zip\"}],"
                + "\"playContents\":{\"playContent\":{\"sprite\":["
                + "{\"type\":5,\"id\":1,\"start_time\":0,\"duration\":1200,\"source\":\"hi\",\"private\":{\"type\":2}},"
                + "{\"type\":8,\"id\":2,\"start_time\":1200,\"duration\":0,\"source\":\"\"}]},"
                + "\"timeline\":null,\"actors\":null,\"scenes\":null}}";

        ProductDetail detail = JacksonUtils.shareJacksonUtils().parseJson2Obj(json, ProductDetail.class);

        assertEquals("p1", detail.getId());
        assertEquals(5, detail.getLikeNum());
        assertNull(detail.getStatus());
        assertEquals("v1", detail.getPlayerResourceMap().get("r1").getVoices().get(0));
        assertEquals("http://x/s1.zip", detail.getSceneResource().get(0).getUrl());
        Sprite text = detail.getPlayContents().getPlayContent().getSprite().get(0);
        assertTrue(text instanceof NewTextSprite);
        assertEquals(2, ((NewTextSprite) text).getDetail().getType());
        assertEquals(Sprite.TYPE_SPLIT, detail.getPlayContents().getPlayContent().getSprite().get(1).getType());
    }
}
