package com.welvevio.sszlib.market.vo;

/**
 * 小区配套设施选项
 */
public class FacilityVO {
	private String name;
	private boolean choice;	//是否已选

	public FacilityVO(String name, boolean choice) {
		this.name = name;
		this.choice = choice;
	}

	public String getName() {
		return name;
	}

	public boolean isChoice() {
		return choice;
	}

	public void setChoice(boolean choice) {
		this.choice = choice;
	}
}
