/*
 * Parses JSON text into beans with one shared Gson instance, which Gson allows across threads.
 */
package com.gartelin.yitu.util;

import com.google.gson.Gson;

public class GsonUtils {

    private static final Gson gson = new Gson();

    /**
     * Throws JsonSyntaxException on text that is not JSON of that shape; returns null for empty
     * text.
     */
    public static <T> T json2bean(String json, Class<T> clazz) {
        return gson.fromJson(json, clazz);
    }
}
