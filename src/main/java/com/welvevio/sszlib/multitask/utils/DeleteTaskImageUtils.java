/*
 * Deletes the local image files recorded in a list of PicInfoVo entries, but only when deletion is
 * requested and the list is non-empty.
 */
package com.welvevio.sszlib.multitask.utils;

import com.welvevio.libs.utils.FileUtils;
import com.welvevio.sszlib.task.vo.PicInfoVo;

import java.util.List;

public class DeleteTaskImageUtils {

    public static void isDeleteTaskImage(boolean isDeleteImg, List<PicInfoVo> taskInfoImg, boolean isAllSuccess) {
        if (isDeleteImg && taskInfoImg != null && taskInfoImg.size() > 0) {
            for (int i = 0; i < taskInfoImg.size(); i++) {
                PicInfoVo picInfoVo = taskInfoImg.get(i);
                // isAllSuccess picks which path of each entry is deleted: getPicUrl1 when true,
                // getPicUrl2 otherwise; the file at the other path is left in place.
                if (isAllSuccess) {
                    FileUtils.deleteFile(picInfoVo.getPicUrl1());

                } else {
                    FileUtils.deleteFile(picInfoVo.getPicUrl2());
                }
            }
        }
    }
}
