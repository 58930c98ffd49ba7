/*
 * Helpers for task photo screens: encoding an image file to Base64, rebuilding PicInfoVo records
 * from uploaded form JSON, mapping camera and album permissions to a mode code, and checking
 * whether photo groups are filled. The emptiness checks build on each other. isEmptyPhoto judges
 * one group's list, and AllGroupIsEmpty applies it to every PhotoComponentLayout. isAllGroupPhoto
 * applies it only to groups whose matching PhotoItem is required, and shows a toast for the first
 * group that fails.
 */
package com.welvevio.sszlib.multitask.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Base64;
import android.widget.Toast;

import com.welvevio.sszlib.utils.upload.FileUploadManager;
import com.welvevio.libs.utils.BitmapUtils;
import com.welvevio.libs.utils.FileUtils;
import com.welvevio.libs.utils.StringUtils;
import com.welvevio.libs.utils.ToastUtils;
import com.welvevio.sszlib.AppContant;
import com.welvevio.sszlib.R;
import com.welvevio.sszlib.task.vo.PicInfoVo;
import com.welvevio.sszlib.widget.PhotoComponentLayout;
import com.welvevio.vega.model.template.PhotoItem;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImageTypeUtils {
    /**
     * Returns null for an empty path, a bitmap that cannot be loaded, or any failure while
     * compressing. Otherwise it returns the Base64 text of a PNG made from the bitmap loaded with
     * size arguments 80 and 80.
     */
    public static String imgToBase64(final String imgPath) {
        Bitmap bitmap = null;
        if (!StringUtils.isEmpty(imgPath)) {
            bitmap = BitmapUtils.getSetSizeBitmap(imgPath,80,80);
        }
        ByteArrayOutputStream out = null;

        if (bitmap != null) {
            try {
                out = new ByteArrayOutputStream();
                // PNG is lossless, so the quality argument 80 has no effect on the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 80, out);
                out.flush();
                out.close();

                // Closing a ByteArrayOutputStream leaves its buffer intact, so reading the bytes
                // after close works, and the second close in finally is harmless.
                byte[] imgBytes = out.toByteArray();
                return Base64.encodeToString(imgBytes, Base64.DEFAULT);
            } catch (Exception e) {
            } finally {
                try {
                    if (out != null) {
                        out.flush();
                        out.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /***
     * 根据上传图片信息，组装本地图片保存路径，用于数据库图片路径更新操作。
     * @param currentPicInfoVoList
     */
    public static List<PicInfoVo> getPictureList(String currentPicInfoVoList) {
        // Returns an empty list for empty input. If a JSON error occurs partway through, the
        // elements already parsed stay in the list.
        List<PicInfoVo> picInfoList = new ArrayList<PicInfoVo>();
        if (!StringUtils.isEmpty(currentPicInfoVoList)) {
            try {
                JSONArray jsonArray = new JSONArray(currentPicInfoVoList);
                String picturePath = FileUtils.getSDPath(AppContant.PHOTO_MENU);
                String serverPath = FileUploadManager.getInstance().getFileUploadConfiguration().getServerPath();
                int size = jsonArray.length();
                for (int index = 0; index < size; index++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(index);
                    PicInfoVo picInfoVo = new PicInfoVo();
                    // Elements without "formId" or "content" still produce a PicInfoVo, with those
                    // fields left unset.
                    if (jsonObject.has("formId")) {
                        picInfoVo.setAttachType(jsonObject.getInt("formId"));
                    }
                    if (jsonObject.has("content")) {
                        String name = jsonObject.getString("content");
                        // The server path is the configured prefix plus the raw name, while the
                        // title and local path use the name with slashes turned into underscores.
                        // Example: content "a/b.png" with photo directory D gives picUrl1 D +
                        // "a_b.png". A name that already contains D is kept unchanged.
                        picInfoVo.setServerPath(serverPath + name);
                        picInfoVo.setTitle(name.replaceAll("/", "_"));
                        if (!StringUtils.isEmpty(name) && !name.contains(picturePath)) {
                            name = picturePath + name.replaceAll("/", "_");
                        }
                        picInfoVo.setPicUrl1(name);
                    }
                    picInfoList.add(picInfoVo);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return picInfoList;
    }

    /**
     * 图片上传方式
     * 0：既可以拍照又可以从相册中选择
     * 1：只能从相册中选择
     * 2：只能进行拍照
     *
     * @param isCamera 是否可以拍照
     * @param isAlbum  是否可以从相册中选择
     * @return
     */
    public static int getImageType(boolean isCamera, boolean isAlbum) {
        // Example: camera and album both allowed, or neither allowed, gives 0; camera only gives
        // 2; album only gives 1.
        int imageType = 0;
        if (!isCamera || !isAlbum) {
            if (isCamera) {
                imageType = 2;
            } else if (isAlbum) {
                imageType = 1;
            }
        }
        return imageType;
    }

    /***
     * 判断任务组内是否存在未拍照的维度
     *
     * @param pictureList
     * @return
     */
    public static boolean isEmptyPhoto(List<PicInfoVo> pictureList) {
        // Returns true only for a non-empty list in which no item has status1 equal to 2. A null
        // or empty list returns false, so it does not count as empty here.
        if (pictureList != null && pictureList.size() > 0) {
            for (PicInfoVo picInfoVo : pictureList) {
                if (picInfoVo.getStatus1() == 2) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * 判断是否任务所有任务组都进行拍照
     *
     * @param pictureViewList
     * @return
     */
    public static boolean AllGroupIsEmpty(List<PhotoComponentLayout> pictureViewList) {
        // True when isEmptyPhoto reports every group's list as empty; an empty group list also
        // yields true.
        for (PhotoComponentLayout photoComponentLayout : pictureViewList) {
            List<PicInfoVo> picInfos = photoComponentLayout.getPicInfos();
            if (!isEmptyPhoto(picInfos)) {
                return false;
            }
        }
        return true;
    }


    /***
     * 判断是否还需要上传照片
     *
     * @param pictureInfos
     * @return
     */
    public static boolean isNeedUploadPhoto(List<PhotoItem> pictureInfos) {
        // Returns false as soon as any item is required, and true otherwise, including for an
        // empty list. The photos themselves are not inspected.
        for (PhotoItem photoItem : pictureInfos) {
            if (photoItem.isRequired()) {
                return false;
            }
        }
        return true;
    }

    /***
     * 判断是否所有任务组已经完成拍照
     *
     * @param pictureViewList
     * @param picInfos
     * @return
     */
    public static boolean isAllGroupPhoto(Context context,List<PhotoComponentLayout> pictureViewList, List<PhotoItem> picInfos) {
        // picInfos is read at the same index as pictureViewList, so it must hold at least as many
        // items, in the same order. A null or empty view list returns false. The first required
        // group that isEmptyPhoto reports as empty shows a toast with that item's title and ends
        // the check.
        if (pictureViewList != null && pictureViewList.size() > 0) {
            int pictureViewSize = pictureViewList.size();
            for (int index = 0; index < pictureViewSize; index++) {
                if (picInfos.get(index).isRequired()) {
                    PhotoComponentLayout pictureInfoView = pictureViewList.get(index);
                    if (isEmptyPhoto(pictureInfoView.getPicInfos())) {
                        ToastUtils.showToast(context, context.getResources().getString(R.string.upload_picture_type, picInfos.get(index).getTitle()), Toast.LENGTH_SHORT);
                        return false;
                    }
                }
            }
        } else {
            return false;
        }
        return true;
    }
}
