package com.welvevio.vega.model.message;

import java.io.Serializable;
import java.util.Date;

/**
 * 任务服务消息
 */
public class UserTaskMessage implements Serializable {
	private static final long serialVersionUID = 1L;
	private String content;
	private Date date;
	private IconType icon;
	private boolean showNew;

	public String getContent() {
		return content;
	}

	public Date getDate() {
		return date;
	}

	public IconType getIcon() {
		return icon;
	}

	public void setIcon(IconType icon) {
		this.icon = icon;
	}

	public boolean isShowNew() {
		return showNew;
	}

	public void setShowNew(boolean showNew) {
		this.showNew = showNew;
	}
}
