package com.welvevio.vega.model.village;

import java.io.Serializable;
import java.util.List;

/**
 * 小区相册一页
 */
public class Photo implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<PhotoInfo> photoInfo;
	private int total;

	public List<PhotoInfo> getPhotoInfo() {
		return photoInfo;
	}

	public int getTotal() {
		return total;
	}
}
