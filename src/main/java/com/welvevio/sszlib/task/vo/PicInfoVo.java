package com.welvevio.sszlib.task.vo;

import java.io.Serializable;

/**
 * 上传照片的一栏: 两张图片, 各自状态和说明
 */
public class PicInfoVo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String picUrl1;
	private String picUrl2;
	private int status1;	//1 未拍, 2 已拍
	private int status2;
	private String desc1;
	private String desc2;
	private String title;
	private int attachType;	//附件类型, 动态任务中为 formId
	private String serverPath;	//上传后的地址

	public PicInfoVo() {
	}

	public PicInfoVo(String picUrl1, String picUrl2, int status1, int status2, String desc1,
			String desc2, String title, int attachType) {
		this.picUrl1 = picUrl1;
		this.picUrl2 = picUrl2;
		this.status1 = status1;
		this.status2 = status2;
		this.desc1 = desc1;
		this.desc2 = desc2;
		this.title = title;
		this.attachType = attachType;
	}

	public String getPicUrl1() {
		return picUrl1;
	}

	public void setPicUrl1(String picUrl1) {
		this.picUrl1 = picUrl1;
	}

	public String getPicUrl2() {
		return picUrl2;
	}

	public void setPicUrl2(String picUrl2) {
		this.picUrl2 = picUrl2;
	}

	public int getStatus1() {
		return status1;
	}

	public void setStatus1(int status1) {
		this.status1 = status1;
	}

	public String getDesc1() {
		return desc1;
	}

	public void setDesc1(String desc1) {
		this.desc1 = desc1;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getAttachType() {
		return attachType;
	}

	public void setAttachType(int attachType) {
		this.attachType = attachType;
	}

	public String getServerPath() {
		return serverPath;
	}

	public void setServerPath(String serverPath) {
		this.serverPath = serverPath;
	}
}
