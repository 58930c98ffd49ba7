package com.welvevio.suishouzhuan.utils;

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
	 * Keyed by province name; a province without a "c" array gets no entry here, though its name
	 * stays in provinceNames.
	 */
	private Map<String, String[]> cityMap = new HashMap<String, String[]>();
	/**
	 * Keyed by city name only, so a city name shared by two provinces keeps just the districts
	 * parsed last.
	 */
	private Map<String, String[]> districtMap = new HashMap<String, String[]>();
	private String[] provinceNames;
	private JSONObject cityJson;

	private Context context;

	/**
	 * loadCityJson must run before parseCityJson, which reads the cityJson it fills.
	 */
	public CityUtils(Context context) {
		this.context = context;
		this.loadCityJson();
		this.parseCityJson();
	}

	/**
	 * 获取所有的省
	 */
	public String[] getProvinces() {
		return provinceNames;
	}

	/**
	 * 获取城市集合(包含所有的省及市)
	 */
	public Map<String, String[]> getCities() {
		return cityMap;
	}

	/**
	 * 获取区域集合(包含所有的城市及区域)
	 */
	public Map<String, String[]> getDistricts() {
		return districtMap;
	}

	private void parseCityJson() {
		JSONArray provinces = null;
		JSONObject province = null;

		JSONArray cities = null;
		JSONObject city = null;
		String cityName = null;

		JSONArray districts = null;
		JSONObject district = null;
		String districtName = null;

		try {
			provinces = cityJson.getJSONArray("citylist");
			provinceNames = new String[provinces.length()];
			for (int i = 0; i < provinces.length(); i++) {
				province = provinces.getJSONObject(i);
				provinceNames[i] = province.getString("p");
				try {
					cities = province.getJSONArray("c");
				} catch (Exception e) {
					// Skips the cityMap entry for this province, but provinceNames[i] is already
					// set.
					continue;
				}
				String[] cityNames = new String[cities.length()];
				for (int j = 0; j < cities.length(); j++) {
					city = cities.getJSONObject(j);
					cityName = cityNames[j] = city.getString("n");

					try {
						districts = city.getJSONArray("a");
					} catch (Exception e) {
						// The city name stays in cityNames; only its districtMap entry is skipped.
						continue;
					}
					String[] districtNames = new String[districts.length()];
					for (int k = 0; k < districts.length(); k++) {
						district = districts.getJSONObject(k);
						districtName = districtNames[k] = district.getString("s");
					}
					districtMap.put(cityName, districtNames);
				}
				// A JSONException partway through leaves the maps partly filled and later
				// provinceNames slots null.
				cityMap.put(provinceNames[i], cityNames);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		// The parsed tree is dropped; only the arrays and maps are kept.
		cityJson = null;
	}

	private void loadCityJson() {
		try {
			StringBuffer cityJsonStr = new StringBuffer();
			InputStream is = context.getAssets().open("city.json");
			BufferedReader br = new BufferedReader(new InputStreamReader(is, "utf-8"));
			String line = null;
			while ((line = br.readLine()) != null) {
				// readLine drops line breaks, which JSON treats as insignificant whitespace.
				cityJsonStr.append(line);
			}
			cityJson = new JSONObject(cityJsonStr.toString());
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
