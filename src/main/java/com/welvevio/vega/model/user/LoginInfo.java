package com.welvevio.vega.model.user;

import java.io.Serializable;

/**
 * 登录(请求体)
 */
public class LoginInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String userName;
	private String password;
	private UserClientInfo userClientInfo;
	private String gTicket;

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setUserClientInfo(UserClientInfo userClientInfo) {
		this.userClientInfo = userClientInfo;
	}

	public void setgTicket(String gTicket) {
		this.gTicket = gTicket;
	}
}
