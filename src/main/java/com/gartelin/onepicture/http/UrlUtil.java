/*
 * Builds request URLs of the form url/a/c/?&data=…&k=…&t=…&v=…&sign=…, where sign is an MD5 over
 * the sorted fields wrapped in a secret read from resources.
 */
package com.gartelin.onepicture.http;

import android.content.Context;

import com.gartelin.yitu.util.SecurityUtil;
import com.gartelin.yitu.R;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class UrlUtil {

	
	public static String Url_access = "http://api.service.example";
	public static String URL_v = "1";
	
	
	public static String URL_a_columnTitle = "typeList";
	public static String URL_a_columnTitleDetail = "getAllList";
	public static String URL_a_columnDetail_byType = "getList";
	
	public static String URL_c_imgColum= "wallpaper";

	
	public static String getOPUrl(String url, String a, String c, String v, String jsonData,Context context){
		String api_key = context.getString(R.string.API_KEY);
		// Seconds since the epoch: 12345678 ms gives "12345".
		String t = "" + (System.currentTimeMillis() / 1000);
		// The sign is taken over the raw JSON, so it must be computed before the encode below
		// changes the text.
		String sign = getSign(a, c, api_key, t, v, jsonData,context);     

		jsonData = URLEncoder.encode(jsonData);
		String opUrl = url + "/" 
				+a+"/"
				+c+"/?"
				+"&data=" + jsonData
				+"&k=" + api_key
				+"&t=" + t
				+"&v=" + v
				+"&sign=" + sign;
		
		return opUrl;
	}
	
	/**
	 * 请求数据签名。规则:将所有请求字段(a、c、data、k、t、v)按字段名字母排序，
	 * 依次拼接字段名和值,并把密钥添加到头和尾，md5之后变成小写得到sign
	 */
	private static String getSign(String a,String c,String api_key,String t,String v,String data,Context context) {

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("a", a);
		map.put("c", c);
		map.put("k", api_key);
		map.put("t", t);
		map.put("v", v);
		map.put("data", data);
		List<String> list = new ArrayList<String>();
		list.addAll(map.keySet());
		Collections.sort(list);
		// Sorted keys come out as a, c, data, k, t, v, so a="getList", c="wallpaper", data="{}",
		// k=K, t=5, v=1 gives "agetListcwallpaperdata{}kKt5v1".
		String result = "";

		for (int i = 0; i < list.size(); i++) {
			// A null field is appended as the text "null".
			result = result + list.get(i) + map.get(list.get(i));
		}
		String API_SEC = context.getString(R.string.API_SEC);
		result = API_SEC + result + API_SEC;

		SecurityUtil securityUtil = new SecurityUtil();
		return securityUtil.md5(result).toLowerCase();

	}
}
