package com.welvevio.vega.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.welvevio.vega.model.task.BuildingVO;
import com.welvevio.vega.model.village.Summary;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

/** The few rules the model classes hold beyond plain fields. */
public class ModelRulesTest {

    @Test
    public void passwordIsSentAsLowerCaseMd5Hex() {
        assertEquals("e10adc3949ba59abbe56e057f20f883e", EncryptUtil.encrypt("123456"));
        assertEquals(EncryptUtil.encrypt("密码abc"), EncryptUtil.encrypt("密码abc"));
        assertEquals(32, EncryptUtil.encrypt("密码abc").length());
    }

    @Test
    public void housesWithSameUnitRowAndNumberAreOneHouse() {
        List<BuildingVO.House> deleted = new ArrayList<BuildingVO.House>();
        deleted.add(new BuildingVO.House("101", 1, "1"));
        assertTrue(deleted.contains(new BuildingVO.House("101", 1, "1")));
        assertFalse(deleted.contains(new BuildingVO.House("101", 2, "1")));
        assertFalse(deleted.contains(new BuildingVO.House("101", 1, "2")));
        deleted.remove(new BuildingVO.House("101", 1, "1"));
        assertTrue(deleted.isEmpty());
    }

    @Test
    public void villageDistanceIsShownInMetresOrKilometres() {
        Gson gson = new Gson();
        assertEquals("1.53km", gson.fromJson("{\"distance\":1534}", Summary.class).formatDistance());
        assertEquals("1000m", gson.fromJson("{\"distance\":1000}", Summary.class).formatDistance());
        assertEquals("\u2014 \u2014", gson.fromJson("{}", Summary.class).formatDistance());
    }

    @Test
    public void redirectParamReadsTheServerKeys() {
        RedirectParam p = new Gson().fromJson("{\"needsLogin\":true,\"paramList\":[{\"key\":\"switchTab\","
                + "\"keyType\":\"goParams\",\"valueType\":\"boolean\",\"vaule\":true}],\"type\":\"goto\"}",
                RedirectParam.class);
        assertTrue(p.isNeedsLogin());
        assertEquals("goto", p.getType());
        assertEquals("switchTab", p.getParamList().get(0).getKey());
        assertEquals("true", p.getParamList().get(0).getVaule());
    }
}
