package com.welvevio.vega.model.village;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * 小区评论
 */
public class Comment implements Serializable {
	private static final long serialVersionUID = 1L;
	private double score;
	private int comments;	//评论数
	private List<Info> details;

	public double getScore() {
		return score;
	}

	public int getComments() {
		return comments;
	}

	public List<Info> getDetails() {
		return details;
	}

	/**
	 * 一条评论
	 */
	public static class Info implements Serializable {
		private static final long serialVersionUID = 1L;
		private String user;
		private Date commentDate;
		private double score;
		private String content;
		private List<PhotoInfo> photoInfos;

		public String getUser() {
			return user;
		}

		public Date getCommentDate() {
			return commentDate;
		}

		public double getScore() {
			return score;
		}

		public String getContent() {
			return content;
		}

		public List<PhotoInfo> getPhotoInfos() {
			return photoInfos;
		}
	}
}
