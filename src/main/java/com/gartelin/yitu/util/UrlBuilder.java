/*
 * Builds one content API URL per screen call through UrlUtil.getOPUrl. Every call shares the same
 * access URL and the URL_c and URL_v constants; only the action name and the JSON body differ.
 * Callers serialize their request bean to json first and pass the result in with a context, which
 * getOPUrl also receives.
 */
package com.gartelin.yitu.util;

import android.content.Context;

import com.gartelin.yitu.http.UrlUtil;

/**
 * Signed request URLs of the content API, one per call the screens make; json is the request bean
 * as JSON.
 */
public class UrlBuilder {

    /**
     * a is the action name that selects the API call, such as "homePage"; all public builders go
     * through here, so a change to the shared arguments affects every URL.
     */
    private static String build(Context context, String a, String json) {
        return UrlUtil.getOPUrl(UrlUtil.Url_access, a, UrlUtil.URL_c, UrlUtil.URL_v, json, context);
    }

    public static String getHomePageUrl(Context context, String json) {
        return build(context, "homePage", json);
    }

    public static String getBrandPageUrl(Context context, String json) {
        return build(context, "brandPage", json);
    }

    public static String getAdsUrl(Context context, String json) {
        return build(context, "ads", json);
    }

    public static String getDiscoveryUrl(Context context, String json) {
        return build(context, "discovery", json);
    }

    public static String buildCategoryUrl(Context context) {
        // The category list takes no request bean, so it always sends an empty JSON object.
        return build(context, "categoryList", "{}");
    }

    public static String getMagaListUrl(Context context, String json) {
        return build(context, "magaList", json);
    }

    public static String buildMagaDetailUrl(Context context, String json) {
        return build(context, "magaDetail", json);
    }

    public static String buildIssueListUrl(Context context, String json) {
        return build(context, "issueList", json);
    }

    public static String getIssueDetailUrl(Context context, String json) {
        return build(context, "issueDetail", json);
    }

    public static String getRecommendUrl(Context context, String json) {
        return build(context, "recommend", json);
    }

    public static String getTagImageUrl(Context context, String json) {
        return build(context, "tagImage", json);
    }

    public static String getInitUrl(Context context, String json) {
        return build(context, "init", json);
    }

    /**
     * "text(number)", e.g. a label followed by its count.
     */
    public static String formatTextWithBrackets(Context context, String text, String number) {
        // Plain concatenation, so a null text or number appears as "null"; for example, "Likes"
        // and "12" give "Likes(12)".
        return text + "(" + number + ")";
    }
}
