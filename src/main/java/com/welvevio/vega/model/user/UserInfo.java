package com.welvevio.vega.model.user;

import java.io.Serializable;

/**
 * 登录用户信息
 */
public class UserInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private int userId;
	private String sszId;
	private String userName;
	private String phone;
	private String iconUrl;
	private int grade;
	private boolean firstLogin;
	private int unReadMsg;
	private int unReadUserMsg;

	public int getUserId() {
		return userId;
	}

	public String getSszId() {
		return sszId;
	}

	public String getUserName() {
		return userName;
	}

	public String getPhone() {
		return phone;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public int getGrade() {
		return grade;
	}

	public boolean isFirstLogin() {
		return firstLogin;
	}

	public int getUnReadMsg() {
		return unReadMsg;
	}

	public void setUnReadMsg(int unReadMsg) {
		this.unReadMsg = unReadMsg;
	}

	public int getUnReadUserMsg() {
		return unReadUserMsg;
	}

	public void setUnReadUserMsg(int unReadUserMsg) {
		this.unReadUserMsg = unReadUserMsg;
	}
}
