/*
 * Turns a JSON message string into on-screen feedback: messageHandle reads the dialog type, title
 * and text through JSONParseUtils and shows a toast, a one-button dialog, or a dialog whose
 * buttons come from the message. Dialog clicks report back through the Callback as a map whose
 * result key holds the button's index. Parse failures inside the helpers are printed and end with
 * nothing shown, and in that case the callback never fires.
 */
package com.welvevio.sszlib.multitask.react.utils;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

import com.welvevio.libs.utils.StringUtils;
import com.welvevio.libs.utils.ToastUtils;
import com.welvevio.libs.widget.dialog.BaseDialog;
import com.welvevio.libs.widget.dialog.SingleButtonDialog;
import com.welvevio.sszlib.R;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.WritableMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ShowMessageHandleManager {
    private static final int AUDAQU_DISPLAY_HINT = 0x01;//Toast
    private static final int AUDAQU_DISPLAY_DIALOG = 0x02;//单一按钮弹窗
    private static final int AUDAQU_DISPLAY_CUSTOM_DIALOG = 0x03;//自定义按钮弹窗

    /**
     * Types other than 1, 2 and 3, including the 0 returned for unparsable input, show nothing and
     * leave the callback uninvoked; the toast path never invokes it either.
     */
    public static void messageHandle(final Activity context, String messageStr, final Callback callback) {
        final int dialogType = JSONParseUtils.getType(messageStr);
        final String title = JSONParseUtils.getTitle(messageStr);
        final String msg = JSONParseUtils.getContent(messageStr);
        switch (dialogType) {
            case AUDAQU_DISPLAY_HINT:
                showToast(context, msg);
                break;
            case AUDAQU_DISPLAY_DIALOG:
                // A type 2 message carries no buttons, so its OK button reports index 0.
                int defaultReturnKey = 0;
                showSingleDialog(context, title, msg, context.getString(R.string.ok), callback, defaultReturnKey);
                break;
            case AUDAQU_DISPLAY_CUSTOM_DIALOG:
                // Passes the raw string rather than the parsed fields, because the buttons are
                // read from its nested result object.
                showCustomDialog(context, messageStr, callback);
                break;
            default:
                break;
        }
    }

    private static void showToast(Activity activity, String messsage) {
        ToastUtils.showToast(activity, messsage, Toast.LENGTH_SHORT);
    }

    /**
     * The listener reports index under result each time the button is clicked; with a null
     * callback the click reports nothing.
     */
    public static void showSingleDialog(Activity activity, String title, String message, String buttonName, final Callback callback, final int index) {
        SingleButtonDialog limitDialog = new SingleButtonDialog(activity, R.style.welvevioDialog, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    WritableMap params = Arguments.createMap();
                    params.putInt("result", index);
                    if (callback != null)
                        callback.invoke(params);
                }
            }
        });
        limitDialog.setTitleText(title);
        limitDialog.setContentText(message);
        limitDialog.setButtonText(buttonName);
        limitDialog.show();
    }

    /**
     * Uses exactly the first two entries of jsonArray, the first as the left button and the second
     * as the right; each entry needs both name and index, and if either is missing the
     * JSONException skips dialog.show(), so no dialog appears.
     */
    public static void showDialog(Activity activity, String title, String message, final Callback callback, JSONArray jsonArray) {
        final BaseDialog dialog = new BaseDialog(activity, R.style.welvevioDialog);
        dialog.setTitleText(title);
        dialog.setContentText(message);
        try {
            String leftName = jsonArray.getJSONObject(0).getString(JSONParseUtils.WELVEVIO_MESSAGE_BUTTON_NAME);
            String rightName = jsonArray.getJSONObject(1).getString(JSONParseUtils.WELVEVIO_MESSAGE_BUTTON_NAME);
            final int leftIndex = jsonArray.getJSONObject(0).getInt(JSONParseUtils.WELVEVIO_MESSAGE_BUTTON_INDEX);
            final int rightIndex = jsonArray.getJSONObject(1).getInt(JSONParseUtils.WELVEVIO_MESSAGE_BUTTON_INDEX);
            // For buttons [{"name":"Cancel","index":0},{"name":"Go","index":1}], Cancel goes on
            // the left and a tap reports result 0, while Go goes on the right and reports result
            // 1.
            dialog.setLeftButton(leftName, new BaseDialog.ButtonListener() {
                @Override
                public void onClick() {
                    dialog.dismiss();
                    if (callback != null) {
                        WritableMap params = Arguments.createMap();
                        params.putInt("result", leftIndex);
                        if (callback != null)
                            callback.invoke(params);
                    }
                }
            });
            dialog.setRightButton(rightName, new BaseDialog.ButtonListener() {
                @Override
                public void onClick() {
                    dialog.dismiss();
                    if (callback != null) {
                        WritableMap params = Arguments.createMap();
                        params.putInt("result", rightIndex);
                        if (callback != null)
                            callback.invoke(params);
                    }
                }
            });
            dialog.show();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Dispatches on the button count: one button gets a single-button dialog and two get the
     * two-button dialog; three or more, like a missing or empty array, show nothing.
     */
    public static void showCustomDialog(final Activity context, String dataString, Callback callback) {
        if (!StringUtils.isEmpty(dataString)) {
            JSONArray buttonsArray = JSONParseUtils.getButtonArray(dataString);
            if (buttonsArray != null && buttonsArray.length() > 0) {
                int buttonSize = buttonsArray.length();
                String title = JSONParseUtils.getTitle(dataString);
                String content = JSONParseUtils.getContent(dataString);
                switch (buttonSize) {
                    case 1:
                        try {
                            JSONObject object = buttonsArray.getJSONObject(0);
                            // A lone button without a name shows no dialog; a missing index falls
                            // back to 0, so {"name":"OK"} reports result 0.
                            if (object != null && object.has(JSONParseUtils.WELVEVIO_MESSAGE_BUTTON_NAME)) {
                                String name = object.getString(JSONParseUtils.WELVEVIO_MESSAGE_BUTTON_NAME);
                                int key = 0;
                                if (object.has(JSONParseUtils.WELVEVIO_MESSAGE_BUTTON_INDEX)) {
                                    key = object.getInt(JSONParseUtils.WELVEVIO_MESSAGE_BUTTON_INDEX);
                                }
                                showSingleDialog(context, title, content, name, callback, key);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        break;
                    case 2:
                        showDialog(context, title, content, callback, buttonsArray);
                        break;
                }
            }
        }
    }
}
