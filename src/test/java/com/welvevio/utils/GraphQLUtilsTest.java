package com.welvevio.utils;

import static org.junit.Assert.assertEquals;

import com.welvevio.vega.model.rank.RankInfo;
import com.welvevio.vega.model.user.AchievementInfo;
import com.welvevio.vega.model.user.RedDot;

import org.junit.Test;

/**
 * The selection set is the model's instance field names, under the class name the reply is keyed by.
 */
public class GraphQLUtilsTest {

    @Test
    public void queryOfOneTypeWithArguments() {
        assertEquals("{RankInfo(type:1){userId,iconUrl,nikeName,doneNum,totalBonus,growth,grade,gradeName,sszCoin,"
                + "rank,rankStr,nameColor}}", GraphQLUtils.getClassAttributeName(RankInfo.class, "(type:1)"));
    }

    @Test
    public void queryWithoutArguments() {
        assertEquals("{RedDot{finishDailyTask,msgNum,remindMsgNum,authenticationRedDot,signin}}",
                GraphQLUtils.getClassAttributeName(RedDot.class, ""));
    }

    @Test
    public void severalTypesInOneQuery() {
        Class<?>[] classes = {RedDot.class, AchievementInfo.class};
        assertEquals("{RedDot{finishDailyTask,msgNum,remindMsgNum,authenticationRedDot,signin},"
                + "AchievementInfo{achievementName,remark,status}}", GraphQLUtils.getClassAttributeNames(classes, ""));
    }
}
