/*
 * Serializable description of an app version for a client. It holds a client code, two upgrade
 * flags, a release date, description lines, a name, a download URL and an identifier string. Each
 * field has a plain getter and setter, with no checks and no defaults beyond Java's zero, false
 * and null.
 */
package com.welvevio.vega.model.base;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class VersionInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private int client;
	private boolean forceUpgrade;
	private boolean newVersion;
	private Date versionDate;
	private List<String> versionDesc;
	private String versionName;
	private String versionUrl;
	private String sszId;

	public int getClient() {
		return client;
	}

	public void setClient(int client) {
		this.client = client;
	}

	/**
	 * Returns the stored Date itself, so a caller that mutates it also changes this object's
	 * state.
	 */
	public Date getVersionDate() {
		return versionDate;
	}

	/**
	 * Returns the stored list itself and is null until it is set, so edits made through it show up
	 * here.
	 */
	public List<String> getVersionDesc() {
		return versionDesc;
	}

	public String getVersionName() {
		return versionName;
	}

	public String getVersionUrl() {
		return versionUrl;
	}

	public boolean isForceUpgrade() {
		return forceUpgrade;
	}

	public boolean isNewVersion() {
		return newVersion;
	}

	public void setForceUpgrade(boolean forceUpgrade) {
		this.forceUpgrade = forceUpgrade;
	}

	public void setNewVersion(boolean newVersion) {
		this.newVersion = newVersion;
	}

	public void setVersionDate(Date versionDate) {
		this.versionDate = versionDate;
	}

	public void setVersionDesc(List<String> versionDesc) {
		this.versionDesc = versionDesc;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public void setVersionUrl(String versionUrl) {
		this.versionUrl = versionUrl;
	}

	public String getSszId() {
		return sszId;
	}

	public void setSszId(String sszId) {
		this.sszId = sszId;
	}

}
