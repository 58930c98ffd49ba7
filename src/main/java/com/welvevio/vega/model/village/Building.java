package com.welvevio.vega.model.village;

import java.io.Serializable;

/**
 * 楼栋 (BuildingTaskInfo 的父类)
 */
public class Building implements Serializable {
	private static final long serialVersionUID = 1L;
}
