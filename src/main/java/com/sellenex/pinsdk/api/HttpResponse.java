/*
 * Holds an HTTP status code and the raw body text, plus that body parsed into a JSON object or
 * JSON array. setJsonMessage(String) stores the raw text and then fills one JSON field, chosen by
 * the body's first character.
 */
package com.sellenex.pinsdk.api;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpResponse {

    private int code;

    private String message;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    private JSONObject jsonMessage;

    private JSONArray jsonMessageArr;

    public JSONObject getJsonMessage() {
        return jsonMessage;
    }

    public void setJsonMessage(JSONObject jsonMessage) {
        this.jsonMessage = jsonMessage;
    }

    public JSONArray getJsonMessageArr() {
        return jsonMessageArr;
    }

    public void setJsonMessageArr(JSONArray jsonMessageArr) {
        this.jsonMessageArr = jsonMessageArr;
    }

    /**
     * The raw text is stored before parsing. For example "{"a":1}" fills jsonMessage and "[1]"
     * fills jsonMessageArr. Text starting with any other character, including whitespace, leaves
     * both fields untouched. Parse failures are only logged, so the declared JSONException is not
     * thrown from this method.
     */
    public void setJsonMessage(String jsonStr)throws JSONException {
        this.message = jsonStr;
        try {
            if (jsonStr.startsWith("{")) {
                jsonMessage = new JSONObject(jsonStr);
            } else if (jsonStr.startsWith("[")) {
                jsonMessageArr = new JSONArray(jsonStr);
            }
        } catch (JSONException je) {
            Log.e("signalcheck", "response json parse error", je);
        }
    }
}
