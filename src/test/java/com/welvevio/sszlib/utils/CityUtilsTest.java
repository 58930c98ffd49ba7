package com.welvevio.sszlib.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStreamReader;
import java.util.Map;

/**
 * The province wheel and the city wheel of the area pickers read assets/city.json through
 * CityUtils: provinces in file order, and under each province name its cities in file order.
 */
@RunWith(RobolectricTestRunner.class)
public class CityUtilsTest {

    @Test
    public void provincesAndTheirCitiesComeFromTheAssetInFileOrder() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        JsonArray expected = JsonParser.parseReader(new InputStreamReader(
                context.getAssets().open("city.json"), "UTF-8")).getAsJsonObject().getAsJsonArray("citylist");
        assertTrue(expected.size() > 1);

        CityUtils cityUtils = new CityUtils(context);
        String[] provinces = cityUtils.getmProvinceDatas();
        Map<String, String[]> cities = cityUtils.getmCitisDatasMap();

        assertEquals(expected.size(), provinces.length);
        assertEquals(expected.size(), cities.size());
        for (int i = 0; i < expected.size(); i++) {
            JsonObject province = expected.get(i).getAsJsonObject();
            assertEquals(province.get("p").getAsString(), provinces[i]);
            JsonArray c = province.getAsJsonArray("c");
            String[] names = new String[c.size()];
            int j = 0;
            for (JsonElement city : c) {
                names[j++] = city.getAsJsonObject().get("n").getAsString();
            }
            assertArrayEquals(names, cities.get(provinces[i]));
        }
    }
}
