package com.welvevio.vega.model.user;

import java.io.Serializable;

/**
 * 注册(请求体)
 */
public class RegisterUser implements Serializable {
	private static final long serialVersionUID = 1L;
	private String userName;
	private String password;
	private String authcode;
	private UserClientInfo userClientInfo;
	private String invite;

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setAuthcode(String authcode) {
		this.authcode = authcode;
	}

	public void setUserClientInfo(UserClientInfo userClientInfo) {
		this.userClientInfo = userClientInfo;
	}

	public void setInvite(String invite) {
		this.invite = invite;
	}
}
