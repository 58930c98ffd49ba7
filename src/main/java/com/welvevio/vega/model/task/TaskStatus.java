/*
 * Task lifecycle states, each with an int id and a description. Both lookups throw
 * IllegalArgumentException instead of returning null when nothing matches.
 */
package com.welvevio.vega.model.task;

/**
 * 任务状态
 * 
 *
 */
public enum TaskStatus {
    UNKNOWN(-1,"未知"),
    PENDING(0,"未领取"),
    ONPROGRESS(1,"进行中"),
    AUDITING(2,"待审核"),
    REJECTED(3,"审核不通过"),
    APPROVED(4,"审核通过"),
    TIMEOUT(5,"已过期"),
    /**
     * Ids jump from 5 to 7, so getTaskStatus(6) throws.
     */
    GIVEUP(7,"已放弃");

    private int id;
    private String desc;

    private TaskStatus(int id,String desc) {
        this.id=id;
        this.desc=desc;
    }

    public static TaskStatus getTaskStatus(int status) {
        for (TaskStatus s : TaskStatus.values()) {
            if (s.getId()==status) {
                return s;
            }
        }
        throw new IllegalArgumentException("无效的状态类型");
    }
    
    /**
     * Matches the description exactly. A null argument throws NullPointerException at the first
     * comparison.
     */
    public static TaskStatus getTaskStatus(String statusDesc) {
        for (TaskStatus s : TaskStatus.values()) {
            if (statusDesc.equals(s.getDesc())) {
                return s;
            }
        }
        throw new IllegalArgumentException("无效的状态类型");
    }

    public int getId() {
        return id;
    }

    public String getDesc() {
        return desc;
    }
}
