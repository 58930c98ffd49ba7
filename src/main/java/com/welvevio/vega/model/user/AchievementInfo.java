package com.welvevio.vega.model.user;

import java.io.Serializable;

/**
 * 成就
 */
public class AchievementInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String achievementName;
	private String remark;
	private boolean status;	//是否已获得

	public String getAchievementName() {
		return achievementName;
	}

	public String getRemark() {
		return remark;
	}

	public boolean isStatus() {
		return status;
	}
}
