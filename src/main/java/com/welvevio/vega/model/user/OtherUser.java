package com.welvevio.vega.model.user;

import java.io.Serializable;

/**
 * 第三方登录用户
 */
public class OtherUser implements Serializable {
	private static final long serialVersionUID = 1L;
	private String uid;
	private String nickName;
	private int otherType;
	private String otherParams;
	private UserClientInfo userClientInfo;
	private String userName;
	private String authcode;
	private String invite;

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public void setOtherType(int otherType) {
		this.otherType = otherType;
	}

	public void setOtherParams(String otherParams) {
		this.otherParams = otherParams;
	}

	public void setUserClientInfo(UserClientInfo userClientInfo) {
		this.userClientInfo = userClientInfo;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setAuthcode(String authcode) {
		this.authcode = authcode;
	}

	public void setInvite(String invite) {
		this.invite = invite;
	}
}
