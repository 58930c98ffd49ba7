package com.welvevio.sszlib.my.vo;

/**
 * 分享渠道: 图标和名称
 */
public class ShareVO {
	private int pictureId;
	private String title;

	public ShareVO(int pictureId, String title) {
		this.pictureId = pictureId;
		this.title = title;
	}

	public int getPictureId() {
		return pictureId;
	}

	public String getTitle() {
		return title;
	}
}
