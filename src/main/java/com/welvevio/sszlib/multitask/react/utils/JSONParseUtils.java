/*
 * Reads individual fields out of a JSON message string: a success check on the code field, the
 * dialog type, the title and text, and the button array nested under result. Each getter parses
 * the whole string again, so reading several fields means several parses, and no state is kept
 * between calls. Every getter prints and swallows parse errors and returns a default instead:
 * false, 0 or null.
 */
package com.welvevio.sszlib.multitask.react.utils;

import com.welvevio.libs.utils.StringUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONParseUtils {
    /**
     * Keys and values of the message format; ShowMessageHandleManager also reads each button entry
     * through the name and index keys declared here.
     */
    public static final String REQUEST_CODE = "code";
    public static final int REQUEST_CODE_SUCCESS = 0;
    public static final String WELVEVIO_MESSAGE_TYPE = "dialogType";
    public static final String WELVEVIO_MESSAGE_TITILE = "dialogTitle";
    public static final String WELVEVIO_MESSAGE_CONTENT = "msg";
    public static final String WELVEVIO_MESSAGE_RESULT = "result";
    public static final String AUDAQE_MESSAGE_BUTTONS = "buttons";
    public static final String WELVEVIO_MESSAGE_BUTTON_NAME = "name";
    public static final String WELVEVIO_MESSAGE_BUTTON_INDEX = "index";
    /**
     * True only when the string parses and its code field equals REQUEST_CODE_SUCCESS; an empty
     * string, bad JSON, a missing code or a non-numeric code all give false.
     */
    public static boolean isSuccess(String jString) {
        boolean hasSuccess = false;
        if (!StringUtils.isEmpty(jString)) {
            try {
                JSONObject jsonObject = new JSONObject(jString);
                if (jsonObject.has(REQUEST_CODE)) {
                    int requestCode = jsonObject.getInt(REQUEST_CODE);
                    hasSuccess = requestCode == REQUEST_CODE_SUCCESS ? true : false;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return hasSuccess;
    }

    public static int getType(String jString) {
        // 0 is the default for empty input, bad JSON or a missing key, and it matches none of the
        // dialog types that ShowMessageHandleManager handles.
        int type = 0;
        if(!StringUtils.isEmpty(jString)) {
            try {
                JSONObject jsonObject = new JSONObject(jString);
                if (jsonObject.has(WELVEVIO_MESSAGE_TYPE)) {
                    type = jsonObject.getInt(WELVEVIO_MESSAGE_TYPE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return type;
    }

    public static String getTitle(String jString) {
        String dialogTitle = null;
        if (!StringUtils.isEmpty(jString)) {
            try {
                JSONObject jsonObject = new JSONObject(jString);
                if (jsonObject.has(WELVEVIO_MESSAGE_TITILE)) {
                    dialogTitle = jsonObject.getString(WELVEVIO_MESSAGE_TITILE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return dialogTitle;
    }

    public static String getContent(String jString) {
        String dialogContent = null;
        if (!StringUtils.isEmpty(jString)) {
            try {
                JSONObject jsonObject = new JSONObject(jString);
                if (jsonObject.has(WELVEVIO_MESSAGE_CONTENT)) {
                    dialogContent = jsonObject.getString(WELVEVIO_MESSAGE_CONTENT);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return dialogContent;
    }

    /**
     * The buttons sit two levels down, and each level is read as text and parsed again, e.g. a
     * result whose text is {"buttons":[{"name":"OK","index":1}]}; null comes back when any level
     * is missing, empty or malformed.
     */
    public static JSONArray getButtonArray(String jString) {
        JSONArray result = null;
        if (!StringUtils.isEmpty(jString)) {
            try {
                JSONObject jsonObject = new JSONObject(jString);
                if (jsonObject.has(WELVEVIO_MESSAGE_RESULT)) {
                    String resultString = jsonObject.getString(WELVEVIO_MESSAGE_RESULT);
                    if (!StringUtils.isEmpty(resultString)) {
                        JSONObject resultObject = new JSONObject(resultString);
                        if (resultObject.has(AUDAQE_MESSAGE_BUTTONS)) {
                            String buttonsString = resultObject.getString(AUDAQE_MESSAGE_BUTTONS);
                            result = new JSONArray(buttonsString);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }
}
