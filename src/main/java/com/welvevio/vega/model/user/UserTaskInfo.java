/*
 * Holds counts of villages and tasks for a user: three village counters and four task counters,
 * set and read through getters and setters, plus a toString that prints all seven.
 */
package com.welvevio.vega.model.user;

import java.io.Serializable;

public class UserTaskInfo implements Serializable{

	private static final long serialVersionUID = 1L;
	
	/**
	 * The village counters are independent ints; nothing here keeps them consistent with one
	 * another.
	 */
	private int imLordVillage;
	private int imJoinVillage;
	private int imAttentionVillage;
	
	/**
	 * The four task counters are not summed or checked against each other, and the getters and
	 * setters below come in a different order from these fields.
	 */
	private int preCommitTask;
	private int preAuditTask;
	private int auditValidTask;
	private int auditInvalidTask;
	
	public int getImLordVillage() {
		return imLordVillage;
	}
	public void setImLordVillage(int imLordVillage) {
		this.imLordVillage = imLordVillage;
	}
	public int getImJoinVillage() {
		return imJoinVillage;
	}
	public void setImJoinVillage(int imJoinVillage) {
		this.imJoinVillage = imJoinVillage;
	}
	public int getImAttentionVillage() {
		return imAttentionVillage;
	}
	public void setImAttentionVillage(int imAttentionVillage) {
		this.imAttentionVillage = imAttentionVillage;
	}
	public int getPreAuditTask() {
		return preAuditTask;
	}
	public void setPreAuditTask(int preAuditTask) {
		this.preAuditTask = preAuditTask;
	}
	public int getAuditValidTask() {
		return auditValidTask;
	}
	public void setAuditValidTask(int auditValidTask) {
		this.auditValidTask = auditValidTask;
	}
	public int getAuditInvalidTask() {
		return auditInvalidTask;
	}
	public void setAuditInvalidTask(int auditInvalidTask) {
		this.auditInvalidTask = auditInvalidTask;
	}
	public int getPreCommitTask() {
		return preCommitTask;
	}
	public void setPreCommitTask(int preCommitTask) {
		this.preCommitTask = preCommitTask;
	}
	/**
	 * Prints the fields in declaration order, so a fresh object gives UserTaskInfo
	 * [imLordVillage=0, imJoinVillage=0, ... auditInvalidTask=0].
	 */
	@Override
	public String toString() {
		return "UserTaskInfo [imLordVillage=" + imLordVillage + ", imJoinVillage=" + imJoinVillage
				+ ", imAttentionVillage=" + imAttentionVillage + ", preCommitTask=" + preCommitTask + ", preAuditTask="
				+ preAuditTask + ", auditValidTask=" + auditValidTask + ", auditInvalidTask=" + auditInvalidTask + "]";
	}
}
