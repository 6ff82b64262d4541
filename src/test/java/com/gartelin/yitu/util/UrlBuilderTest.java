package com.gartelin.yitu.util;

import android.content.Context;
import android.net.Uri;

import com.gartelin.yitu.R;
import com.gartelin.yitu.http.UrlUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigInteger;
import java.security.MessageDigest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UrlBuilderTest {

    static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
        return String.format("%032x", new BigInteger(1, digest));
    }

    @Test
    public void urlCarriesItsPartsAndTheSignOfThem() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String json = "{\"pos\":\"index\",\"os\":\"android\"}";
        String url = UrlBuilder.getAdsUrl(context, json);
        assertTrue(url, url.startsWith(UrlUtil.Url_access + "/ads/gartelin/?&data="));

        Uri uri = Uri.parse(url);
        String k = context.getString(R.string.API_KEY);
        String sec = context.getString(R.string.API_SEC);
        String t = uri.getQueryParameter("t");
        assertEquals(json, uri.getQueryParameter("data"));
        assertEquals(k, uri.getQueryParameter("k"));
        assertEquals("1", uri.getQueryParameter("v"));
        assertEquals("local", uri.getQueryParameter("pid"));

        String sign = uri.getQueryParameter("sign");
        assertEquals(md5(sec + "aads" + "cgartelin" + "data" + json + "k" + k + "t" + t + "v1" + sec), sign);
        // Another action or other data gives another sign.
        assertNotEquals(md5(sec + "ahomePage" + "cgartelin" + "data" + json + "k" + k + "t" + t + "v1" + sec), sign);
        assertNotEquals(md5(sec + "aads" + "cgartelin" + "data{}" + "k" + k + "t" + t + "v1" + sec), sign);
    }
}
