package com.VelriTra.retrofit2.codec;

import com.VelriTra.retrofit2.entity.NameValuePair;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Query strings: read a URL's parameters, and give a URL a new query. */
public final class UrlUtils {

    private UrlUtils() {
    }

    /** The decoded parameters of the URI's query, in order; empty when it has none. */
    public static List<NameValuePair> parseQuery(URI uri, String charset) {
        List<NameValuePair> params = new ArrayList<>();
        String query = uri.getRawQuery();
        if (query == null || query.isEmpty()) {
            return params;
        }
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.add(new NameValuePair(decode(name, charset), decode(value, charset)));
        }
        return params;
    }

    /**
     * The URL with its query set to the given parameters, encoded with charset (a null value
     * gives an empty one). The URL's own query is replaced: callers that keep it pass it in first
     * (see parseQuery). No parameters leave the URL as it is.
     */
    public static String appendParams(String url, List<NameValuePair> params, String charset) {
        if (params == null || params.isEmpty()) {
            return url;
        }
        StringBuilder query = new StringBuilder();
        for (NameValuePair p : params) {
            appendPair(query, p.getName(), p.getValue(), charset);
        }
        return withQuery(url, query);
    }

    /** As above, with the parameters of a map in its iteration order. */
    public static String appendParams(String url, Map<String, String> params, String charset) {
        if (params == null || params.isEmpty()) {
            return url;
        }
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            appendPair(query, e.getKey(), e.getValue(), charset);
        }
        return withQuery(url, query);
    }

    private static String withQuery(String url, CharSequence query) {
        int hash = url.indexOf('#');
        String fragment = hash < 0 ? "" : url.substring(hash);
        String base = hash < 0 ? url : url.substring(0, hash);
        int q = base.indexOf('?');
        if (q >= 0) {
            base = base.substring(0, q);
        }
        return base + "?" + query + fragment;
    }

    private static void appendPair(StringBuilder query, String name, String value, String charset) {
        if (query.length() > 0) {
            query.append('&');
        }
        query.append(encode(name, charset)).append('=').append(encode(value == null ? "" : value, charset));
    }

    private static String encode(String s, String charset) {
        try {
            return URLEncoder.encode(s, charset);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static String decode(String s, String charset) {
        try {
            return URLDecoder.decode(s, charset);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
