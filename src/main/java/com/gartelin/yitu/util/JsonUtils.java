package com.gartelin.yitu.util;

import com.google.gson.Gson;

public class JsonUtils {

    private static final Gson gson = new Gson();

    /**
     * Request beans to JSON; fields left null are left out.
     */
    public static String toJson(Object bean) {
        return gson.toJson(bean);
    }
}
