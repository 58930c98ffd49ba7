/*
 * Mutable value object carrying the parameters of one task: two ids, a title, a validity time, a
 * location flag, an info text and a newbie-guide flag, each with a getter and setter.
 */
package com.welvevio.sszlib.multitask.vo;

import com.welvevio.libs.common.base.BaseVO;

public class TaskParamVO extends BaseVO {
    private boolean isNeedLocation;
    private String title;
    private String taskValidTime;
    /**
     * customTaskId is an int kept separately from taskId; both are 0 when never set.
     */
    private int customTaskId;
    private boolean isNewbieGuideTask; // 是否为新手引导任务
    private String taskInfo;
    private int taskId;

    public boolean isNewbieGuideTask() {
        return isNewbieGuideTask;
    }

    public void setNewbieGuideTask(boolean newbieGuideTask) {
        isNewbieGuideTask = newbieGuideTask;
    }

    public String getTaskInfo() {
        return taskInfo;
    }

    public void setTaskInfo(String taskInfo) {
        this.taskInfo = taskInfo;
    }

    public int getTaskId() {
        return taskId;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    public boolean isNeedLocation() {
        return isNeedLocation;
    }

    public void setNeedLocation(boolean needLocation) {
        isNeedLocation = needLocation;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTaskValidTime() {
        return taskValidTime;
    }

    public void setTaskValidTime(String taskValidTime) {
        this.taskValidTime = taskValidTime;
    }

    public int getCustomTaskId() {
        return customTaskId;
    }

    public void setCustomTaskId(int customTaskId) {
        this.customTaskId = customTaskId;
    }

    /**
     * Sets five fields; taskInfo stays null and isNewbieGuideTask false, so those must be set
     * through setters when needed.
     */
    public TaskParamVO(boolean isNeedLocation, String title, String taskValidTime, int taskId, int customTaskId) {
        this.isNeedLocation = isNeedLocation;
        this.title = title;
        this.taskValidTime = taskValidTime;
        this.taskId = taskId;
        this.customTaskId = customTaskId;
    }

    /**
     * Leaves every field at its Java default: false, null or 0.
     */
    public TaskParamVO() {
    }

    @Override
    public String toString() {
        return "TaskParamVO{" +
                "isNeedLocation=" + isNeedLocation +
                ", title='" + title + '\'' +
                ", taskValidTime='" + taskValidTime + '\'' +
                ", customTaskId=" + customTaskId +
                '}';
    }
}
