/*
 * Reads the bundled city.json asset once, in the constructor, and turns it into an array of
 * province names and a map from each province name to its city names. Loading must run before
 * parsing, because parsing reads the JSON object that the load step sets and then drops it. Both
 * getters return the same array and map instances on every call.
 */
package com.welvevio.sszlib.utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 城市数据
 * 
 */
public class CityUtils {
	/**
	 * Keyed by each province's "p" value; a province without a "c" array gets no entry, so a
	 * lookup for it returns null.
	 */
	private Map<String, String[]> cityMap = new HashMap<String, String[]>();
	private String[] provinceNames;
	private JSONObject cityJson;

	private Context context;

	public CityUtils(Context context) {
		this.context = context;
		this.loadCityJson();
		this.parseCityJson();
	}

	/**
	 * 获取所有的省
	 */
	public String[] getmProvinceDatas() {
		return provinceNames;
	}

	/**
	 * 获取城市集合(包含所有的省及市)
	 */
	public Map<String, String[]> getmCitisDatasMap() {
		return cityMap;
	}

	private void parseCityJson() {
		JSONArray provinces = null;
		JSONObject province = null;

		JSONArray cities = null;
		JSONObject city = null;

		try {
			provinces = cityJson.getJSONArray("citylist");
			provinceNames = new String[provinces.length()];
			for (int i = 0; i < provinces.length(); i++) {
				province = provinces.getJSONObject(i);
				provinceNames[i] = province.getString("p");
				// A missing or non-array "c" is caught here, so the province keeps its name in
				// provinceNames and parsing moves on to the next province.
				try {
					cities = province.getJSONArray("c");
				} catch (Exception e) {
					continue;
				}
				String[] cityNames = new String[cities.length()];
				for (int j = 0; j < cities.length(); j++) {
					city = cities.getJSONObject(j);
					cityNames[j] = city.getString("n");
				}
				cityMap.put(provinceNames[i], cityNames);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Releases the parsed JSON once the array and map are built; nothing reads it afterwards.
		cityJson = null;
	}

	private void loadCityJson() {
		InputStream is = null;
		try {
			StringBuffer cityJsonStr = new StringBuffer();
			is = context.getAssets().open("city.json");
			BufferedReader br = new BufferedReader(new InputStreamReader(is, "utf-8"));
			String line = null;
			// readLine drops the line breaks, which JSON does not need between tokens.
			while ((line = br.readLine()) != null) {
				cityJsonStr.append(line);
			}
			cityJson = new JSONObject(cityJsonStr.toString());
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
