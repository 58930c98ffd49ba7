package com.welvevio.vega.model.message;

import java.io.Serializable;
import java.util.Date;

/**
 * 通知消息
 */
public class MessageInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private int msgId;
	private String title;
	private String content;
	private Date date;
	private boolean read;

	public int getMsgId() {
		return msgId;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public Date getDate() {
		return date;
	}

	public boolean isRead() {
		return read;
	}

	public void setRead(boolean read) {
		this.read = read;
	}
}
