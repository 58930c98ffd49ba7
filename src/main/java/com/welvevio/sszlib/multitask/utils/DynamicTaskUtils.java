/*
 * Builds a DynamicTaskVO record from a TaskInfo, the task's form JSON and its picture info,
 * filling in the logged-in user, the current location and the save time. When the task has no
 * child title, the store name is looked up in the form JSON through getContent.
 */
package com.welvevio.sszlib.multitask.utils;

import com.welvevio.libs.utils.DateUtils;
import com.welvevio.libs.utils.StringUtils;
import com.welvevio.sszlib.AppUserManager;
import com.welvevio.sszlib.db.vo.DynamicTaskVO;
import com.welvevio.sszlib.utils.LocationUtils;
import com.welvevio.vega.model.template.TaskInfo;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 多任务工具类
 *
 */
public class DynamicTaskUtils {

	public static DynamicTaskVO produceTaskInfo(TaskInfo mTaskInfo,
			String mJsonObject, String taskPictureInfo) {
		DynamicTaskVO result = null;
		// A null mTaskInfo yields null; with no logged-in user the user id stays unset.
		if (mTaskInfo != null) {
			result = new DynamicTaskVO();
			// 任务ID
			result.setTaskID(mTaskInfo.getTaskId());
			// 用户ID
			if (AppUserManager.getLoginUserInfo() != null) {
				result.setUserId(AppUserManager.getLoginUserInfo().getUserId());
			}
			if (StringUtils.isEmpty(mTaskInfo.getChildTitle())) {
				String taskStoreName = getContent(mJsonObject,
						mTaskInfo.getTaskTitleformId());
				result.setTaskStoreName(taskStoreName);
			} else {
				result.setTaskStoreName(mTaskInfo.getChildTitle());
			}
			// 任务类型
			result.setTaskType(mTaskInfo.getTaskType());
			// 任务奖励
			result.setTaskReward(mTaskInfo.getBonusStr());

			result.setTaskDifficultLevel(mTaskInfo.getDifficulty());
			result.setTaskAddress(LocationUtils.getAddrStr());
			result.setLongitude(String.valueOf(LocationUtils.getLongitude()));
			result.setLatitude(String.valueOf(LocationUtils.getLatitude()));
			// An empty valid time leaves the overdue time unset, while a time that DateUtils
			// cannot parse stores 0.
			if (!StringUtils.isEmpty(mTaskInfo.getTaskValidTime())) {
				Date taskValidDate = DateUtils
						.getStringDateFormat(mTaskInfo.getTaskValidTime());
				long timeMillis = 0;
				if (taskValidDate != null) {
					timeMillis = taskValidDate.getTime();
				}
				result.setTaskOverdueTime(timeMillis);
			}
			result.setTaskEndTime(mTaskInfo.getCloseDate());
			result.setTaskSaveTime(System.currentTimeMillis());
			// 任务文本信息
			result.setTaskBaseInfo(mJsonObject);
			// 任务图片信息
			result.setTaskPhotoInfo(taskPictureInfo);
			// 任务赚币
			result.setSszCoin(mTaskInfo.getSszCoin());
		}
		return result;

	}

	/**
	 * Returns the content of the first formInfo entry whose formId equals formId, skipping entries
	 * that have none; e.g. formInfo [{formId:3,content:A},{formId:5,content:B}] with formId 5
	 * gives B. A missing formInfo key throws JSONException, which gives null, just as malformed
	 * JSON or no match does.
	 */
	private static String getContent(String jString, int formId) {
		String result = null;
		if (!StringUtils.isEmpty(jString)) {
			try {
				JSONObject jsonObject = new JSONObject(jString);
				String formResult = jsonObject
						.getString("formInfo");
				if (!StringUtils.isEmpty(formResult)) {
					JSONArray formArray = new JSONArray(formResult);
					int len = formArray.length();
					for(int i = 0 ; i < len ; i++ ){
						JSONObject itemObject = formArray.getJSONObject(i);
						if(itemObject.has("formId")){
							int formIndex = itemObject.getInt("formId");
							if(formIndex == formId){
								result = itemObject.getString("content");
								break;
							}
						}

					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
}
