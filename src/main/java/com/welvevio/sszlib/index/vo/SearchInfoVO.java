package com.welvevio.sszlib.index.vo;

import java.io.Serializable;

/**
 * 地图页任务分类
 */
public class SearchInfoVO implements Serializable {
	private static final long serialVersionUID = 1L;
	private int id;
	private String name;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
