package com.VelriTra.retrofit2;

import static org.junit.Assert.assertEquals;

import com.VelriTra.retrofit2.codec.UrlUtils;
import com.VelriTra.retrofit2.entity.NameValuePair;

import java.net.URI;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class UrlUtilsTest {

    @Test
    public void ownQueryIsReadDecodedAndRewrittenBeforeTheAddedParameters() {
        String url = "http://host/api/home/index?page=2&keyWord=%E5%89%A7+a&flag#top";
        List<NameValuePair> params = UrlUtils.parseQuery(URI.create(url), "UTF-8");
        assertEquals("[page=2, keyWord=剧 a, flag=]", params.toString());

        params.add(new NameValuePair("platform", "android"));
        params.add(new NameValuePair("sid", null));
        assertEquals("http://host/api/home/index?page=2&keyWord=%E5%89%A7+a&flag=&platform=android&sid=#top",
                UrlUtils.appendParams(url, params, "UTF-8"));
    }

    @Test
    public void mapParametersGoInTheirOrderAndNoneLeaveTheUrlAlone() {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("sign", "a&b");
        params.put("time", "1");
        assertEquals("http://up/piece?sign=a%26b&time=1", UrlUtils.appendParams("http://up/piece", params, "UTF-8"));
        assertEquals("http://up/piece?x=1", UrlUtils.appendParams("http://up/piece?x=1", new LinkedHashMap<String, String>(), "UTF-8"));
    }
}
