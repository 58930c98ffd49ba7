package com.welvevio.vega.model.base;

import com.welvevio.vega.model.RedirectParam;
import java.io.Serializable;
import java.util.List;

/**
 * 首页/搜索列表数据
 */
public class IndexInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<Slice> sliceList;
	private List<TaskVO> taskList;
	private int taskNum;

	public List<Slice> getSliceList() {
		return sliceList;
	}

	public List<TaskVO> getTaskList() {
		return taskList;
	}

	public int getTaskNum() {
		return taskNum;
	}

	/**
	 * 运营位: type 为 1 轮播, 2 推荐, 3 我的页横幅
	 */
	public static class Slice implements Serializable {
		private static final long serialVersionUID = 1L;
		private String imageUrl;
		private String name;
		private String type;
		private RedirectParam param;

		public String getImageUrl() {
			return imageUrl;
		}

		public String getName() {
			return name;
		}

		public String getType() {
			return type;
		}

		public RedirectParam getParam() {
			return param;
		}
	}

	/**
	 * 首页任务项: type 为 1 任务, 2 跳转(params), 3 新手任务
	 */
	public static class TaskVO implements Serializable {
		private static final long serialVersionUID = 1L;
		private int type;
		private int templateId;
		private int parentId;
		private int sceneType;
		private String name;
		private String moduleName;
		private String taskType;
		private String iconUrl;
		private String taskUrl;
		private String maskingImages;	//定点推广
		private String params;	//RedirectParam 的 JSON
		private String taskBonus;
		private int sszCoin;
		private int awardCredit;
		private int concernNum;
		private int remain;
		private String finishRatio;
		private String gradeAstrict;
		private String detailAddress;
		private int distance;	//米
		private double lat;
		private double lng;
		private boolean authentication;
		private boolean doubled;
		private boolean markRedDot;
		private boolean top;

		public int getType() {
			return type;
		}

		public int getTemplateId() {
			return templateId;
		}

		public void setTemplateId(int templateId) {
			this.templateId = templateId;
		}

		public int getParentId() {
			return parentId;
		}

		public int getSceneType() {
			return sceneType;
		}

		public String getName() {
			return name;
		}

		public String getModuleName() {
			return moduleName;
		}

		public String getTaskType() {
			return taskType;
		}

		public String getIconUrl() {
			return iconUrl;
		}

		public String getTaskUrl() {
			return taskUrl;
		}

		public String getMaskingImages() {
			return maskingImages;
		}

		public String getParams() {
			return params;
		}

		public String getTaskBonus() {
			return taskBonus;
		}

		public int getSszCoin() {
			return sszCoin;
		}

		public int getAwardCredit() {
			return awardCredit;
		}

		public int getConcernNum() {
			return concernNum;
		}

		public int getRemain() {
			return remain;
		}

		public String getFinishRatio() {
			return finishRatio;
		}

		public String getGradeAstrict() {
			return gradeAstrict;
		}

		public String getDetailAddress() {
			return detailAddress;
		}

		public int getDistance() {
			return distance;
		}

		public double getLat() {
			return lat;
		}

		public double getLng() {
			return lng;
		}

		public boolean isAuthentication() {
			return authentication;
		}

		public boolean isDoubled() {
			return doubled;
		}

		public boolean isMarkRedDot() {
			return markRedDot;
		}

		public boolean isTop() {
			return top;
		}
	}
}
