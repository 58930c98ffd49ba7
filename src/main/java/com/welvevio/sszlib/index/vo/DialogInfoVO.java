/*
 * A plain data holder for three pop-up dialogs plus a count. Each dialog has a boolean on/off
 * switch and a string of link parameters, and the class extends BaseVO. Its methods only store and
 * return these values, with no checks or defaults beyond Java's own.
 */
package com.welvevio.sszlib.index.vo;

import com.welvevio.libs.common.base.BaseVO;

public class DialogInfoVO extends BaseVO {


    /**
     * The six-argument constructor does not set this count, so it stays 0 until
     * setInviteRedpackNum is called. toString also leaves it out.
     */
    private int inviteRedpackNum;

    /**
     * 注册框出现开关
     */
    private boolean isRegister;

    /**
     * 注册框链接
     */
    private String registerParams;

    /**
     * 每日任务框出现开关
     */
    private boolean isShowDailyTask;

    /**
     * 每日任务框链接
     */
    private String dailyTaskParams;

    /**
     * 注册成功红包弹窗出现开关
     */
    private boolean isRegisterSuccessPop;

    /**
     * 注册成功红包弹窗链接
     */
    private String registerSuccessPopParams;

    public int getInviteRedpackNum() {
        return inviteRedpackNum;
    }

    public void setInviteRedpackNum(int inviteRedpackNum) {
        this.inviteRedpackNum = inviteRedpackNum;
    }

    public boolean isRegister() {
        return isRegister;
    }

    /**
     * The setters for the three boolean fields drop the "is" prefix, as in setRegister, while
     * their getters keep it, as in isRegister().
     */
    public void setRegister(boolean register) {
        isRegister = register;
    }

    public String getRegisterParams() {
        return registerParams;
    }

    public void setRegisterParams(String registerParams) {
        this.registerParams = registerParams;
    }

    public boolean isShowDailyTask() {
        return isShowDailyTask;
    }

    public void setShowDailyTask(boolean showDailyTask) {
        isShowDailyTask = showDailyTask;
    }

    public String getDailyTaskParams() {
        return dailyTaskParams;
    }

    public void setDailyTaskParams(String dailyTaskParams) {
        this.dailyTaskParams = dailyTaskParams;
    }

    public boolean isRegisterSuccessPop() {
        return isRegisterSuccessPop;
    }

    public void setRegisterSuccessPop(boolean registerSuccessPop) {
        isRegisterSuccessPop = registerSuccessPop;
    }

    public String getRegisterSuccessPopParams() {
        return registerSuccessPopParams;
    }

    public void setRegisterSuccessPopParams(String registerSuccessPopParams) {
        this.registerSuccessPopParams = registerSuccessPopParams;
    }

    /**
     * Sets the three switch and parameter pairs in one call. inviteRedpackNum keeps its default of
     * 0.
     */
    public DialogInfoVO(boolean isRegister, String registerParams, boolean isShowDailyTask, String dailyTaskParams, boolean isRegisterSuccessPop, String registerSuccessPopParams) {
        this.isRegister = isRegister;
        this.registerParams = registerParams;
        this.isShowDailyTask = isShowDailyTask;
        this.dailyTaskParams = dailyTaskParams;
        this.isRegisterSuccessPop = isRegisterSuccessPop;
        this.registerSuccessPopParams = registerSuccessPopParams;
    }

    public DialogInfoVO() {
    }

    /**
     * Lists the six dialog fields but not the count. String fields are wrapped in single quotes,
     * so a null value prints as 'null'.
     */
    @Override
    public String toString() {
        return "DialogInfoVO{" +
                "isRegister=" + isRegister +
                ", registerParams='" + registerParams + '\'' +
                ", isShowDailyTask=" + isShowDailyTask +
                ", dailyTaskParams='" + dailyTaskParams + '\'' +
                ", isRegisterSuccessPop=" + isRegisterSuccessPop +
                ", registerSuccessPopParams='" + registerSuccessPopParams + '\'' +
                '}';
    }
}
