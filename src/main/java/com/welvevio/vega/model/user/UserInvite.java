package com.welvevio.vega.model.user;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * 邀请奖励
 */
public class UserInvite implements Serializable {
	private static final long serialVersionUID = 1L;
	private double bonus;
	private List<InviteUser> inviteUsers;

	public double getBonus() {
		return bonus;
	}

	public List<InviteUser> getInviteUsers() {
		return inviteUsers;
	}

	/**
	 * 被邀请的用户
	 */
	public static class InviteUser implements Serializable {
		private static final long serialVersionUID = 1L;
		private String name;
		private Date date;

		public String getName() {
			return name;
		}

		public Date getDate() {
			return date;
		}
	}
}
