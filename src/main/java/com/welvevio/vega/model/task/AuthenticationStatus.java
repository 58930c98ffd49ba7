/*
 * Four authentication states, each with an int status code from 1 to 4 and a description.
 */
package com.welvevio.vega.model.task;

public enum AuthenticationStatus {
    UNAUTHERIZED(1,"未认证"),
    INPROGRESS(2,"认证中"), 
    AUTHENTICATEFAIL(3,"认证失败"), 
    AUTHENTICATED(4,"已认证");
    

    private int status;
    private String desc;

    private AuthenticationStatus(int status,String desc) {
        this.status=status;
        this.desc=desc;
    }

    public int getStatus() {
        return status;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * Overloads Object.equals rather than overriding it, comparing a raw code. For example,
     * AUTHENTICATED.equals(4) is true and AUTHENTICATED.equals(3) is false.
     */
    public boolean equals(int otherStatus) {
        return otherStatus==status;
    }

}
