/*
 * Converts request beans to JSON text and pulls the list out of a standard answer.
 */
package com.gartelin.yitu.util;

import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonUtils {

    private static final Gson gson = new Gson();

    /**
     * Request beans to JSON; fields left null are left out.
     */
    public static String toJson(Object bean) {
        return gson.toJson(bean);
    }

    /**
     * The list of an answer {"code":0,"data":{"list":[...]}}; null for any other answer.
     */
    public static JSONArray getDataList(JSONObject response) {
        JSONObject data = response.optJSONObject("data");
        // A missing code counts as -1, so only an explicit code of 0 with a data object passes; a
        // missing list also gives null.
        return response.optInt("code", -1) != 0 || data == null ? null : data.optJSONArray("list");
    }
}
