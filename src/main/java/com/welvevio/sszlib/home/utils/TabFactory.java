/*
 * Creates the fragment for a tab, either by list position or by matching a display name against
 * localized strings. Position 2 maps to the ranking fragment, whereas in the Tab enum index 2 is
 * GROWTHTASK. By name, only four tabs produce a fragment, and any other name yields null.
 */
package com.welvevio.sszlib.home.utils;

import android.content.Context;

import com.welvevio.sszlib.R;
import com.welvevio.sszlib.common.fragment.BaseTabFragment;
import com.welvevio.sszlib.index.fragment.IndexFragment3;
import com.welvevio.sszlib.message.fragment.MessageFragment;
import com.welvevio.sszlib.my.fragment.MyFragment;
import com.welvevio.sszlib.ranklist.fragment.RanklistFragment;
import com.welvevio.sszlib.task.fragment.TaskFragment;

/**
 * 生成tabfragment
 */
public class TabFactory {
    /**
     * Always returns null, and the index it reads is discarded.
     */
    public static BaseTabFragment getId() {
        Tab.INDEX.getIndex();
        return null;
    }

    public static BaseTabFragment createFragment(Context context, int position) {
        BaseTabFragment baseTabFragment = null;
        // Positions outside 0 to 4 match no case and return null, so callers must handle a missing
        // fragment.
        switch (position) {
            case 0:
                baseTabFragment = new IndexFragment3();
                break;
            case 1:
                baseTabFragment = new TaskFragment();
                break;
            case 2:
                baseTabFragment = new RanklistFragment();
                break;
            case 3:
                baseTabFragment = new MessageFragment();
                break;
            case 4:
                baseTabFragment = new MyFragment();
                break;
        }
        return baseTabFragment;
    }

    public static BaseTabFragment createFragment(Context context, String tabName) {
        BaseTabFragment baseTabFragment = null;
        // tabName must not be null, since equals is called on it. Names are compared against the
        // current locale's strings.
        if (tabName.equals(context.getString(R.string.first_page))) {
            baseTabFragment = new IndexFragment3();
        } else if (tabName.equals(context.getString(R.string.task_fragment))) {
            baseTabFragment = new TaskFragment();
        } else if (tabName.equals(context.getString(R.string.ranklist))) {
            // 排行榜不按名称创建，返回 null
        } else if (tabName.equals(context.getString(R.string.message))) {
            baseTabFragment = new MessageFragment();
        } else if (tabName.equals(context.getString(R.string.my))) {
            baseTabFragment = new MyFragment();
        }

        return baseTabFragment;
    }
}
