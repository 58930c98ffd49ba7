/*
 * Maps scene names to numeric scene type ids, with -1 meaning none. getTaskTypeId uses the given
 * typeId when APP_ID is 2 and otherwise looks the name up in SceneType. getItemMap and
 * getSceneIdByTypeName share one fixed table of names to ids 1 to 11, plus "全部" to -1; the first
 * maps a whole array and the second a single name.
 */
package com.welvevio.sszlib.index.utils;

import android.content.Context;

import com.welvevio.libs.AppConstant;
import com.welvevio.libs.utils.StringUtils;
import com.welvevio.vega.model.task.SceneType;

import java.util.HashMap;
import java.util.Map;

public class TaskTypeUtils {

	/***
	 * 根据不同的项目获取场景ID
     */
	public static int getTaskTypeId(String sceneName,int typeId){
		// -1 is returned for an empty name, an unknown scene or a non-positive id; with APP_ID 2,
		// typeId 0 gives -1 and typeId 4 gives 4.
		int taskType = -1;
		if(!StringUtils.isEmpty(sceneName)){
			if(AppConstant.APP_ID == 2){
				taskType = typeId > 0 ? typeId : -1;
			}else{
				taskType = SceneType.getSceneType(sceneName) != null ? SceneType.getSceneType(sceneName).getId() : -1;
			}
		}
		return taskType;
	}

	public static Map<String, Integer> getItemMap(Context mContext, String[] item){
		// A null array gives a null map rather than an empty one; names not in the table are left
		// out, and repeated names store the same value again.
		Map<String, Integer> map = null;
		if(item!= null){
			map = new HashMap<String, Integer>();
			for(int i=0;i<item.length;i++){
				// equals is called on each element, so every element must be non-null.
				if(item[i].equals("全部")){
					map.put(item[i], -1);
				}else if(item[i].equals("物流仓储") || item[i].equals("查验")){
					map.put(item[i], 1);
				}else if(item[i].equals("金融") || item[i].equals("采集")){
					map.put(item[i], 2);
				}else if(item[i].equals("医疗") || item[i].equals("晒我")){
					map.put(item[i], 3);
				}else if(item[i].equals("餐饮住宿") || item[i].equals("公益")){
					map.put(item[i], 4);
				}else if(item[i].equals("教育") || item[i].equals("推广") || item[i].equals("传播")){
					map.put(item[i], 5);
				}else if(item[i].equals("批发零售")){
					map.put(item[i], 6);
				}else if(item[i].equals("其它") || item[i].equals("数博会")){
					map.put(item[i], 7);
				}else if(item[i].equals("社会团体")){
					map.put(item[i], 8);
				}else if(item[i].equals("工业制造")){
					map.put(item[i], 9);
				}else if(item[i].equals("机关事业单位")){
					map.put(item[i], 10);
				} else if (item[i].equals("活动")) {
					map.put(item[i], 11);
				}
			}
		}
		return map;
	}


	/**
	 * 获取场景类型
     */
	public static Integer getSceneIdByTypeName(String name){
		// Unknown names also give -1, the same value as "全部", so callers cannot tell the two
		// apart; the result is boxed and is never null.
		int taskType = -1;
		if(!StringUtils.isEmpty(name)){
			if(name.equals("全部")){
				taskType = -1;
			}else if(name.equals("物流仓储") || name.equals("查验")){
				taskType = 1;
			}else if(name.equals("金融") || name.equals("采集")){
				taskType = 2;
			}else if(name.equals("医疗") || name.equals("晒我")){
				taskType = 3;
			}else if(name.equals("餐饮住宿") || name.equals("公益")){
				taskType = 4;
			}else if(name.equals("教育") || name.equals("推广") || name.equals("传播")){
				taskType = 5;
			}else if(name.equals("批发零售")){
				taskType = 6;
			}else if(name.equals("其它") || name.equals("数博会")){
				taskType = 7;
			}else if(name.equals("社会团体")){
				taskType = 8;
			}else if(name.equals("工业制造")){
				taskType = 9;
			}else if(name.equals("机关事业单位")){
				taskType = 10;
			} else if (name.equals("活动")) {
				taskType = 11;
			}
		}
		return taskType;
	}
}
