/*
 * Generates file names for pictures, videos and voice recordings, and checks names against the
 * same pattern. Most names join integer fields with underscores, append a dash-free random UUID,
 * upper-case the result and add a fixed suffix, so each call gives a new name even for identical
 * arguments. isAliPictureNameFormat rebuilds the prefix that getPictureName writes.
 * getFileNameCode supplies the user part of defect-report picture names.
 */
package com.welvevio.sszlib.multitask.utils;

import com.welvevio.libs.utils.StringUtils;
import com.welvevio.sszlib.AppUserManager;

import java.util.UUID;

// 图片名称格式为：类型_taskId_formId_uuid

public class PictureNameUtils {
    public static final String SYMBOL = "_";
    public static final String SYMBOL_FILE = "/";
    public static final String SUFFIX = ".png";
    public static final String VOICE_SUFFIX = ".aac";
    public static final String VIDEO_SUFFIX = ".mp4";

    /**
     * 根据类型生成图片文件名称
     *
     * @param attachType
     * @return
     */
    public static String getPictureName(int picAliType, int taskId, int attachType) {
        // The 32 hex digits of the UUID become upper case in the following steps. The suffix is
        // added after upper-casing, so it stays lower case.
        String code = UUID.randomUUID().toString().replaceAll("-", "");
        StringBuffer nameBuffer = new StringBuffer();
        nameBuffer.append(picAliType).append(SYMBOL).append(taskId).append(SYMBOL).append(attachType).append(SYMBOL).append(code);
        String name = nameBuffer.toString().toUpperCase() + SUFFIX;
        return name;
    }

    /**
     * Uses the same layout as getPictureName with only the suffix changed, so
     * isAliPictureNameFormat also matches video and voice names built from the same three numbers.
     */
    public static String getVideoName(int picAliType, int taskId, int attachType) {
        String code = UUID.randomUUID().toString().replaceAll("-", "");
        StringBuffer nameBuffer = new StringBuffer();
        nameBuffer.append(picAliType).append(SYMBOL).append(taskId).append(SYMBOL).append(attachType).append(SYMBOL).append(code);
        String name = nameBuffer.toString().toUpperCase() + VIDEO_SUFFIX;
        return name;
    }

    public static String getVoiceName(int picAliType, int taskId, int attachType) {
        String code = UUID.randomUUID().toString().replaceAll("-", "");
        StringBuffer nameBuffer = new StringBuffer();
        nameBuffer.append(picAliType).append(SYMBOL).append(taskId).append(SYMBOL).append(attachType).append(SYMBOL).append(code);
        String name = nameBuffer.toString().toUpperCase() + VOICE_SUFFIX;
        return name;
    }

    /**
     * picName must not be null. The trailing underscore keeps numbers from matching by prefix: for
     * task 1, attachType 2 gives "3_1_2_", which does not match a name for attachType 25
     * ("3_1_25_...").
     */
    public static boolean isAliPictureNameFormat(String picName, int picAliType, int taskId, int attachType) {
        // 判断名称是否以 type_taskId_attachType_ 开头
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(picAliType).append(SYMBOL)
                .append(taskId).append(SYMBOL)
                .append(attachType).append(SYMBOL);
        return picName.startsWith(stringBuffer.toString().toUpperCase());
    }
    /**
     * 过滤OLC上传图片路径上携带斜杠的路径（将斜杠修改为下划线）
     *
     * @param picturName
     * @return
     */
    public static String getPictureName(String picturName) {
        // Null or empty input is returned unchanged. Each "//" becomes "/_", so "a//b" becomes
        // "a/_b"; single slashes are left as they are.
        if (StringUtils.isEmpty(picturName)) {
            return picturName;
        }
        if (picturName.contains("//")) {
            picturName = picturName.replaceAll("//", "/_");
        }
        return picturName;
    }

    /**
     * 获取缺陷上报用户拍照生成图片命名方式
     *
     * @param attachType
     * @return
     */
    public static String getPictureBugName(int attachType) {
        String code = UUID.randomUUID().toString().replaceAll("-", "");
        StringBuffer nameBuffer = new StringBuffer();
        // The layout is attachType_userCode_uuid; the user part from getFileNameCode takes the
        // place that the task id has in getPictureName.
        nameBuffer.append(attachType).append(SYMBOL).append(getFileNameCode()).append(SYMBOL).append(code);
        String name = nameBuffer.toString().toUpperCase() + SUFFIX;
        return name;
    }

    /***
     * 获取上传图片名称时的userId（供服务器进行唯一区分）
     * @return
     */
    public static String getFileNameCode() {
        // Prefers the numeric user id. When the id is -1 it falls back to the stored SSZID, and
        // when that is empty as well it returns "-1".
        int userId = AppUserManager.getUserId();
        String fileNameCode = "";
        if (userId != -1) {
            fileNameCode = String.valueOf(userId);
        } else {
            fileNameCode = AppUserManager.getSSZID();
            if (StringUtils.isEmpty(fileNameCode)) {
                fileNameCode = String.valueOf(userId);
            }
        }
        return fileNameCode;
    }

    /***
     * 获取删除草稿进行上传补调时图片命名方式
     * @param attachType
     * @param itemId
     * @return
     */
    public static String getUploadPictureName(int attachType, int itemId){
        String code = UUID.randomUUID().toString().replaceAll("-", "");
        StringBuffer nameBuffer = new StringBuffer();
        // The layout is attachType_itemId_uuid with the ".png" suffix, with no type or task part.
        nameBuffer.append(attachType).append(SYMBOL).append(itemId).append(SYMBOL).append(code);
        String name = nameBuffer.toString().toUpperCase() + SUFFIX;
        return name;
    }
}
