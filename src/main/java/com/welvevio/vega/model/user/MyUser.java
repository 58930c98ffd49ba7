/*
 * Holds a user's profile and counters: nickName, birthday, growthValue, sszcoinValue, grade,
 * authenticationStatus and credit, each stored and read through plain getters and setters.
 */
package com.welvevio.vega.model.user;

import java.io.Serializable;
import java.util.Date;

public class MyUser implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private String nickName;
	/**
	 * birthday is a mutable Date shared by reference with callers, and it stays null until set.
	 */
	private Date birthday;
	private int growthValue;
	private int sszcoinValue;
	private int grade;
	/**
	 * authenticationStatus is an int code, not a boolean, and its values are not checked here.
	 */
	private int authenticationStatus;
	
	/**
	 * credit is a plain int with no floor or ceiling applied here.
	 */
	private int credit;
	
	public String getNickName() {
		return nickName;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	public Date getBirthday() {
		return birthday;
	}
	public void setBirthday(Date birthday) {
		this.birthday = birthday;
	}
	public int getGrowthValue() {
		return growthValue;
	}
	public void setGrowthValue(int growthValue) {
		this.growthValue = growthValue;
	}
	public int getSszcoinValue() {
		return sszcoinValue;
	}
	public void setSszcoinValue(int sszcoinValue) {
		this.sszcoinValue = sszcoinValue;
	}
	public int getGrade() {
		return grade;
	}
	public void setGrade(int grade) {
		this.grade = grade;
	}
	public int getAuthenticationStatus() {
		return authenticationStatus;
	}
	public void setAuthenticationStatus(int authenticationStatus) {
		this.authenticationStatus = authenticationStatus;
	}
	public int getCredit() {
		return credit;
	}
	public void setCredit(int credit) {
		this.credit = credit;
	}
	
}
