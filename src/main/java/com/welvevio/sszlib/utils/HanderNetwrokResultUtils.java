package com.welvevio.sszlib.utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析接口返回的 JSON 信封 {success, result, msg, code}; 不是 JSON 时按失败处理.
 */
public class HanderNetwrokResultUtils {

    /**
     * success 为 true
     */
    public static boolean isSuccess(String json) {
        JSONObject jsonObject = parse(json);
        return jsonObject != null && jsonObject.optBoolean("success", false);
    }

    /**
     * 错误码 code, 没有时为 0
     */
    public static int errorCode(String json) {
        JSONObject jsonObject = parse(json);
        return jsonObject != null ? jsonObject.optInt("code", 0) : 0;
    }

    /**
     * 错误信息 msg, 没有时为 ""
     */
    public static String getErrorMessage(String json) {
        return getString(parse(json), "msg");
    }

    /**
     * result 的内容 (对象按 JSON 字符串), 没有时为 ""
     */
    public static String getResult(String json) {
        return getString(parse(json), "result");
    }

    /**
     * JSON 对象 json 中 field 的值, 没有时为 ""
     */
    public static String getResultField(String json, String field) {
        return getString(parse(json), field);
    }

    private static String getString(JSONObject jsonObject, String key) {
        if (jsonObject == null || !jsonObject.has(key) || jsonObject.isNull(key)) {
            return "";
        }
        return jsonObject.optString(key, "");
    }

    private static JSONObject parse(String json) {
        if (json == null) {
            return null;
        }
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            return null;
        }
    }
}
