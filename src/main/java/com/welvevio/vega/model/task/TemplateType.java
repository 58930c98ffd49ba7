/*
 * Template task kinds with type codes 1 to 4, each with a description. There is no lookup from a
 * code to a constant here.
 */
package com.welvevio.vega.model.task;

/**
 * 模板任务类型
 */
public enum TemplateType {
	/**
	 * 常规任务
	 */
	NORMAL(1, "常规任务"),
	/**
	 * 自定义任务
	 */
	USERDEFINED(2, "自定义任务"),
	/**
	 * 实名认证任务
	 */
	REALNAME(3, "实名认证任务"),
	/**
	 * 新手引导任务
	 */
	NEWTASKGUIDE(4, "新手引导任务");

	private int type;
	private String desc;

	private TemplateType(int type, String desc) {
		this.type = type;
		this.desc = desc;
	}

	public int getType() {
		return type;
	}

	public String getDesc() {
		return desc;
	}

}
