/*
 * Builds the form-info string sent for a task from a DynamicTaskVO, and builds the JSON for one
 * uploaded picture. getFormInfo picks the format by the first character of the task base info. An
 * object yields its "formInfo" field. An array is returned as is or, when photo info exists,
 * passed to getOlcVersionFormInfo, which appends one entry per photo with a newly generated
 * picture name. getPictureInfo turns a local image into Base64 through ImageTypeUtils and pairs it
 * with a slash-form picture path.
 */
package com.welvevio.sszlib.multitask.utils;

import com.welvevio.libs.utils.GsonTools;
import com.welvevio.libs.utils.LogUtils;
import com.welvevio.libs.utils.StringUtils;
import com.welvevio.sszlib.db.vo.DynamicTaskVO;
import com.welvevio.sszlib.task.vo.PicInfoVo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FormInfoUtils {
    /***
     * 根据任务对象，获取使用表单字段
     *
     * @param dynamicTaskVO
     * @return
     */
    public static String getFormInfo(DynamicTaskVO dynamicTaskVO) {
        // Stays empty for a null task, empty base info, base info starting with neither a brace
        // nor a bracket, a missing "formInfo" field, or unparseable JSON, so callers get a
        // non-null string.
        String taskInfo = "";
        if (dynamicTaskVO != null) {
            String taskBaseInfo = dynamicTaskVO.getTaskBaseInfo();
            if (!StringUtils.isEmpty(taskBaseInfo)) {
                if (taskBaseInfo.startsWith("{")) {//栅格化静态任务
                    try {
                        JSONObject jsonObject = new JSONObject(taskBaseInfo);
                        if (jsonObject.has("formInfo")) {
                            taskInfo = jsonObject.getString("formInfo");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (taskBaseInfo.startsWith("[")) {//栅格化动态任务
                    // 没有图片信息时直接返回任务基础信息
                    taskInfo = taskBaseInfo;
                    if (!StringUtils.isEmpty(dynamicTaskVO.getTaskPhotoInfo())) {
                        String olcFormInfo = getOlcVersionFormInfo(dynamicTaskVO);//根据OLC上传版本组装成栅格化上传补调图片格式
                        if (olcFormInfo != null) {
                            taskInfo = olcFormInfo;
                        }
                    }
                }
            }
        }
        return taskInfo;
    }

    /***
     * 根据OLC上传版本组装成栅格化上传补调图片格式
     * @param dynamicTaskVO
     * @return
     */
    public static String getOlcVersionFormInfo(DynamicTaskVO dynamicTaskVO) {
        try {
            /***
             * 获取栅格化动态任务字段
             */
            JSONArray taskformInfo = new JSONArray(dynamicTaskVO.getTaskBaseInfo());
            // Each photo adds {"formId": attachType, "content": name}. The name comes from
            // PictureNameUtils.getPictureName with type 3 and contains a fresh UUID, so two calls
            // on the same task give different content. Example: task 12 and attach type 5 give
            // "3_12_5_" followed by 32 upper-case hex digits and ".png".
            ArrayList<PicInfoVo> picInfoVoArrayList = (ArrayList<PicInfoVo>) GsonTools.getObjects(dynamicTaskVO.getTaskPhotoInfo(), PicInfoVo.class);
            if(picInfoVoArrayList != null && !picInfoVoArrayList.isEmpty()){
                for (PicInfoVo picInfoVo : picInfoVoArrayList) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("formId",picInfoVo.getAttachType());
                    jsonObject.put("content", PictureNameUtils.getPictureName(3, dynamicTaskVO.getTaskID(),picInfoVo.getAttachType()));
                    taskformInfo.put(jsonObject);
                }
                return taskformInfo.toString();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Null is returned when no photos parse or the JSON fails; getFormInfo then keeps the
        // task base info.
        return null;
    }

    /****
     * 生成栅格化上传verticalPictures内所需要的图片内容
     * @param picturePath
     * @param name
     * @return
     */
    public static String getPictureInfo(String picturePath,String name) {
        String base64 = ImageTypeUtils.imgToBase64(picturePath);
        if(base64 != null){
            // Base64.DEFAULT wraps its output into lines, so the newlines are stripped to keep one
            // continuous string inside the JSON.
            base64 = base64.replaceAll("\n","");
            LogUtils.d("base64===" + base64);
        }
        JSONObject jsonObject = new JSONObject();
        try {
            // Underscores become slashes, the reverse of the title built in
            // ImageTypeUtils.getPictureList; for example "a_b.png" becomes "a/b.png". Every
            // underscore is replaced, so a name like "3_12_5_X.png" becomes "3/12/5/X.png".
            jsonObject.put("picturePath",name.replaceAll("_","/"));
            // In org.json, putting a null value removes the key, so when the image could not be
            // encoded the result carries only "picturePath".
            jsonObject.put("base64",base64);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }
}
