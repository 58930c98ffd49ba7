/*
 * Builds a relative upload path from the business type, business id, user id and an optional file
 * type, joined with File.separator.
 */
package com.welvevio.vega.model;

import java.io.File;

public class UploadUtils {

	/**
	 * 设置图片上传路径
	 */
	public static String getUploadPath(int tableName, int tableNameId, int userId, int fileType) {
		String uploadPath;
		// tableName:业务类型
		// tableNameId:业务ID
		// fileType:自定义文件类型，-1 表示不加入路径
		if (fileType != -1) {
			// For example (1, 42, 7, 3) gives 1/42/7/3 where the separator is a slash.
			uploadPath = tableName + File.separator + tableNameId + File.separator + userId + File.separator + fileType;
		} else {
			// With fileType -1, (1, 42, 7, -1) gives 1/42/7.
			uploadPath = tableName + File.separator + tableNameId + File.separator + userId;
		}
		return uploadPath;
	}
}
