package com.welvevio.vega.model.user;

import java.io.Serializable;

/**
 * 头像地址(请求体)
 */
public class FilePath implements Serializable {
	private static final long serialVersionUID = 1L;
	private String filePath;

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
}
