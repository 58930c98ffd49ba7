/*
 * System audit rejection reasons, each an index with a description. The static lookups map a
 * single index, or a comma-separated list of indices, to descriptions.
 */
package com.welvevio.vega.model.task;

/**
 * 任务系统审核不通过type--00:所有；01：任务时长不符合；02:地理位置不符合；03：物业公司不符合；04：开发商不符合；05:物业费不符合；06:含有敏感词；
 * 
 *
 */
public enum TaskSYSAudit {
	ALL(0, "全部"), SYSAUDIT_TIME(1, "任务时长不符合"), SYSAUDIT_LOCATION(2, "地理位置不符合"), SYSAUDIT_PROPERTY_CORP(3,
			" 物业公司不符合"), SYSAUDIT_DEVELOPER(4, " 开发商不符合"), SYSAUDIT_PROPERTY_FEE(5, "物业费不符合"), SYSAUDIT_SENSITIVE_WORD(
					6, "含有敏感词");

	private int index;
	private String desc;

	private TaskSYSAudit(int index, String desc) {
		this.index = index;
		this.desc = desc;
	}

	public static String getAuditDesc(int index) {
		for (TaskSYSAudit item : TaskSYSAudit.values()) {
			if (item.getIndex() == index) {
				return item.getDesc();
			}
		}
		// An index that matches no constant, such as 9, gives null.
		return null;
	}

	/**
	 * Example: "1,6" splits into "1" and "6", each description is appended followed by "|", and
	 * then the final "|" is dropped. An unknown index appends the text null. A part that is not an
	 * integer throws NumberFormatException, and a null argument throws NullPointerException.
	 */
	public static String getAuditDesc(String indexs) {
		StringBuilder sb = new StringBuilder();
		String[] strings = indexs.split(",");
		for (String string : strings) {
			sb.append(TaskSYSAudit.getAuditDesc(Integer.valueOf(string))).append("|");
		}
		return sb.toString().substring(0, sb.toString().length() - 1);
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("{");
		for (TaskSYSAudit item : TaskSYSAudit.values()) {
			sb.append("['").append(item.getIndex()).append("','").append(item.getDesc()).append("'],");
		}
		// Drops the trailing comma after the last entry before closing with "}".
		return sb.toString().substring(0, sb.toString().length() - 1) + "}";
	}
}
