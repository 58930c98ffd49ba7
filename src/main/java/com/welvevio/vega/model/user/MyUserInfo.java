package com.welvevio.vega.model.user;

import java.io.Serializable;
import java.util.Date;

/**
 * 我的页用户信息
 */
public class MyUserInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private int userId;
	private String phone;
	private String nickName;
	private String iconUrl;
	private String city;
	private String qq;
	private Date birthday;
	private boolean bindAliPay;
	private boolean bindWechat;
	private int grade;
	private String gradeName;
	private int growth;
	private int maxGrowthVal;
	private int minGrowthVal;
	private double balance;
	private int sszcoin;
	private double todayIncome;
	private double income;
	private int taskNum;
	private double pbirthday;	//生日红包
	private double pgrowUp;
	private boolean ptask;
	private String pnameColor;
	private boolean pgift;
	private double pamount;
	private boolean paudit;
	private boolean pwithdraw;
	private int authenticationStatus;
	private int authenticationTemplateId;

	public int getUserId() {
		return userId;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getQq() {
		return qq;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}

	public Date getBirthday() {
		return birthday;
	}

	public void setBirthday(Date birthday) {
		this.birthday = birthday;
	}

	public boolean isBindAliPay() {
		return bindAliPay;
	}

	public void setBindAliPay(boolean bindAliPay) {
		this.bindAliPay = bindAliPay;
	}

	public boolean isBindWechat() {
		return bindWechat;
	}

	public void setBindWechat(boolean bindWechat) {
		this.bindWechat = bindWechat;
	}

	public int getGrade() {
		return grade;
	}

	public String getGradeName() {
		return gradeName;
	}

	public int getGrowth() {
		return growth;
	}

	public int getMaxGrowthVal() {
		return maxGrowthVal;
	}

	public int getMinGrowthVal() {
		return minGrowthVal;
	}

	public double getBalance() {
		return balance;
	}

	public int getSszcoin() {
		return sszcoin;
	}

	public void setSszcoin(int sszcoin) {
		this.sszcoin = sszcoin;
	}

	public double getTodayIncome() {
		return todayIncome;
	}

	public double getIncome() {
		return income;
	}

	public int getTaskNum() {
		return taskNum;
	}

	public double getPbirthday() {
		return pbirthday;
	}

	public double getPgrowUp() {
		return pgrowUp;
	}

	public boolean isPtask() {
		return ptask;
	}

	public String getPnameColor() {
		return pnameColor;
	}

	public boolean isPgift() {
		return pgift;
	}

	public double getPamount() {
		return pamount;
	}

	public boolean isPaudit() {
		return paudit;
	}

	public boolean isPwithdraw() {
		return pwithdraw;
	}

	public int getAuthenticationStatus() {
		return authenticationStatus;
	}

	public int getAuthenticationTemplateId() {
		return authenticationTemplateId;
	}
}
