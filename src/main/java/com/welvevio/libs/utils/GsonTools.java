package com.welvevio.libs.utils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Gson 工具：JSON 与对象、列表、Map 互转；解析失败时返回 null
 */
public class GsonTools {

    private static Gson gson = new Gson();

    public static <T> T getObject(String json, Class<T> cls) {
        try {
            return gson.fromJson(json, cls);
        } catch (Exception e) {
            LogUtils.e("GsonTools getObject: " + e.getMessage());
            return null;
        }
    }

    /**
     * JSON 数组转对象列表
     */
    public static <T> List<T> getObjects(String json, Class<T> cls) {
        try {
            JsonArray array = new JsonParser().parse(json).getAsJsonArray();
            List<T> list = new ArrayList<T>();
            for (JsonElement element : array) {
                list.add(gson.fromJson(element, cls));
            }
            return list;
        } catch (Exception e) {
            LogUtils.e("GsonTools getObjects: " + e.getMessage());
            return null;
        }
    }

    public static List<String> getList(String json) {
        try {
            return gson.fromJson(json, new TypeToken<List<String>>() {
            }.getType());
        } catch (Exception e) {
            LogUtils.e("GsonTools getList: " + e.getMessage());
            return null;
        }
    }

    public static Map<String, String> toMap(String json) {
        try {
            return gson.fromJson(json, new TypeToken<Map<String, String>>() {
            }.getType());
        } catch (Exception e) {
            LogUtils.e("GsonTools toMap: " + e.getMessage());
            return null;
        }
    }

    /**
     * 对象转 JSON 字符串
     */
    public static String class2String(Object object) {
        return gson.toJson(object);
    }

    /**
     * 对象（含列表）转 JSON 字符串
     */
    public static String getJsonString(Object object) {
        return gson.toJson(object);
    }
}
