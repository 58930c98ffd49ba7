/*
 * Gathers badge state for a user view: boolean flags for finishDailyTask, authenticationRedDot and
 * signin, and the int counts msgNum and remindMsgNum.
 */
package com.welvevio.vega.model.user;

import java.io.Serializable;

public class RedDot implements Serializable {
	
	
	
	private static final long serialVersionUID = 1L;
	
	private boolean finishDailyTask;
	
	/**
	 * msgNum and remindMsgNum are separate counters; neither is derived from the other, and both
	 * read 0 until set.
	 */
	private int msgNum;
	
	private int remindMsgNum;
	
	private boolean authenticationRedDot;
	
	/**
	 * signin defaults to false, like the other flags.
	 */
	private boolean signin;

	public boolean isFinishDailyTask() {
		return finishDailyTask;
	}

	public void setFinishDailyTask(boolean finishDailyTask) {
		this.finishDailyTask = finishDailyTask;
	}

	public int getMsgNum() {
		return msgNum;
	}

	public void setMsgNum(int msgNum) {
		this.msgNum = msgNum;
	}
	
	public int getRemindMsgNum() {
		return remindMsgNum;
	}

	public void setRemindMsgNum(int remindMsgNum) {
		this.remindMsgNum = remindMsgNum;
	}

	public boolean isAuthenticationRedDot() {
		return authenticationRedDot;
	}

	public void setAuthenticationRedDot(boolean authenticationRedDot) {
		this.authenticationRedDot = authenticationRedDot;
	}
    
	public boolean isSignin() {
		return signin;
	}

	public void setSignin(boolean signin) {
		this.signin = signin;
	}
	
}
