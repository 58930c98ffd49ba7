/*
 * Builds an OtherUser from a third-party login result map, choosing which map keys supply the uid
 * and nickname by platform code.
 */
package com.welvevio.sszlib.my.utils;

import com.welvevio.vega.model.user.OtherUser;

import java.util.Map;

public class OtherLoginUtils {

    public static OtherUser getUserInfo(Map<String, String> data, int platform, String openId) {
        OtherUser mOtherUser = new OtherUser();
        // Platform 1 takes the uid from openId, and platforms 2 and 3 read it from the map. Any
        // other code returns an OtherUser with nothing set.
        switch (platform) {
            case 1:
                mOtherUser.setUid(openId);
                // String.valueOf on a missing key yields the text "null", not a null reference.
                mOtherUser.setNickName(String.valueOf(data.get("screen_name")));

                break;
            case 2:
                mOtherUser.setUid(String.valueOf(data.get("openid")));
                mOtherUser.setNickName(String.valueOf(data.get("nickname")));

                break;
            case 3:
                mOtherUser.setUid(String.valueOf(data.get("uid")));
                mOtherUser.setNickName(String.valueOf(data.get("screen_name")));

                break;

            default:
                break;
        }

        return mOtherUser;
    }
}
