/*
 * Builds request URLs for the data API and signs them. getOPUrl takes the action a, category c,
 * version v and a data string, reads the key from resources and stamps the current time in
 * seconds. It then asks getSign for an MD5 signature over the sorted parameters wrapped in the
 * secret, and appends the channel id read from manifest meta-data. The static fields hold the base
 * address, the version, and the action and category names that callers pass in.
 */
package com.gartelin.yitu.http;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.gartelin.yitu.R;
import com.gartelin.yitu.util.SecurityUtil;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class UrlUtil {

    /**
     * 接口合集
     */
    public static String Url_access = "http://sapi.api-host.example";
    /**
     * 接口版本号
     */
    public static String URL_v = "1";

    public static String URL_a_columnTitle = "typeList";// 独立模块对应的列表信息
    public static String URL_a_columnList = "getList";// 获取列表

    public static String URL_a_getSpecialImage = "getYituSpecial";// 获取专题会有大类
    public static String URL_a_getAllImage = "getYituImageLibrary";// 获取图像大类
    public static String URL_a_getImage_byGroup = "getGroup"; // 获取图像大类分类
    public static String URL_a_areaList = "getYituAreaInfo";
    public static String URL_a_getImage_byArea = "getArea";


    /**
     * c分类 网络c端分类
     */
    public static String URL_c = "gartelin"; // 公共入口
    public static String URL_c_type = "wallpaper"; // 独立模块

    /**
     * 接口地址，用户传入参数进行签名
     *
     * @param a       请求参数 操作
     * @param c       请求参数 分类
     * @param v       请求参数 版本号
     */
    public static String getOPUrl(String url_access, String a, String c, String v, String data,
                                  Context context) {
        // 取出API_KEY值
        String k = context.getString(R.string.API_KEY);
        // Whole seconds: 12345678 ms becomes "12345" after integer division.
        String t = (System.currentTimeMillis() / 1000) + "";
        String sign = getSign(a, c, k, t, v, data, context);
        // Only the URL copy of data is percent-encoded; getSign above was given the raw string.
        String url_data = URLEncoder.encode(data);
        String pid = getChannelID(context);
        // 拼接url
        String url = url_access + "/" + a + "/" + c + "/?" + "&data=" + url_data + "&k=" + k + "&t="
                + t + "&v=" + v + "&sign=" + sign + "&pid=" + pid;
        // The result has the shape base/a/c/?&data=...&k=...&t=...&v=...&sign=...&pid=..., with
        // only data encoded.
        return url;
    }

    /**
     * 根据条件获取签名
     *
     * @param a       请求参数 操作
     * @param c       请求参数 分类
     * @param k       请求参数 API KEY
     * @param t       请求参数 时间戳
     * @param v       请求参数 版本号
     */
    private static String getSign(String a, String c, String k, String t, String v, String data,
                                  Context context) {

        HashMap<String, String> params_map = new HashMap<String, String>();

        // 根据传入参数生成map
        params_map.put("a", a);
        params_map.put("c", c);
        params_map.put("k", k);
        params_map.put("t", t);
        params_map.put("v", v);
        params_map.put("data", data);

        // 对map中的参数进行排序
        List<String> list = new ArrayList<String>();

        list.addAll(params_map.keySet());

        // Sorting fixes the order regardless of HashMap iteration: it is always a, c, data, k, t,
        // v.
        Collections.sort(list);

        String sign = "";

        // 遍历数据进行字符串组装
        for (int i = 0; i < list.size(); i++) {

            // Each key is joined directly to its value with no separator; for example a=getList
            // and c=wallpaper start the string as "agetListcwallpaper", followed by the data, k, t
            // and v pairs.
            sign += list.get(i) + params_map.get(list.get(i));
        }

        // 取出API_SEC值，前后加上secret
        String API_SEC = context.getString(R.string.API_SEC);
        // The secret wraps both ends before hashing and is never sent in the URL itself; the MD5
        // hex is lowercased.
        sign = API_SEC + sign + API_SEC;
        // 生成sign并返回
        return new SecurityUtil().md5(sign).toLowerCase();
    }

    /**
     * 取到渠道ID
     */
    public static String getChannelID(Context context) {
        ApplicationInfo appInfo = null;
        try {
            appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The channel comes from this package's UMENG_CHANNEL manifest meta-data entry and is sent
        // as pid.
        return appInfo.metaData.getString("UMENG_CHANNEL");
    }

}
