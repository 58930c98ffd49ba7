/*
 * Helpers over task lists: grouping by module name, filtering, picking one task and formatting
 * distances. Every list method requires a non-null zoneList.
 */
package com.welvevio.sszlib.utils;

import com.welvevio.libs.utils.StringUtils;
import com.welvevio.vega.model.base.IndexInfo.TaskVO;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SearTypeUtils {
	public static List<String> getAllType(List<TaskVO> zoneList) {
		List<String> jsonObject = new ArrayList<String>();
		if (!zoneList.isEmpty()) {
			// The map serves only as a seen-set. The list keeps the distinct, non-empty module
			// names in the order they first appear.
			HashMap<String, String> map = new HashMap<>();
			for (TaskVO vo : zoneList) {
				if (!map.containsKey(vo.getModuleName()) && !StringUtils.isEmpty(vo.getModuleName())) {
					map.put(vo.getModuleName(), vo.getModuleName());
					jsonObject.add(vo.getModuleName());
				}
			}
		}
		return jsonObject;
	}
	public static List<TaskVO> getListByType(List<TaskVO> zoneList,String moduleName){
		List<TaskVO> tasks = new ArrayList<>();
		if(!zoneList.isEmpty() && !StringUtils.isEmpty(moduleName)){
			for(TaskVO vo : zoneList){
				// Tasks with an empty module name never match. An empty moduleName returns an
				// empty list.
				if(!StringUtils.isEmpty(vo.getModuleName()) && vo.getModuleName().equals(moduleName)){
					tasks.add(vo);
				}
			}
		}
		return tasks;
	}
	
	public static String handleDistance(int distance){
		String temp;
		// For example, 1500 gives "1.50km" and exactly 1000 gives "1000m". DecimalFormat follows
		// the default locale, so the decimal separator can differ.
		if(distance > 1000){
			float km = ((float) distance) / 1000;
			DecimalFormat df = new DecimalFormat("0.00");// 格式化小数，不足的补0
			temp = df.format(km);
			temp += "km";
		}else if(distance <= 0){
			// Zero or a negative distance shows two em dashes separated by a space instead of a
			// number.
			temp = "\u2014 \u2014";
		}else {
			temp = distance + "m";
		}
		return temp;
	}
	public static TaskVO getAddType(List<TaskVO> zoneList,String moduleName){
		TaskVO task = null;
		if(!zoneList.isEmpty() && !StringUtils.isEmpty(moduleName)){
			for(TaskVO vo : zoneList){
				if(!StringUtils.isEmpty(vo.getModuleName()) && vo.getModuleName().equals(moduleName)){
					// Returns the first task whose module name matches, or null if none does.
					task = vo;
					break;
				}
			}
		}
		return task;
	}
}
