/*
 * A plain value holder for a unit name, an edit name and an integer status. It has getters,
 * setters, two constructors and a toString that prints all three fields.
 */
package com.welvevio.sszlib.task.vo;

public class BuildingEditVO {
	private String unitName;
	private String editName;
	private int status;
	
	public String getUnitName() {
		return unitName;
	}
	public void setUnitName(String unitName) {
		this.unitName = unitName;
	}
	public String getEditName() {
		return editName;
	}
	public void setEditName(String editName) {
		this.editName = editName;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public BuildingEditVO(String unitName, String editName,int status) {
		super();
		this.unitName = unitName;
		this.editName = editName;
		this.status = status;
	}
	/**
	 * The no-argument constructor leaves both names null and status at 0.
	 */
	public BuildingEditVO() {
		super();
	}
	@Override
	public String toString() {
		return "BuildingEditVO [unitName=" + unitName + ", editName="
				+ editName + ", status=" + status + "]";
	}
	
	

}
