/*
 * Serializable model of a village's membership: overall counts of comments, members, photoes and
 * tasks, a joined flag for the current user, and a list of per-member Info records. Both classes
 * are plain field holders. The counts are set independently, and nothing keeps members in step
 * with the size of memberList.
 */
package com.welvevio.vega.model.village;

import java.io.Serializable;
import java.util.List;

/**
 * 小区成员信息
 */
public class Member implements Serializable {
	private static final long serialVersionUID = 1L;
	
	private int comments;
	private int members;
	private int photoes;
	private int tasks;
	/**
	 * Null until setMemberList runs; the getter and setter pass the same list reference rather
	 * than a copy.
	 */
	private List<Info> memberList;
	//该用户是否已经加入该小区
	private boolean joined;
	
	public int getComments() {
		return comments;
	}
	
	public List<Info> getMemberList() {
		return memberList;
	}
	
	public int getMembers() {
		return members;
	}
	
	public int getPhotoes() {
		return photoes;
	}
	
	public int getTasks() {
		return tasks;
	}
	
	public void setComments(int comments) {
		this.comments = comments;
	}
	
	public void setMemberList(List<Info> memberList) {
		this.memberList = memberList;
	}
	
	public void setMembers(int members) {
		this.members = members;
	}
	
	public void setPhotoes(int photoes) {
		this.photoes = photoes;
	}
	
	public void setTasks(int tasks) {
		this.tasks = tasks;
	}
	
    public boolean isJoined() {
        return joined;
    }

    public void setJoined(boolean joined) {
        this.joined = joined;
    }

    /**
     * Static nested record for one member, holding an icon URL, name, honor, that member's own
     * task, comment and photoes counts, and join time. Because it is static, it can be built and
     * serialized without an enclosing Member.
     */
    public static class Info implements Serializable {
		private static final long serialVersionUID = 1L;
		private String iconUrl;
		private String userName;
		private String honor;
		private int tasks;
		private int comments;
		private int photoes;
		/**
		 * Kept as a String, so its format is whatever the producer supplies; nothing here parses
		 * it.
		 */
		private String joinTime;
		
		public int getComments() {
			return comments;
		}
		
		public String getHonor() {
			return honor;
		}
		
		public String getIconUrl() {
			return iconUrl;
		}
		
		public int getPhotoes() {
			return photoes;
		}
		
		public int getTasks() {
			return tasks;
		}
		
		public String getUserName() {
			return userName;
		}
		
		public void setComments(int comments) {
			this.comments = comments;
		}
		
		public void setHonor(String honor) {
			this.honor = honor;
		}
		
		public void setIconUrl(String iconUrl) {
			this.iconUrl = iconUrl;
		}

		public String getJoinTime() {
			return joinTime;
		}

		public void setJoinTime(String joinTime) {
			this.joinTime = joinTime;
		}
		
		public void setPhotoes(int photoes) {
			this.photoes = photoes;
		}
		
		public void setTasks(int tasks) {
			this.tasks = tasks;
		}
		
		public void setUserName(String userName) {
			this.userName = userName;
		}
	}
}
