/*
 * Serializable record of a prize a user has gained: its name, the gain date kept as a string, and
 * an integer status, each with a plain getter and setter.
 */
package com.welvevio.vega.model.prize;

import java.io.Serializable;

public class UserPrizeInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    private String prizeName;
    private String gainDate;
    private int status;

    public String getPrizeName() {
        return prizeName;
    }

    public void setPrizeName(String prizeName) {
        this.prizeName = prizeName;
    }

    public String getGainDate() {
        return gainDate;
    }

    public void setGainDate(String gainDate) {
        this.gainDate = gainDate;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
