/*
 * String keys for home-page popups, newbie and other task entries, the sign-in red dot and invite
 * counts. Three base keys have a companion whose value is the base key with _params appended.
 */
package com.welvevio.vega.model;

public class ExecKeys {

	/*--------------------首页-----------------------*/
	
	//新用户注冊实时弹出窗
    public final static String INDEX_POPUP_REGISTER = "index_popup_register"; // 首页实时弹窗前缀
    /**
     * Companion of INDEX_POPUP_REGISTER, formed by appending _params.
     */
    public final static String INDEX_POPUP_REGISTER_PARAMS = "index_popup_register_params";
    /*------------------新手任务入口-----------------*/
    /**新手任务入口**/
    public final static String NEWBIE_TASK = "newbie_task"; 

    /**
     * Separate entry key beside NEWBIE_TASK.
     */
    public final static String ZY_TASK = "zy_task"; 
    /*------------------签到有奖-----------------*/
    /** 是否显示红点 */
    public final static String SIGNIN_REDDOT = "signIn_redDot"; 

    /*------------------邀好友有奖-----------------*/
    /** 当天邀请的用户的注册数量 && 上一次上传系统时间 */
    public final static String INVITE_REDPACK_NUM = "invite_redpack_num"; 
  //注册赚现金
    public final static String POPUP_FINISH_REGISTER = "popup_finish_register"; // 首页实时弹窗前缀
    /**
     * Companion of POPUP_FINISH_REGISTER, formed by appending _params.
     */
    public final static String POPUP_FINISH_REGISTER_PARAMS = "popup_finish_register_params";
	/**每日任务邀请实时弹出窗*/
	public final static String INDEX_DAILYTASK = "index_dailytask";
	/**
	 * Companion of INDEX_DAILYTASK, formed by appending _params.
	 */
	public final static String INDEX_DAILYTASK_PARAMS = "index_dailytask_params";
	
}
