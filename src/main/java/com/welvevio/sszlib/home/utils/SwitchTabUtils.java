/*
 * Builds the list of bottom-bar tab entries, either from bundled resource arrays or from a server
 * JSON reply, and finds a tab's position in such a list. Both builders mark the entry at
 * defaultIndex as chosen. They set red-dot hints from the logged-in user's unread counts and from
 * RedDotManagerUtils, matched against the Tab enum's index values. Lists from either path can be
 * passed to getIndex, which maps a Tab back to a list position.
 */
package com.welvevio.sszlib.home.utils;

import android.content.Context;
import android.content.res.TypedArray;

import com.welvevio.libs.utils.LogUtils;
import com.welvevio.libs.utils.StringUtils;
import com.welvevio.sszlib.AppUserManager;
import com.welvevio.sszlib.R;
import com.welvevio.sszlib.home.vo.TabInfoVO;
import com.welvevio.sszlib.utils.RedDotManagerUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SwitchTabUtils {
    /**
     * Creates one entry per tabName string and takes icons from tabImage and tabChoiceImage at the
     * same position, so the three arrays line up by order. A missing icon gives resource id 0.
     * Here the position serves as both tabId and tabIndex.
     */
    public static List<TabInfoVO> initTab(Context context, int defaultIndex) {
        List<TabInfoVO> tabInfoList = new ArrayList<>();

        TypedArray mImageViewArray = context.getResources().obtainTypedArray(R.array.tabImage);
        TypedArray mImageChoiceArray = context.getResources().obtainTypedArray(R.array.tabChoiceImage);
        String[] mTextViewArray = context.getResources().getStringArray(R.array.tabName);
        for (int i = 0; i < mTextViewArray.length; i++) {
            TabInfoVO vo = new TabInfoVO();
            vo.setTabId(i);
            vo.setTabIndex(i);
            vo.setImageId(mImageViewArray.getResourceId(i, 0));
            vo.setChoiceImageId(mImageChoiceArray.getResourceId(i, 0));
            vo.setTabName(mTextViewArray[i]);
            if (i == defaultIndex) {
                vo.setChoice(true);
            }
            if (i == Tab.MESSAGE.getIndex()) {
                if (AppUserManager.isLogin() && AppUserManager.getLoginUserInfo() != null) {
                    // The message dot shows when unread system plus user messages exceed zero; for
                    // example, 0 + 2 lights it. When no user is logged in, the hint is left unset.
                    vo.setMyHint((AppUserManager.getLoginUserInfo().getUnReadMsg() + AppUserManager.getLoginUserInfo().getUnReadUserMsg()) > 0);
                }
            } else if (i == Tab.MINE.getIndex()) {
                vo.setMyHint(RedDotManagerUtils.getInstance().isShowMineRedDot());
            } else if (i == Tab.GROWTHTASK.getIndex()) {
                // This branch only turns the growth-task dot on and never clears it.
                if (RedDotManagerUtils.getInstance().isShowGrowthTaskRedDot()) {
                    vo.setMyHint(true);
                }
            }
            // Position 2 is flagged as not a home-page tab; every other position is.
            if (i != 2) {
                vo.setHomePage(true);
            } else {
                vo.setHomePage(false);
            }
            // Looks up the jump descriptor by position through Tab.getParam(int). Position 2 gets
            // the growth-task descriptor, and a position with no matching Tab index, such as 6,
            // gets null.
            vo.setSiwtchInfo(Tab.getParam(i));
            tabInfoList.add(vo);
        }
        // TypedArrays must be recycled once read, so no getResourceId call may come after these
        // two lines.
        mImageViewArray.recycle();
        mImageChoiceArray.recycle();
        return tabInfoList;
    }

    /**
     * Parses a reply whose homeIcons value is a JSON array into tab entries in array order;
     * getString stringifies either an array or a string. A null or empty result, or one without
     * homeIcons, yields an empty list.
     */
    public static List<TabInfoVO> updateTab(String result, int defaultIndex) {
        List<TabInfoVO> list = new ArrayList<>();
        if (!StringUtils.isEmpty(result)) {
            try {
                LogUtils.d("result:" + result);
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.has("homeIcons")) {
                        String indexIcons = jsonObject.getString("homeIcons");
                        if (!StringUtils.isEmpty(indexIcons)) {
                            JSONArray jsonArray = new JSONArray(indexIcons);

                            if (jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject json = (JSONObject) jsonArray.get(i);
                                    TabInfoVO vo = new TabInfoVO();
                                    // Each element needs tabIndex, url, urlPress, name, param and
                                    // isHomePage. A missing or mistyped key throws JSONException
                                    // and ends the loop, but entries added before it stay in the
                                    // returned list.
                                    vo.setTabIndex(json.getInt("tabIndex"));
                                    // tabId is the array position while tabIndex comes from the
                                    // server, so the two can differ. For example, server
                                    // tabIndexes [0,1,3,4] give MINE a tabId of 3.
                                    vo.setTabId(i);
                                    vo.setImageUrl(json.getString("url"));
                                    vo.setChoiceImageUrl(json.getString("urlPress"));
                                    vo.setTabName(json.getString("name"));
                                    vo.setSiwtchInfo(json.getString("param"));
                                    vo.setHomePage(json.getBoolean("isHomePage"));
                                    // Selection follows the array position, but the red dots below
                                    // follow the server tabIndex.
                                    if (i == defaultIndex) {
                                        vo.setChoice(true);
                                    }
                                    if (vo.getTabIndex() == Tab.MESSAGE.getIndex()) {
                                        if (AppUserManager.isLogin() && AppUserManager.getLoginUserInfo() != null) {
                                            vo.setMyHint((AppUserManager.getLoginUserInfo().getUnReadMsg() + AppUserManager.getLoginUserInfo().getUnReadUserMsg()) > 0);
                                        }
                                    } else if (vo.getTabIndex() == Tab.MINE.getIndex()) {
                                        vo.setMyHint(RedDotManagerUtils.getInstance().isShowMineRedDot());
                                    } else if (vo.getTabIndex() == Tab.GROWTHTASK.getIndex()) {
                                        if (RedDotManagerUtils.getInstance().isShowGrowthTaskRedDot()) {
                                            vo.setMyHint(true);
                                        }
                                    }

                                    list.add(vo);
                                }
                            }
                        }
                    }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return list;
    }

    /**
     * Returns the first position whose tabIndex equals the tab's index, or -1 for a null list or
     * no match. With tabIndexes [0,1,3,4], MINE (4) gives 3 and GROWTHTASK (2) gives -1.
     */
    public static int getIndex(List<TabInfoVO> list, Tab tab) {
        if (list != null) {
            int i = 0, len = list.size();
            for (; i < len; i++) {
                if (list.get(i).getTabIndex() == tab.getIndex()) {
                    return i;
                }
            }
        }
        return -1;
    }
}
