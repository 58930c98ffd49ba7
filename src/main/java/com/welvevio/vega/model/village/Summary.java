package com.welvevio.vega.model.village;

import java.io.Serializable;
import java.text.DecimalFormat;

/**
 * 小区列表项
 */
public class Summary implements Serializable {
	private static final long serialVersionUID = 1L;
	private int villageId;
	private String villageName;
	private String imageUrl;
	private int taskNum;
	private double bonus;
	private String lord;	//无地主时为 null
	private int members;
	private int comments;
	private int distance;	//米

	public int getVillageId() {
		return villageId;
	}

	public String getVillageName() {
		return villageName;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public int getTaskNum() {
		return taskNum;
	}

	public double getBonus() {
		return bonus;
	}

	public String getLord() {
		return lord;
	}

	public int getMembers() {
		return members;
	}

	public int getComments() {
		return comments;
	}

	/**
	 * Distance for display: over 1000 m in km with two decimals (1534 gives "1.53km"), otherwise
	 * in metres ("800m"); 0 or less (unknown) gives two dashes.
	 */
	public String formatDistance() {
		if (distance > 1000) {
			return new DecimalFormat("0.00").format(distance / 1000f) + "km";
		} else if (distance <= 0) {
			return "\u2014 \u2014";
		}
		return distance + "m";
	}
}
