package com.welvevio.vega.model.base;

import java.io.Serializable;
import java.util.List;

/**
 * 意见反馈(请求体)
 */
public class Feedback implements Serializable {
	private static final long serialVersionUID = 1L;
	private int contactType;
	private String contactNum;
	private String content;
	private List<String> imageUrls;
	private List<OperationTrack> operationList;

	public void setContactType(int contactType) {
		this.contactType = contactType;
	}

	public void setContactNum(String contactNum) {
		this.contactNum = contactNum;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setImageUrls(List<String> imageUrls) {
		this.imageUrls = imageUrls;
	}

	public void setOperationList(List<OperationTrack> operationList) {
		this.operationList = operationList;
	}
}
